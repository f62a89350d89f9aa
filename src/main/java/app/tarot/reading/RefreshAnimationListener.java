/*
 * Runs when the refresh icon's rotation ends: it clears the adapter's refreshing flag, asks the
 * card again for its text with the same theme, spread, step and card id used when the page was
 * built, and shows the result. The refresh control is hidden only when that text is non-null and
 * lacks the no-connection title, so a failed fetch leaves it available for another try.
 */
package app.tarot.reading;

import android.view.View;
import android.view.animation.Animation;

import com.astroguide.horoscope.tarot.R;

class RefreshAnimationListener implements Animation.AnimationListener {

    final RefreshClickListener owner;

    RefreshAnimationListener(RefreshClickListener owner) {
        this.owner = owner;
    }

    public void onAnimationEnd(Animation animation) {
        this.owner.adapter.refreshing = false;

        String fetchedText = owner.card.getText(owner.adapter.themeId, owner.adapter.spreadId, owner.position, owner.cardId, owner.adapter.context.getString(R.string.noconnectiontitle));

        owner.bodyView.setText(fetchedText);

        // hide the refresh button once real text has arrived
        if (fetchedText != null) {
            if (!fetchedText.contains(owner.adapter.context.getResources().getString(R.string.noconnectiontitle))) {
                owner.refreshLayout.setVisibility(View.GONE);
            }
        }

    }
    public void onAnimationRepeat (Animation animation) {

    }

    public void onAnimationStart (Animation animation) {

    }

}
