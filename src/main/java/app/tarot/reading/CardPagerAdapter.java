/*
 * Builds one ViewPager page per card of a reading from the Bundle's theme, spread, card id list,
 * card style and language; each page shows the card image sized from the screen height, the card
 * name, the reading text and a shimmering share prompt. The spread id doubles as the page count,
 * and page p reads list index spreadId - (p + 1). When CardTextLoader.getSection(2) is null, the
 * page gets a refresh control wired to RefreshClickListener, which shares this adapter's
 * refreshing flag, ids, context and language with RefreshAnimationListener. showShareHint stores
 * each page's Shimmer in a view tag that destroyItem later reads to cancel it.
 */
package app.tarot.reading;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.data.CardTextLoader;
import app.data.TarotCard;

import com.welnonex.BaseLayout;
import com.astroguide.horoscope.tarot.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.tools.Fonts;

import java.util.ArrayList;

public class CardPagerAdapter extends PagerAdapter {

    /**
     * The defaults of 1 are always replaced in the constructor; Bundle.getInt gives 0 for a
     * missing key, which would leave the pager with no pages.
     */
    int themeId = 1;
    int spreadId = 1;

    private ViewGroup contentWrapper;

    Context context;

    String languageLocale = "en";

    /**
     * One guard shared by every page: RefreshClickListener sets it on a click,
     * RefreshAnimationListener clears it when the spin ends, and instantiateItem also clears it.
     */
    Boolean refreshing = false;

    private String cardStyle;

    private ArrayList<Integer> cardIds;

    /**
     * Fonts is built here only when its static quicksandFont is still null, because
     * instantiateItem needs that font for the reading text.
     */
    public CardPagerAdapter(Context context, Bundle incomingBundle) {
        this.context = context;
        this.themeId = incomingBundle.getInt("themeid");
        this.spreadId = incomingBundle.getInt("spreadid");
        this.cardIds = incomingBundle.getIntegerArrayList("cardsids");
        this.cardStyle = incomingBundle.getString("currentcardstyle");
        this.languageLocale = incomingBundle.getString("languagelocale");

        if (Fonts.quicksandFont == null) {
            new Fonts(context);
        }

    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Building any page clears the shared flag, so refresh clicks are accepted again on every
        // page.
        refreshing = false;

        // step is the 1-based page number, and it goes to getText and the refresh listener. With
        // spreadId 3, position 0 reads cardIds index 2 and position 2 reads index 0.
        int step = position + 1;

        // cards are shown in reverse order of the list
        int cardId = cardIds.get(spreadId - step);
        TarotCard thisCard =  new TarotCard(cardId);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without attaching, because the page is added to the pager explicitly just
        // before it is returned.
        View pageView = inflater.inflate(R.layout.frag_readcardcontent, collection, false);

        contentWrapper = (ViewGroup) pageView.findViewById(R.id.llfragwrapper);

        TextView title = (TextView) pageView.findViewById(R.id.tvfragtitle);
        title.setVisibility(View.GONE);

        View innerLayoutPart = inflater.inflate(R.layout.inc_readcardcontent, contentWrapper, false);

        ImageView imageViewCard = (ImageView) innerLayoutPart.findViewById(R.id.ivreadcardcard);
        TextView textCardTitle = (TextView) innerLayoutPart.findViewById(R.id.tvreadcardcardtitle);
        TextView textCardBody = (TextView) innerLayoutPart.findViewById(R.id.tvreadcardcardbody);
        textCardBody.setTypeface(Fonts.quicksandFont);

        imageViewCard.setBackgroundResource(TarotCard.getDrawableId(context, cardId, cardStyle));

        // Card image height is 0.35 of BaseLayout.screenHeight, and width keeps a 252:432 ratio.
        // Example: 1000 gives 350 high and 350*252/432 = 204 wide, using integer division.
        imageViewCard.getLayoutParams().height = (int)(BaseLayout.screenHeight * 0.35);
        imageViewCard.getLayoutParams().width = (int)(BaseLayout.screenHeight * 0.35) * 252 / 432;

        final LinearLayout refreshLayout = (LinearLayout) pageView.findViewById(R.id.lltarotrefresh);
        refreshLayout.setVisibility(View.GONE);

        ImageView refreshIcon = (ImageView) pageView.findViewById(R.id.ivtarotrefresh);

        // The name string is looked up by the resource name "cardname" plus the id in
        // BaseLayout.packageName, so every card id needs a matching string resource.
        textCardTitle.setText(context.getString(context.getResources().getIdentifier("cardname" + cardId, "string", BaseLayout.packageName)));

        String outputText = null;

        try {
            // The no-connection title is passed in and is the same marker RefreshAnimationListener
            // later searches for to decide whether real text arrived; checked failures are
            // rethrown unchecked.
            outputText = thisCard.getText(themeId, spreadId, step, cardId, context.getString(R.string.noconnectiontitle));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        textCardBody.setText(outputText);

        // add inner frame
        contentWrapper.addView(innerLayoutPart);
        // The refresh button is offered only while CardTextLoader.getSection(2) returns null.
        if (CardTextLoader.getSection(2) == null) {
            // make the refresh button available
            refreshLayout.setVisibility(View.VISIBLE);
            // The listener captures this page's own views, card and step, so a refresh updates
            // only this page.
            refreshLayout.setOnClickListener(
                    new RefreshClickListener(
                            this,
                            textCardBody,
                            thisCard,
                            step,
                            cardId,
                            refreshLayout,
                            refreshIcon
                    )
            );
        }

        // add share section
        showShareHint(pageView);

        collection.addView(pageView);

        // The page view itself is the key object, which is what the identity check in
        // isViewFromObject expects.
        return pageView;

    }



    @Override
    public int getCount() {
        // cardIds must hold at least spreadId entries, or instantiateItem's index lookup fails.
        return spreadId;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        ((Shimmer) ((View) view).findViewById(R.id.stvbottomzodiacfactpleaseshare).getTag()).cancel();
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page rather than keep
        // existing ones.
        return POSITION_NONE;
    }

    /**
     * Reuses the footer wrapper but hides its heading and body, so only the share prompt text
     * stays visible.
     */
    private void showShareHint(View page) {
        LinearLayout ll = (LinearLayout) page.findViewById(R.id.llzodiacfactwrapper);
        ll.setVisibility(View.VISIBLE);
        TextView heading = (TextView) page.findViewById(R.id.tvbottomzodiacfacttitle);
        heading.setVisibility(View.GONE);
        TextView body = (TextView) page.findViewById(R.id.tvbottomzodiacfactsbody);
        body.setVisibility(View.GONE);
        ShimmerTextView sh = (ShimmerTextView) page.findViewById(R.id.stvbottomzodiacfactpleaseshare);
        sh.setTypeface(Fonts.journalFont);
        sh.setTextColor(context.getResources().getColor(R.color.darkdarkgrey));
        sh.setText(context.getString(R.string.zodiacfactpleasesharetarot));
        Shimmer shLoader = new Shimmer();
        // One shimmer sweep lasts 2200 milliseconds.
        shLoader.setDuration(2200L);
        shLoader.start(sh);
        // destroyItem cancels it, as it repeats without end
        sh.setTag(shLoader);



    }

}
