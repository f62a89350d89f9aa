/*
 * A TextView that reveals text one step at a time. animateText resets the state and schedules
 * typeRunnable, which shows a growing prefix and reschedules itself until the whole text is shown.
 * All steps run on the Handler of the thread that created the view.
 */
package com.tools;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Typewriter extends AppCompatTextView {

    private CharSequence text;
    private int index;
    /**
     * The delay between steps, 500 ms by default. A change applies from the next scheduled step.
     */
    private long characterDelay = 500;

    /**
     * Handler() binds to the looper of the constructing thread.
     */
    private Handler handler = new Handler();
    private Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            // index is post-incremented, so the first step shows nothing. For "abc" the steps show
            // "", "a", "ab", "abc" and then stop once index reaches 4, which takes four delays
            // (2000 ms at the default).
            setText(text.subSequence(0, index++));
            if (index <= text.length()) {
                handler.postDelayed(typeRunnable, characterDelay);
            }
        }
    };

    public Typewriter(Context context) {
        super(context);
    }

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCharacterDelay(long millis) {
        characterDelay = millis;
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        // Cleared at once so the old text does not stay on screen during the first delay.
        setText("");
        // Dropping pending callbacks stops an earlier animateText, so two sequences never interleave.
        handler.removeCallbacks(typeRunnable);
        handler.postDelayed(typeRunnable, characterDelay);
    }
}
