/*
 * Click handler for CompatContent's refresh row. It holds the activity, body view, text key and
 * row views, and starts a rotation of the refresh icon; RefreshAnimationListener does the actual
 * reload when the rotation ends.
 */
package com.welnonex;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.CardTextLoader;

import com.astroguide.horoscope.tarot.R;
import com.tools.LocaleUtils;

class RefreshClickListener implements View.OnClickListener {

    final CompatContent content;
    final TextView textView;
    final int loadCode;
    final LinearLayout layout;
    final ImageView refreshIcon;

    RefreshClickListener(CompatContent hcCompat, TextView current, int textNum, LinearLayout llrefresh, ImageView ivrefresh) {
        content = hcCompat;
        textView = current;
        loadCode = textNum;
        layout = llrefresh;
        refreshIcon = ivrefresh;
    }

    @Override
    public void onClick(View v) {

        // Taps while refreshing is true are ignored, so only one reload runs at a time.
        if (!content.refreshing) {

            content.refreshing = true;
            // Applies the saved language before the reload reads text.
            CardTextLoader.setLanguage(content.prefs.getString("languagelocale",LocaleUtils.getDefaultLocale()));
            // Placeholder shown while the animation runs.
            textView.setText("...");
            RefreshAnimationListener animListener = new RefreshAnimationListener(this);
            Animation rotation = AnimationUtils.loadAnimation(content, R.anim.rotationrefresh);
            rotation.setAnimationListener(animListener);
            refreshIcon.startAnimation(rotation);
        }
    }
}
