/*
 * Finishes a refresh when the spinning icon's animation ends: it clears the refreshing flag,
 * reloads the pair text through CompatContent.loadText with the stored key and shows it.
 */
package com.welnonex;

import android.view.View;
import android.view.animation.Animation;

import com.astroguide.horoscope.tarot.R;

class RefreshAnimationListener implements Animation.AnimationListener {

    final RefreshClickListener clickListener;

    RefreshAnimationListener(RefreshClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {

        clickListener.content.refreshing = false;
        String newText = clickListener.content.loadText(clickListener.loadCode);
        clickListener.textView.setText(newText);
        // If the new text still contains the no-connection title, the refresh row stays visible
        // for another try; otherwise it is hidden.
        if (newText.contains(clickListener.content.getResources().getString(R.string.noconnectiontitle))) {
            // keep refresh on
        } else {
            clickListener.layout.setVisibility(View.GONE);
        }
    }
}
