/*
 * Supplies a ViewPager with two pages, each built by inflating the spread-selection layout and
 * filling its card list. Page 0 gets one card per entry of REPORTS, each finding its icon and
 * title resources by name and opening a redirect dialog. Page 1 gets the theme cards. addCard
 * inflates and wires one card. The page view itself is the key object the pager passes back to
 * isViewFromObject and destroyItem.
 */
package app.tarot.reading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.astroguide.horoscope.tarot.R;
import com.tools.RedirectDialogs;
import com.welnonex.TarotSelectSpread;

/**
 * Two tabs of featured cards: the reports, which open the redirect dialog, and the tarot themes,
 * which open the spreads of the theme.
 */
public class FeaturedPagerAdapter extends PagerAdapter {

    /**
     * Service codes passed to RedirectDialogs; each also names its icon drawable, "icon" plus the
     * code.
     */
    private static final String[] REPORTS = {"lsh", "cmh", "bhh"};

    /**
     * Theme i + 1 uses entry i, and the length sets how many theme cards appear.
     */
    private static final int[] THEME_ICONS = {R.drawable.theme1, R.drawable.theme2, R.drawable.theme3};

    Context context;

    public FeaturedPagerAdapter(Context context, Bundle arguments) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.act_tarotselectspread, collection, false);
        LinearLayout cards = (LinearLayout) page.findViewById(R.id.lltarotselectspreadwrapper);
        if (position == 0) {
            for (int i = 0; i < REPORTS.length; i++) {
                // Copied to a final local so each listener keeps its own code.
                final String service = REPORTS[i];
                // The index i forms the title names featuredcardtitle00 to 02.
                addCard(context, cards, context.getResources().getIdentifier("icon" + service, "drawable", context.getPackageName()),
                        context.getResources().getIdentifier("featuredcardtitle0" + i, "string", context.getPackageName()),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RedirectDialogs.showRedirectDialog(context, service);
                            }
                        });
            }
        } else {
            addThemeCards(context, cards);
        }
        // The pager expects instantiateItem to attach the page to the container itself.
        collection.addView(page);
        return page;
    }

    /**
     * The three themes, titled featuredcardtitle10 to 12; a tap opens TarotSelectSpread with
     * "themeid" 1 to 3.
     */
    public static void addThemeCards(final Context context, ViewGroup cards) {
        for (int i = 0; i < THEME_ICONS.length; i++) {
            final int themeId = i + 1;
            addCard(context, cards, THEME_ICONS[i],
                    context.getResources().getIdentifier("featuredcardtitle1" + i, "string", context.getPackageName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TarotSelectSpread.class);
                            intent.putExtra("themeid", themeId);
                            context.startActivity(intent);
                        }
                    });
        }
    }

    private static void addCard(Context context, ViewGroup cards, int icon, int title, View.OnClickListener listener) {
        // Inflating with the parent but without attaching gives the card the parent's layout
        // params; the card is added explicitly below.
        View card = LayoutInflater.from(context).inflate(R.layout.card_tarotspread, cards, false);
        card.findViewById(R.id.ivcardtarotspread).setBackgroundResource(icon);
        ((TextView) card.findViewById(R.id.tvcardtarotspreadtitle)).setText(title);
        // Only the icon and the title show; the body text is hidden.
        card.findViewById(R.id.tvcardtarotspreadbody).setVisibility(View.GONE);
        card.setOnClickListener(listener);
        cards.addView(card);
    }

    @Override
    public int getCount() {
        // Fixed at two: position 0 shows the reports, and every other position shows the themes.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view as its key.
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }
}
