/*
 * Lets the user choose two zodiac signs and opens CompatContent for the pair. Two image slots show
 * the chosen signs or a placeholder, and a grid of all signs fills whichever slot is being
 * selected; 888 marks an empty slot throughout. The first slot starts from the saved
 * "lastsignchosen" preference, and the second starts empty and selected, so the first grid tap
 * fills the second slot. Tapping a slot empties it and makes it the target. The check button turns
 * active only once both slots hold a sign.
 */
package com.welnonex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import app.tarot.reading.SignGridAdapter;

import app.data.CardTextLoader;
import app.data.ZodiacData;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tools.AdUtil;
import com.tools.Analytics;
import com.tools.Fonts;
import com.tools.LocaleUtils;

public class CompatSelectSign extends BaseLayout {

    private ImageView sign1View;
    private ImageView sign2View;
    private Button checkButton;
    private int sign1;
    private int sign2;
    /**
     * Exactly one of these two flags is true at a time: both slot listeners set them as a pair,
     * and onSignPicked only reads them.
     */
    private Boolean selectingFirst = false;
    private Boolean selectingSecond = true;
    private SignGridAdapter signAdapter;
    private GridView gridView;
    Analytics analyticsHelper;
    /**
     * Time in milliseconds of the last back press that did not show the prompt. It starts at 0, so
     * the first press only shows the toast.
     */
    private long lastBackPress;

    /**
     * n picks the slot, 1 or 2; other values attach nothing.
     */
    private void setupSignClickListener(int n) {

        switch (n) {
            case 1 : {

                this.sign1View.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Emptying the slot and retargeting the grid happen together, so the next
                        // grid tap refills this slot.
                        selectingFirst = true;
                        selectingSecond = false;
                        sign1 = 888;
                        updateSignBackground(1);
                        updateCheckButton();
                    }
                });

                break;
            }
            case 2 : {

                this.sign2View.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        selectingSecond = true;
                        selectingFirst = false;
                        sign2 = 888;
                        updateSignBackground(2);
                        updateCheckButton();
                    }
                });
                break;
            }
            default :
                break;
        }
    }

    // Shows the chosen sign's image, or the placeholder when no sign is chosen
    private void updateSignBackground(int n)
    {
        switch (n) {
            case 1 : {
                if (sign1 != 888) this.sign1View.setBackground(getResources().getDrawable(ZodiacData.getSignIcons().get(sign1)));
                else this.sign1View.setBackground(getResources().getDrawable(R.drawable.signholder));
                break;
            }
            case 2 : {
                if (sign2 != 888) this.sign2View.setBackground(getResources().getDrawable(ZodiacData.getSignIcons().get(sign2)));
                else this.sign2View.setBackground(getResources().getDrawable(R.drawable.signholder));
                break;
            }
            default: break;
        }
    }

    // Sets up the two sign slots
    private void setupSignSlots() {

        sign1View = (ImageView) findViewById(R.id.ivsign1);
        sign2View = (ImageView) findViewById(R.id.ivsign2);

        // Integer division: a screenHeight of 1600 gives slots of 200 by 200.
        int signSize = (int) screenHeight / 8;

        ViewGroup.LayoutParams signLayout = sign1View.getLayoutParams();
        signLayout.width = signSize;
        signLayout.height = signSize;
        // Both views get the same LayoutParams object, so a later change to it resizes both slots.
        sign1View.setLayoutParams(signLayout);
        sign2View.setLayoutParams(signLayout);

        setupSignClickListener(1);
        setupSignClickListener(2);

        // Preloads slot 1 with the last saved sign; if the key is absent, the slot stays empty as
        // 888.
        sign1 = prefs.getInt("lastsignchosen", 888);
        sign2 = 888;
        updateSignBackground(1);
        updateSignBackground(2);
    }

    private void setupCheckButton()
    {
        checkButton = (Button) findViewById(R.id.bcheck);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the content only when both slots hold a sign, on top of the disabled state
                // set by updateCheckButton.
                if (sign1 != 888 && sign2 != 888) openCompatContent(sign1, sign2);
            }
        });

        // Must follow the checkButton assignment, because updateCheckButton dereferences it.
        updateCheckButton();
    }

    private void openCompatContent(int n1, int n2) {
        Intent intent = new Intent(this, CompatContent.class);
        intent.putExtra("signId1", n1);
        intent.putExtra("signId2", n2);
        startActivity(intent);
    }

    /**
     * Active means full background alpha 255 and dark grey text. Inactive means alpha 100 of 255,
     * light grey text and not clickable.
     */
    private void updateCheckButton() {

        if ((sign1 != 888) && (sign2 != 888)) {
            checkButton.setClickable(true);
            checkButton.getBackground().setAlpha(255);
            checkButton.setTextColor(getResources().getColor(R.color.darkgrey));
        } else {
            checkButton.setClickable(false);
            checkButton.getBackground().setAlpha(100);
            checkButton.setTextColor(getResources().getColor(R.color.lightgrey));
        }
    }

    @Override
    public void onBackPressed() {
        // Shows the AdUtil prompt once it is due, marking it shown first; that press does not
        // count toward the double press.
        if (AdUtil.shouldShowPrompt(prefs)) {
            AdUtil.setPromptShown(true, prefsEditor);
            AdUtil.showPrompt(this, prefsEditor);
        } else {
            // Two presses less than 2000 ms apart open Exit in a new cleared task and finish this
            // activity. For example, presses at 10000 and 11500 exit, while 10000 and 12500 only
            // show the toast again.
            if (lastBackPress + 2000 > System.currentTimeMillis()) {
                Intent intent = new Intent(this, Exit.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.doublebackpressmssg), Toast.LENGTH_SHORT).show();
            }
            lastBackPress = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.act_compatselectsign, container);

        getSupportActionBar().setTitle(R.string.menutitlecompatibility);

        if (Fonts.quicksandFont == null) new Fonts(this);

        // Slots come first because the initial state in setupCheckButton reads the sign1 and sign2
        // set there.
        setupSignSlots();
        setupCheckButton();
        setupSignGrid();

        if(analyticsHelper == null) analyticsHelper = new Analytics(this);
        analyticsHelper.init();
        Analytics.tracker.setScreenName("CompatSelectSign");
        Analytics.tracker.setTitle("CompatSelectSign");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the saved language to CardTextLoader on every resume, falling back to
        // LocaleUtils' default locale, so text loaded afterwards uses it.
        CardTextLoader.setLanguage(prefs.getString("languagelocale",LocaleUtils.getDefaultLocale()));
        navigationView.getMenu().findItem(R.id.itemcompatibility).setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public void setupSignGrid() {

        signAdapter = new SignGridAdapter(this, ZodiacData.getSignSymbols(this), ZodiacData.getSignIcons(), getBaseContext(), 10f);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(signAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The grid position is used directly as the sign index, so the adapter's order
                // must match ZodiacData.getSignIcons().
                onSignPicked(position);
            }
        });
    }

    /**
     * Writes n into the slot being selected and leaves the flags alone, so further taps keep
     * replacing that slot until the user taps the other one.
     */
    private void onSignPicked(int n) {

        if (selectingFirst) {

            this.sign1 = n;
            updateSignBackground(1);
            updateCheckButton();
        } else if (selectingSecond) {

            this.sign2 = n;
            updateSignBackground(2);
            updateCheckButton();
        }
    }
}
