/*
 * Handles a tap on a page's refresh control while holding that page's adapter, views, card, step
 * and card id. A tap is ignored while the adapter's shared refreshing flag is set. Otherwise the
 * tap sets the flag, sets the loader's language, shows a "..." placeholder and starts the icon's
 * rotation. RefreshAnimationListener refetches the text only when that rotation ends, so every
 * retry waits at least the animation's length.
 */
package app.tarot.reading;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.CardTextLoader;
import app.data.TarotCard;

import com.astroguide.horoscope.tarot.R;

class RefreshClickListener implements View.OnClickListener {
    final CardPagerAdapter adapter;
    final TextView bodyView;
    final TarotCard card;
    /**
     * Holds the 1-based step from CardPagerAdapter, not the pager's 0-based position.
     */
    final int position;
    final int cardId;
    final LinearLayout refreshLayout;
    final ImageView refreshIcon;

    RefreshClickListener(CardPagerAdapter adapter, TextView bodyView, TarotCard card, int position, int cardId, LinearLayout refreshLayout, ImageView refreshIcon) {
        this.adapter = adapter;
        this.bodyView = bodyView;
        this.card = card;
        this.position = position;
        this.cardId = cardId;
        this.refreshLayout = refreshLayout;
        this.refreshIcon = refreshIcon;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.refreshing) {
            adapter.refreshing = true;

            // The language is set on the loader before the fetch that the animation end triggers.
            CardTextLoader.setLanguage(adapter.languageLocale);
            bodyView.setText("...");

            RefreshAnimationListener listener = new RefreshAnimationListener(this);
            Animation rotation = AnimationUtils.loadAnimation(adapter.context, R.anim.rotationrefresh);
            rotation.setAnimationListener(listener);
            refreshIcon.startAnimation(rotation);
        }
    }
}
