/*
 * Builds the four pages of a ViewPager for one zodiac sign, whose index comes from the caller's
 * "lastsignchosen" argument. Page 0 lists sign details, and pages 1 to 3 show six horoscope cards
 * for yesterday, today and tomorrow, with star ratings, a sign icon and affinities only on today's
 * page. Each instantiateItem call first loads a HoroscopeData into the shared horoscope field,
 * which the card text, star and affinity binding then read. When CardTextLoader has no section 2,
 * a refresh control is shown; tapping it reloads the texts, spins an icon, and on the animation's
 * end refills the cards and calls notifyDataSetChanged. Because getItemPosition returns
 * POSITION_NONE, that call makes the pager rebuild every page through instantiateItem.
 */
package app.tarot.reading;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import app.data.CardTextLoader;
import app.data.HoroscopeData;
import app.data.ZodiacData;
import app.data.ZodiacInfo;

import com.welnonex.AppState;
import com.welnonex.BaseLayout;
import com.astroguide.horoscope.tarot.R;
import com.romainpiel.shimmer.ShimmerTextView;
import com.tools.Fonts;
import com.tools.RedirectDialogs;

import java.util.Calendar;

/**
 * Pages are plain Views: instantiateItem returns the inflated layout itself as the page key, which
 * isViewFromObject and destroyItem depend on.
 */
public class HoroscopePagerAdapter extends PagerAdapter {

    //Context
    Context context;
    //number of text card visuals on screen
    int cardCount = 6;
    //data
    HoroscopeData horoscope;
    //the bundle we received from caller
    Bundle arguments;
    //check for loading refresh view
    Boolean loading = false;
    //the list of star images
    ImageView[] starImages;
    /**
     * Filled by bindStarRatings from the current horoscope, one entry per star for five stars; a
     * value r schedules steps 0 to r, so r = 3 ends on the stars3 image.
     */
    int[] starRatings;
    //the connection check
    Boolean hasConnectionError = false;
    //cal
    Calendar calendar;
    /**
     * Replaced in the constructor by the "languagelocale" argument, which is null if the bundle
     * lacks that key; it is passed to CardTextLoader.reload and to both redirect dialogs.
     */
    String languageLocale = "en";
    /**
     * The bundle must be non-null; the locale is read once here, while the sign index is read
     * again on every page build and on each affinities click.
     */
    public HoroscopePagerAdapter(Context _context, Bundle _arguments){
        context = _context;
        arguments = _arguments;
        languageLocale = arguments.getString("languagelocale");
        // Typefaces are read from static fields of Fonts, so one instance is built here while
        // quicksandFont is still null, before any page sets a typeface.
        if(Fonts.quicksandFont == null) new Fonts(context);
    }

