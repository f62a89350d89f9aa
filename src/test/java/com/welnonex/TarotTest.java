/*
 * Walks a tarot reading from theme, spread and three draws to the reading screen and its share,
 * and checks that a draw avoids the cards it is given. The screens hand on to each other through
 * the intents they start, and the test starts those intents itself. The cards drawn are read back
 * from the lc preferences and matched to the face drawables laid on the table and to the texts the
 * reading shows.
 */
package com.welnonex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.data.TarotDeck;

import com.astroguide.horoscope.tarot.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tarot reading, its share, and the draw's rule. */
public class TarotTest extends Screens {

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Looks up the string resource named cardname plus the number; 9 gives cardname9.
     */
    private String cardName(int card) {
        return RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("cardname" + card, "string", RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The card faces lying on the table, in the order they were laid. */
    private List<Integer> facesShown(ViewGroup table) {
        List<Integer> faces = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof ImageView) {
                Drawable face = ((ImageView) table.getChildAt(i)).getDrawable();
                // Card views with no drawable are skipped. For the rest, the shadow gives the
                // resource id the drawable was loaded from, which can be compared with face().
                if (face != null) faces.add(shadowOf(face).getCreatedFromResId());
            }
        }
        return faces;
    }

    private int face(int card) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier("tarot" + card, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void aThreeCardSpreadIsDrawnAndRead() throws Exception {
        loadTexts("en");
        TarotSelectTheme themes = start(TarotSelectTheme.class);
        ((ViewGroup) themes.findViewById(R.id.lltarotselectspreadwrapper)).getChildAt(1).performClick();
        // The theme at child 1 was tapped, and it arrives at the reading as themeid 2. The spread
        // at child 2 arrives as spreadid 3.
        TarotSelectSpread spreads = start(shadowOf(themes).getNextStartedActivity());
        ((ViewGroup) spreads.findViewById(R.id.lltarotselectspreadwrapper)).getChildAt(2).performClick();
        TarotSelectCards table = start(shadowOf(spreads).getNextStartedActivity());

        table.findViewById(R.id.tvshufflebutton).performClick();
        // Six seconds of looper clock let the shuffle's delayed steps run, and each draw then gets
        // three seconds.
        idle(6);
        for (int i = 0; i < 3; i++) {
            table.findViewById(R.id.ivcarddeck).performClick();
            idle(3);
        }

        // The first card drawn is saved under lc3 and the last under lc1, as the order of faces
        // asserted below shows.
        int first = prefs.getInt("lc3", -1), second = prefs.getInt("lc2", -1), third = prefs.getInt("lc1", -1);
        assertEquals(Arrays.asList(face(first), face(second), face(third)), facesShown((ViewGroup) table.findViewById(R.id.rlselectcardswrapper)));
        // After the third card the bottom label is back to its default text, and tapping it opens
        // the reading.
        assertEquals(table.getString(R.string.tvpickcardinstructionslabeldefault), textOf(table.getWindow().getDecorView(), R.id.tvbottom));
        table.findViewById(R.id.tvbottom).performClick();
        Intent read = shadowOf(table).getNextStartedActivity();
        assertEquals(2, read.getIntExtra("themeid", 0));
        assertEquals(3, read.getIntExtra("spreadid", 0));

        TarotReadCard reading = start(read);
        // Passing false counts tabs scrolled out of the strip too, so all three positions are
        // checked.
        assertEquals(Arrays.asList("Past", "Present", "Future"), visibleTexts(reading.findViewById(R.id.sliding_tabs), false));
        ViewPager pager = (ViewPager) reading.findViewById(R.id.viewpager);
        View page = currentPage(pager);
        assertEquals(cardName(first), textOf(page, R.id.tvreadcardcardtitle));
        // With theme 2, a card's body is section 12 key 200 plus the card, so card 9 reads key
        // 209.
        assertEquals(text("en", 12, 200 + first), textOf(page, R.id.tvreadcardcardbody));
        // Page 2, the third position, holds the last card drawn.
        assertEquals(cardName(third), textOf(showPage(pager, 2), R.id.tvreadcardcardtitle));

        reading.findViewById(R.id.rlwhatsappbuttonwrapper).performClick();
        // Spaces are taken out of the card name for the hashtag, so a name "A B" gives #AB.
        assertEquals("\uD83D\uDD2E #Tarot #" + cardName(third).replace(" ", "") + " " + text("en", 12, 200 + third)
                + "\nhttps://example.com/app", shared(reading));
    }

    @Test
    public void aDrawSkipsTheLastFiveCards() {
        List<Integer> last = Arrays.asList(0, 5, 9, 17, 21);
        // Makes a thousand draws with five cards excluded. Every result lies in 0 to 21 and is
        // none of the five.
        for (int i = 0; i < 1000; i++) {
            int card = TarotDeck.drawCard(0, 5, 9, 17, 21);
            assertTrue(card >= 0 && card < 22);
            assertFalse(last.contains(card));
        }
    }
}
