/*
 * Draws the normal drawer arrow or hamburger icon, then adds a red circle with a black ring near
 * its top-right corner, carrying bold white count text. setCount and setVisible store state and
 * invalidate the drawable, so draw() runs again with the new values.
 */
package com.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class CountBadgeDrawable extends androidx.appcompat.graphics.drawable.DrawerArrowDrawable {
    private Paint badgePaint;
    private Paint borderPaint;
    private Paint textPaint;

    private boolean visible = true;
    private String count;

    public CountBadgeDrawable(Context context) {
        super(context);

        badgePaint = new Paint();
        badgePaint.setColor(Color.RED);
        badgePaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is 26.4% of the intrinsic height. For example, a 24 px icon gives about 6.3 px
        // text.
        textPaint.setTextSize(getIntrinsicHeight() * 0.264f);
    }

    public void setCount(String count) {
        this.count = count;
        invalidateSelf();
    }

    public void setVisible(boolean show) {
        // Redraw only when the value actually changes.
        if (visible != show) {
            visible = show;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // When hidden, the base icon is still drawn and only the badge is skipped.
        if (!visible) return;

        Rect bounds = getBounds();

        // On 24 × 24 bounds the center is (17.66, 6.34). The ring radius is 6.91 and the badge
        // radius 5.76, so the black border shows about 1.15 px wide.
        float badgeCenterX = bounds.width() * 0.736f;
        float badgeCenterY = bounds.height() * 0.264f;

        canvas.drawCircle(badgeCenterX, badgeCenterY,
                bounds.width() * 0.28800002f, borderPaint);

        canvas.drawCircle(badgeCenterX, badgeCenterY,
                bounds.width() * 0.240f, badgePaint);

        // A null or empty count draws the red circle with no text.
        if (count != null && count.length() != 0) {
            Rect textBounds = new Rect();
            textPaint.getTextBounds(count, 0, count.length(), textBounds);
            // drawText takes a baseline y, so adding half the text height lowers the baseline and
            // centers the glyphs vertically. CENTER alignment handles the horizontal centering.
            canvas.drawText(count, badgeCenterX, badgeCenterY + textBounds.height()/2, textPaint);
        }
    }
}