    //the viewpager is asking for the view of a page
    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        // Clearing the flag on every page build means a refresh control on a freshly rebuilt page
        // accepts its first tap, even while an older page's rotation has not ended.
        loading = false;
        //get the index of the chosen sign
        final int index = arguments.getInt("lastsignchosen");
       // Each call replaces the shared horoscope field, so it holds the data of the most recently
       // built page until a refresh puts back its own page's. fetchText, bindStarRatings and the
       // refresh listener all read that field later. Position 0 falls to default and loads today.
       switch(position){
            case 1:
                // The previous day's day-of-year wraps at the year boundary: on 1 January,
                // Calendar gives 365, or 366 after a leap year.
                loadHoroscope(index, yesterdayDayOfYear());
                break;
            case 2:
                loadHoroscope(index, todayDayOfYear());
                break;
            case 3:
                loadHoroscope(index, tomorrowDayOfYear());
                break;
            default:
                loadHoroscope(index, todayDayOfYear());
            }
        //page 0 shows the sign details, the other pages the horoscope
        Boolean viewPagerStartingPosition = false;
        //inflate the layout
        View layout;
        //if the tab position is zero
        if(position == 0) {
            //then we are on the 'tab0'
            viewPagerStartingPosition = true;
        }
        //check for the special case, viewpagerstartingposition layout
        if(viewPagerStartingPosition) {
            // Inflated with attachToRoot false because the view is added to the container once, at
            // the end of this method; attaching here as well would give it a parent twice.
            layout = LayoutInflater.from(context).inflate(R.layout.frag_horossigndetails, collection, false);
            // Receives six inc_signdetails rows, one per detail, in the order the switch below
            // fills them.
            LinearLayout signDetailsWrapper = (LinearLayout) layout.findViewById(R.id.llhorossigndetailswrapper);
            //loop through the number of cards
            for(int i = 0; i< 6; i ++) {
                //inflate the sign details include
                View signDetailsInclude = LayoutInflater.from(context).inflate(R.layout.inc_signdetails, null, false);
                //add it
                signDetailsWrapper.addView(signDetailsInclude);
                //grab the title
                TextView tvTitle = (TextView) signDetailsInclude.findViewById(R.id.tvhorosdetailstitle);
                // Titles are resolved by name at runtime: row i reads string "horossigndetails" +
                // i from BaseLayout.packageName, and an unknown name makes getIdentifier return 0,
                // which getString rejects with a NotFoundException.
                tvTitle.setText(context.getString(context.getResources().getIdentifier("horossigndetails" + i,"string", BaseLayout.packageName)));
                //the text body header
                TextView tvBody = (TextView) signDetailsInclude.findViewById(R.id.tvhorosdetailsbody);
                tvBody.setTypeface(Fonts.quicksandFont);
                //tvbody2 a header on the icon body
                TextView tvBody2 = (TextView) signDetailsInclude.findViewById(R.id.tvhorosdetailsbody2);
                tvBody2.setTypeface(Fonts.quicksandFont);
                //the icon
                ImageView ivIcon = (ImageView) signDetailsInclude.findViewById(R.id.ivhorosdetailsbody);
                //depending on index, put something in to the tvBody text and icon
                switch(i){
                    case 0:
                        // Text rows hide the icon and use the sign index in the resource name, so
                        // for sign 3 this row reads "zodiacperiod3"; rows 1 and 3 follow the same
                        // pattern.
                        tvBody.setText(context.getString(context.getResources().getIdentifier("zodiacperiod" + index,"string", BaseLayout.packageName)));
                        ivIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        tvBody.setText(context.getString(context.getResources().getIdentifier("traits" + index,"string", BaseLayout.packageName)));
                        ivIcon.setVisibility(View.GONE);
                        break;
                    case 2:
                        tvBody.setVisibility(View.GONE);
                        // Rows 2, 4 and 5 hide the body text and show an icon from ZodiacInfo,
                        // with the matching name wrapped in parentheses on the second body view.
                        ivIcon.setBackgroundResource(ZodiacInfo.getElementIcon(index));
                        tvBody2.setText("(" + context.getString(ZodiacInfo.getElementName(index)) + ")");
                        break;
                    case 3:
                        tvBody.setText(context.getString(context.getResources().getIdentifier("signdetailsnumber" + index,"string", BaseLayout.packageName)));
                        ivIcon.setVisibility(View.GONE);
                        break;
                    case 4:
                        tvBody.setVisibility(View.GONE);
                        ivIcon.setBackgroundResource(ZodiacInfo.getPlanetIcon(index));
                        tvBody2.setText("(" + context.getString(ZodiacInfo.getPlanetName(index)) + ")");
                        break;
                    case 5:
                        tvBody.setVisibility(View.GONE);
                        ivIcon.setBackgroundResource(ZodiacInfo.getStoneIcon(index));
                        tvBody2.setText("(" + context.getString(ZodiacInfo.getStoneName(index)) + ")");
                        break;
                    default:
                        break;
                }
            }
            //now show the zodiac please share prompt
            showZodiacFactPrompt(layout, index);
        }
        else {
            //the horoscope content layout
            layout = LayoutInflater.from(context).inflate(R.layout.frag_horoscontent, collection, false);
            //the wrapper for the buttons we all grab..
            ViewGroup llFragHorosWrapper =  (ViewGroup) layout.findViewById(R.id.llfraghoroswrapper);
            //hide the title
            TextView tvFragHorosTitle;
            // Horoscope pages never show this title, on any day.
            tvFragHorosTitle = (TextView) layout.findViewById(R.id.tvfraghorostitle);
            tvFragHorosTitle.setVisibility(View.GONE);
            //don't show  horosrefresh
            LinearLayout llHoroRefresh;
            ImageView ivHoroRefresh;
            llHoroRefresh = layout.findViewById(R.id.llhorosrefresh);
            // Hidden by default; only the branch below that finds section 2 empty makes it visible
            // and gives it a click listener.
            llHoroRefresh.setVisibility(View.GONE);
            //the actual refresh icon element
            ivHoroRefresh = layout.findViewById(R.id.ivhorosrefresh);
            //dont show stars on the yesterday and tomorrow pages
            if (position == 1 || position == 3) {
                // Yesterday and tomorrow show cards only, so the star row, sign icon and
                // affinities card are hidden for positions 1 and 3.
                LinearLayout llStarRating = layout.findViewById(R.id.llstarrating);
                llStarRating.setVisibility(View.GONE);
                //hide the sign icon too!
                ImageView ivSignIcon = layout.findViewById(R.id.ivsign);
                ivSignIcon.setVisibility(View.GONE);
                // hide the affinities card
                CardView cardAffinities = layout.findViewById(R.id.cardaffinities);
                cardAffinities.setVisibility(View.GONE);
            }
            //anim theme of day
            animateHoroThemes(layout);
            // Among the horoscope pages only today's shows the prompt; page 0 shows it too, from
            // the details branch.
            if (position == 2) {
                showZodiacFactPrompt(layout, index);
            } else {
                //hide zodiac facts
                hideZodiacFacts(layout);
            }
            //loop thru cardcount of actual horocards
            for (int i = 0; i < cardCount; i++) {
                //get a title element
                TextView tvCardHorosTitle = (TextView) layout.findViewById(context.getResources().getIdentifier("tvcardhorostitle" + i, "id", BaseLayout.packageName));
                //set the text
                tvCardHorosTitle.setText(context.getString(context.getResources().getIdentifier("horoscardtitle" + i, "string", BaseLayout.packageName)));
                tvCardHorosTitle.setTextColor(context.getResources().getColor(R.color.darkdarkgrey));
                //get a body
                TextView tvCardHorosBody = (TextView) layout.findViewById(context.getResources().getIdentifier("tvcardhorosbody" + i, "id", BaseLayout.packageName));
                // Body views are found by name as "tvcardhorosbody" + i, so the layout must define
                // ids for i from 0 to cardCount - 1.
                tvCardHorosBody.setTypeface(Fonts.quicksandFont);
                tvCardHorosBody.setTextColor(context.getResources().getColor(R.color.darkdarkgrey));
                //get text
                String text = fetchText(i != cardCount - 1 ? i + 2 : 1, horoscope.getDay());
                // The text above comes from section i + 2 for every card but the last, which reads
                // section 1: with cardCount 6, card 0 reads section 2, card 4 section 6, and card
                // 5 section 1. The day is that of the HoroscopeData loaded at the start of this
                // call.
                tvCardHorosBody.setText(text);
                //get card
                CardView cardHoros = (CardView) layout.findViewById(context.getResources().getIdentifier("cardhoros" + i, "id", BaseLayout.packageName));
                //service key for the redirect
                String buttonService = "lsh";
                // Cards 0 and 1 get "lsh", cards 2 and 3 "cmh"; cards 4 and 5 keep the initial
                // "lsh", but their click goes to the zodiac dialog instead.
                if (i == 0 || i == 1) {
                    buttonService = "lsh";
                } else if (i == 2 || i == 3) {
                    buttonService = "cmh";
                }
                //bind a click
                String finalButtonService = buttonService;
                // An effectively final copy of the loop counter, so the anonymous listener below
                // can read it.
                final int finalI = i;
                cardHoros.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (finalI) {
                            case 4:
                            case 5:
                                // Cards 4 and 5 open the zodiac dialog with this page's sign index
                                // and locale, while the other cards open the generic dialog with
                                // their service key.
                                RedirectDialogs.showZodiacRedirectDialog(context, index, languageLocale);
                                break;
                            default:
                                RedirectDialogs.showRedirectDialog(context, finalButtonService);
                                break;
                        }
                    }
                });
                //if position 1  or 3 (yesterday or tomorrow) hide cards 1, 3 and 5
                if(position == 1 || position == 3){
                    // On yesterday and tomorrow only cards 0, 2 and 4 stay visible; case 5 reaches
                    // default, which only breaks.
                    switch(i) {
                        case 1:
                        case 3:
                        case 5:
                            cardHoros.setVisibility(View.GONE);
                        default:
                            break;
                    }
                }
            }
            //if we have a connection error, offer a refresh
            if (CardTextLoader.getSection(2) == null) {
                //hide the stars, sign icon and affinities
                LinearLayout llStarRating;
                // Only section 2 is tested, although the cards read sections 1 to 6, and the test
                // runs on all three horoscope pages, so yesterday and tomorrow also get a refresh
                // control.
                ImageView ivSignIcon = layout.findViewById(R.id.ivsign);
                CardView cardAffinities = layout.findViewById(R.id.cardaffinities);
                llStarRating = layout.findViewById(R.id.llstarrating);
                llStarRating.setVisibility(View.GONE);
                ivSignIcon.setVisibility(View.GONE);
                cardAffinities.setVisibility(View.GONE);
                //show the refresh and bind its click
                llHoroRefresh.setVisibility(View.VISIBLE);
                // The listener is built while the horoscope field still holds this page's data,
                // since loadHoroscope ran at the start of this same call; it keeps that data for
                // its refresh.
                llHoroRefresh.setOnClickListener(new HoroscopePagerAdapter.RefreshClickListener(this, layout, llHoroRefresh, position, index, ivHoroRefresh));
            } else {
                //we have connection and therefore ratings, stars and signicon
                if (position == 2) {
                    // Today's page with section 2 present gets the extras that yesterday and
                    // tomorrow hid above.
                    LinearLayout llStarRating;
                    ImageView ivSignIcon;
                    llStarRating = layout.findViewById(R.id.llstarrating);
                    llStarRating.setVisibility(View.VISIBLE);
                    // Reads the shared horoscope field, which at this point holds today's data
                    // loaded earlier in this call.
                    bindStarRatings(layout);
                    //show the sign icon too!
                    ivSignIcon = layout.findViewById(R.id.ivsign);
                    ivSignIcon.setVisibility(View.VISIBLE);
                    //set the icon for the sign of the day
                    setSignIcon(layout, index);
                    //display the affinities
                    CardView cardAffinities = layout.findViewById(R.id.cardaffinities);
                    cardAffinities.setVisibility(View.VISIBLE);
                    //bind affinities
                    bindAffinities(layout);
                }
            }
        }
        // The container gets the page here, and the same View is returned as the page's key
        // object.
        collection.addView(layout);
        return layout;
    }

    /**
     * Each call overwrites the shared field; HoroscopeData also receives the app's default
     * SharedPreferences.
     */
    private void loadHoroscope(int index, int day) {
        //class holding int index plus all data and methods to fetch and parse cards within it
        horoscope = new HoroscopeData(index, day, PreferenceManager.getDefaultSharedPreferences(context));
    }

    //get count of pages
    @Override
    public int getCount() {
        // Fixed count: 0 sign details, 1 yesterday, 2 today, 3 tomorrow, matching the position
        // switch in instantiateItem.
        return 4;
    }

    //true when the object is the view itself, as instantiateItem returns the view
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the layout itself.
        return object == view;
    }

    //fetch the card text for a section and day
    String fetchText(int sectionNumber, int date)
    {
        // The third argument is the localized no-connection title; onAnimationEnd later searches
        // the returned texts for that same string to find cards that failed to load.
        String text;
        try {
            text = CardTextLoader.getCardText(sectionNumber, date, context.getString(R.string.noconnectiontitle));
        } catch (Exception e) {
            // Any exception, checked or not, is rethrown unchecked, so a failure propagates out of
            // instantiateItem or the animation callback rather than yielding placeholder text.
            throw new RuntimeException(e);
        }
        return text;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object o) {
        // The object is the View returned by instantiateItem, so the cast always matches.
        collection.removeView((View) o);
    }

    /**
     * An inner class, so besides the adapter reference it reads the outer loading, cardCount,
     * context and languageLocale fields directly; the adapter field refers to that same outer
     * instance.
     */
    private class RefreshClickListener implements View.OnClickListener {
        //a reference to the adapter
        final HoroscopePagerAdapter adapter;
        //the page layout
        final View layout;
        //our refresh wrapper
        final LinearLayout llHoroRefresh;
        //the layout position
        final int position;
        //the index of the sign
        final int index;
        //ref to the refresh icon
        final ImageView ivRefresh;
        //the page's data, built just before this listener
        final HoroscopeData horoscope = HoroscopePagerAdapter.this.horoscope;
        /**
         * The horoscope field initializer runs as this constructor runs, during instantiateItem
         * right after loadHoroscope for this page, so it keeps that page's day even after later
         * pages overwrite the adapter's field.
         */
        private RefreshClickListener(HoroscopePagerAdapter _adapter, View _layout, LinearLayout _llHoroRefresh, int _position, int _index, ImageView _ivRefresh) {
            adapter = _adapter;
            layout = _layout;
            llHoroRefresh = _llHoroRefresh;
            position = _position;
            index = _index;
            ivRefresh = _ivRefresh;
        }
        @Override
        public void onClick(View v) {
            // While loading is true, further taps are ignored; it is cleared in onAnimationEnd or
            // by the next instantiateItem call.
            if(!loading) {
                loading = true;
                // The new texts are read only in onAnimationEnd, once the rotation animation
                // finishes, not when reload returns.
                CardTextLoader.reload(languageLocale);
                //show placeholders while loading
                for (int i = 0; i < cardCount; i++) {
                    TextView tvCardHorosBody = layout.findViewById(context.getResources().getIdentifier("tvcardhorosbody" + i, "id", BaseLayout.packageName));
                    // Every body gets the placeholder, including cards hidden on yesterday and
                    // tomorrow.
                    tvCardHorosBody.setText("...");
                }
                //load the rotation anim for ivRefresh
                Animation animRotation = AnimationUtils.loadAnimation(context, R.anim.rotationrefresh);
                //bind listener
                AnimationEndListener endListener = new AnimationEndListener(this);
                // The end callback, not the click, refills the cards, so the animation's length
                // sets how long the placeholders stay.
                animRotation.setAnimationListener(endListener);
                ivRefresh.startAnimation(animRotation);
            }
        }

        /**
         * Holds the click listener so it can reach the tapped page's layout, views, position, sign
         * index and saved HoroscopeData.
         */
        private class AnimationEndListener implements Animation.AnimationListener{
            private final RefreshClickListener rcl;
            public AnimationEndListener(RefreshClickListener _rcl){
                rcl = _rcl;
            }
            @Override
            public void onAnimationStart(Animation animation) {}
            //when the animation ends
            @Override
            public void onAnimationEnd(Animation animation) {
                //end loading
                loading = false;
                // The texts and stars below are read for the tapped page's day
                rcl.adapter.horoscope = rcl.horoscope;
                // The assignment above puts the tapped page's data back into the shared field, so
                // fetchText and bindStarRatings read that page's day; the section mapping matches
                // instantiateItem, card i reading section i + 2 and the last card section 1.
                for (int i = 0; i < cardCount; i++) {
                    int sectionNum = i != cardCount - 1 ? i + 2 : 1;
                    String updatedText = rcl.adapter.fetchText(sectionNum, rcl.adapter.horoscope.getDay());
                    TextView tvCardHorosBody = rcl.layout.findViewById(rcl.adapter.context.getResources().getIdentifier("tvcardhorosbody" + i, "id", BaseLayout.packageName));
                    tvCardHorosBody.setText(updatedText);
                    // A null text is shown as is and not counted as failed.
                    if (updatedText != null) {
                        // A card counts as failed when its text contains the noconnectiontitle
                        // string, the same string fetchText hands to CardTextLoader.
                        if(updatedText.contains(rcl.adapter.context.getResources().getString(R.string.noconnectiontitle))) {
                            rcl.adapter.hasConnectionError = true;
                        }
                    }
                }
                // With no failed card, the refresh control goes away; today's page also gets its
                // stars, sign icon and affinities, as instantiateItem gives it when section 2 is
                // present.
                if(!rcl.adapter.hasConnectionError) {
                    //no connection error, so no need for the refresh button
                    rcl.llHoroRefresh.setVisibility(View.GONE);
                    //if it is today's page
                    if (rcl.position == 2) {
                        //show and bind stars
                        LinearLayout llStarRating = rcl.layout.findViewById(R.id.llstarrating);
                        llStarRating.setVisibility(View.VISIBLE);
                        // Uses the adapter's horoscope, which was set to this page's saved data at
                        // the start of this callback.
                        rcl.adapter.bindStarRatings(rcl.layout);
                        //show sign icon
                        ImageView ivSignIcon = rcl.layout.findViewById(R.id.ivsign);
                        ivSignIcon.setVisibility(View.VISIBLE);
                        //set the sign icon
                        rcl.adapter.setSignIcon(rcl.layout, rcl.index);
                        //show the affinities
                        CardView cardAffinities = rcl.layout.findViewById(R.id.cardaffinities);
                        cardAffinities.setVisibility(View.VISIBLE);
                        rcl.adapter.bindAffinities(rcl.layout);
                    }
                }

                // With POSITION_NONE this destroys and rebuilds every page, so the views updated
                // above are replaced; each rebuilt page decides afresh from getSection(2) whether
                // to show the refresh control.
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    }

    //recreate all pages on notifyDataSetChanged
    @Override
    public int getItemPosition(Object o) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
        // keeping the current views.
        return POSITION_NONE;
    }

    /**
     * Each of the six theme images is hidden, then popped in one after another: image i starts at
     * 1800 + 500 × i ms, so image 0 at 1800 ms and image 5 at 4300 ms.
     */
    private void animateHoroThemes(View layout)
    {
        for(int i = 0; i< cardCount; i++) {
            // Theme images are found by name as "ivhorostheme" + i, so the layout needs ids from 0
            // to cardCount - 1.
            ImageView ivHorosTheme = layout.findViewById(context.getResources().getIdentifier("ivhorostheme" + i,"id", BaseLayout.packageName));
            ivHorosTheme.setVisibility(View.INVISIBLE);
            // A Handler built with no Looper argument posts to the current thread's Looper, so the
            // delayed runnables run on the thread that builds the page.
            Handler getterHandler = new Handler();
            getterHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateIvHorosTheme(ivHorosTheme);
                }
            }, 1800 + (500 * i));
        }
    }

    private void animateIvHorosTheme(ImageView view) {
        try {
            // Starting from scale 0 and animating to 1 makes the image grow from nothing over 500
            // ms; the overshoot interpolator with tension 2 briefly draws it larger than full size
            // before it settles.
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
            view.setVisibility(View.VISIBLE);
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
            objectAnimator.setInterpolator(new OvershootInterpolator(2));
            objectAnimator.setDuration(500).start();
        }
        catch(ArrayIndexOutOfBoundsException e){
            // Only that exception type is caught and logged under AppState.TAG; any other
            // exception propagates to the posted runnable.
            Log.i(AppState.TAG, "Exception: animateIvHorosTheme : " + e.toString());
        }
    }

    private void hideZodiacFacts(View layout)
    {
        // Used on yesterday and tomorrow so that only today and the details page keep the fact
        // area.
        LinearLayout llHoroZodiacFactWrapper = layout.findViewById(R.id.llzodiacfactwrapper);
        llHoroZodiacFactWrapper.setVisibility(View.GONE);
    }

    private void showZodiacFactPrompt(View layout, final int index)
    {
        // The wrapper becomes visible, but its fact title and body are hidden, so the only visible
        // part is the shimmer prompt text.
        LinearLayout llHoroZodiacFactWrapper = layout.findViewById(R.id.llzodiacfactwrapper);
        llHoroZodiacFactWrapper.setVisibility(View.VISIBLE);
        TextView tvZodiacFactTitle = layout.findViewById(R.id.tvbottomzodiacfacttitle);
        tvZodiacFactTitle.setVisibility(View.GONE);
        TextView tvZodiacFactBody = layout.findViewById(R.id.tvbottomzodiacfactsbody);
        tvZodiacFactBody.setVisibility(View.GONE);
        ShimmerTextView stvZodiacPrompt = layout.findViewById(R.id.stvbottomzodiacfactpleaseshare);
        // Uses journalFont, a different static typeface from the quicksandFont the cards use.
        stvZodiacPrompt.setTypeface(Fonts.journalFont);
        stvZodiacPrompt.setTextColor(context.getResources().getColor(R.color.darkdarkgrey));
        stvZodiacPrompt.setText(context.getString(R.string.zodiacfactpleaseshare));
    }

    final void bindStarRatings(View layout){
        // Reads the shared horoscope field, so callers must have loaded the right day's data
        // first; the ratings array needs at least five entries.
        starRatings = horoscope.getStarRatings();
        // A new array replaces the field on each call, and the delayed runnables read the field
        // when they fire, so a later call before they run redirects the pending steps to the newer
        // page's star views.
        starImages = new ImageView[5];
        TextView tvStarRating0 = layout.findViewById(R.id.tvstarrating0),
                tvStarRating1 = layout.findViewById(R.id.tvstarrating1),
                tvStarRating2 = layout.findViewById(R.id.tvstarrating2),
                tvStarRating3 = layout.findViewById(R.id.tvstarrating3),
                tvStarRating4 = layout.findViewById(R.id.tvstarrating4);
        tvStarRating0.setTypeface(Fonts.quicksandFont);
        tvStarRating1.setTypeface(Fonts.quicksandFont);
        tvStarRating2.setTypeface(Fonts.quicksandFont);
        tvStarRating3.setTypeface(Fonts.quicksandFont);
        tvStarRating4.setTypeface(Fonts.quicksandFont);
        starImages[0] = layout.findViewById(R.id.ivstarrating0);
        starImages[1] = layout.findViewById(R.id.ivstarrating1);
        starImages[2] = layout.findViewById(R.id.ivstarrating2);
        starImages[3] = layout.findViewById(R.id.ivstarrating3);
        // Each star view then gets its own run of delayed steps.
        starImages[4] = layout.findViewById(R.id.ivstarrating4);
        //loop thru all the stars
        for(int i = 0; i<5; i++){
            //set star 0
            setStarImage(starImages[i], 0);
            //step each star up to its rating
            for(int s = 0; s<= starRatings[i]; s++) {
                final int star = i;
                final int step = s;
                Handler handler = new Handler();
                // Star i's step s fires at 400 + 300 × i + 170 × s ms: star 2 with rating 3 shows
                // stars0, then steps 0 to 3 at 1000, 1170, 1340 and 1510 ms, ending on stars3.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //change star image to results of the starrating
                        setStarImage(starImages[star], step);
                    }
                }, 400 + (300 * star) + (step * 170));
            }
        }
    }

    /**
     * Steps 0 to 5 select the drawables stars0 to stars5, and any other value clears the
     * background.
     */
    private void setStarImage(final ImageView image, final int s){
        Drawable starDrawable;
        switch(s) {
            case 0:
                starDrawable = context.getResources().getDrawable(R.drawable.stars0);
                image.setBackground(starDrawable);
                break;
            case 1:
                starDrawable = context.getResources().getDrawable(R.drawable.stars1);
                image.setBackground(starDrawable);
                break;
            case 2:
                starDrawable = context.getResources().getDrawable(R.drawable.stars2);
                image.setBackground(starDrawable);
                break;
            case 3:
                starDrawable = context.getResources().getDrawable(R.drawable.stars3);
                image.setBackground(starDrawable);
                break;
            case 4:
                starDrawable = context.getResources().getDrawable(R.drawable.stars4);
                image.setBackground(starDrawable);
                break;
            case 5:
                starDrawable = context.getResources().getDrawable(R.drawable.stars5);
                image.setBackground(starDrawable);
                break;
            default:
                image.setBackground(null);
                break;
        }
    }

    final void bindAffinities(View layout){
        // Entries 0 and 1 are sign indices into ZodiacData's name and icon lists, so they must lie
        // within those lists; the two percentages come from separate getters, not from this array.
        int[] affinities = horoscope.getAffinities();
        TextView tvaffinityTitle0 = layout.findViewById(R.id.tvaffinitytitle0);
        tvaffinityTitle0.setTypeface(Fonts.quicksandFont);
        TextView tvAffinitySignTitle0 = layout.findViewById(R.id.tvaffinitysigntitle0);
        tvAffinitySignTitle0.setText(ZodiacData.getSignNames(context).get(affinities[0]));
        tvAffinitySignTitle0.setTypeface(Fonts.quicksandFont);
        TextView tvAffinityPercent0 = layout.findViewById(R.id.tvaffinitypercent0);
        tvAffinityPercent0.setText(horoscope.getFirstAffinityPercent() + "%");
        ImageView ivaffinity0 = layout.findViewById(R.id.ivaffinity0);
        // Icons come from the same sign icon list that setSignIcon uses, looked up by the
        // affinity's sign index.
        ivaffinity0.setBackground(context.getResources().getDrawable(ZodiacData.getSignIcons().get(affinities[0])));
        TextView tvaffinityTitle1 = layout.findViewById(R.id.tvaffinitytitle1);
        tvaffinityTitle1.setTypeface(Fonts.quicksandFont);
        TextView tvAffinitySignTitle1 = layout.findViewById(R.id.tvaffinitysigntitle1);
        tvAffinitySignTitle1.setText(ZodiacData.getSignNames(context).get(affinities[1]));
        tvAffinitySignTitle1.setTypeface(Fonts.quicksandFont);
        TextView tvAffinityPercent1 = layout.findViewById(R.id.tvaffinitypercent1);
        tvAffinityPercent1.setText(horoscope.getSecondAffinityPercent() + "%");
        ImageView ivaffinity1 = layout.findViewById(R.id.ivaffinity1);
        ivaffinity1.setBackground(context.getResources().getDrawable(ZodiacData.getSignIcons().get(affinities[1])));
        CardView cardAffinities = layout.findViewById(R.id.cardaffinities);
        cardAffinities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign index is read from the arguments again at click time rather than
                // captured when the card is bound.
                RedirectDialogs.showZodiacRedirectDialog(context, arguments.getInt("lastsignchosen"), languageLocale);
            }
        });
    }

    private void setSignIcon(View layout, int index){
        ImageView ivSignIcon = layout.findViewById(R.id.ivsign);
        // The chosen sign's icon, from the list the affinities card also uses.
        ivSignIcon.setBackgroundResource(ZodiacData.getSignIcons().get(index));
    }

    //day of year for tomorrow
    private int tomorrowDayOfYear(){
        // The calendar field is only scratch: each of the three day helpers replaces it with a
        // fresh instance before reading it.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    private int todayDayOfYear(){
        // Today's day of year, from 1 to 365, or 366 in a leap year.
        calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    private int yesterdayDayOfYear(){
        calendar = Calendar.getInstance();
        // Stepping back one date rolls into the previous year when needed, since Calendar.add
        // adjusts the larger fields.
        calendar.add(Calendar.DATE, -1);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
