/*
 * Keeps a horizontal three-stop gradient on a view's Paint and slides it sideways so a lighter
 * band sweeps across what the paint draws. The constructor reads the reflection color from the
 * layout attributes and creates the matrix. start() builds the shader from the view's current
 * width and, on its first call only, reports setup through the callback; the color setters rebuild
 * the shader only after that first start. setTranslateX stores the offset and invalidates the
 * view, and applyMatrix either shifts the gradient by that offset or removes the shader, depending
 * on the animating flag.
 */
package com.romainpiel.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Holds the shimmer gradient of a view and moves it while animating.
 *
 */

public class ShimmerShader {

    private Matrix matrix;
    /**
     * Null until start() runs updateShader, so start must come before applyMatrix is called with
     * animating set to true.
     */
    private LinearGradient gradient;
    private View view;
    private Paint paint;

    private float translateX;
    /**
     * Not read from attributes, so it stays 0 until setPrimaryColor is called.
     */
    private int primaryColor;
    private int reflectionColor;

    /**
     * Set once by start() and never reset; it gates both the one-time callback and shader rebuilds
     * in the color setters.
     */
    private boolean started;
    private boolean animating;

    private AnimationSetupCallback callback;

    public ShimmerShader(View view, Paint paint, AttributeSet attrs)
    {
        this.view = view;
        this.paint = paint;
        readAttributes(attrs);
    }

    private void updateShader()
    {
        // The gradient spans x from -width to 0, so at offset 0 it lies wholly left of the view
        // and CLAMP paints the view in the end color, primaryColor. With width 200 the reflection
        // peak sits at x = -100.
        gradient = new LinearGradient(
                -view.getWidth(), 0, 0, 0,
                new int[]{primaryColor, reflectionColor, primaryColor},
                new float[]{0, 0.5f, 1},
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    public float getTranslateX()
    {
        return translateX;
    }

    public int getPrimaryColor()
    {
        return primaryColor;
    }

    public int getReflectionColor()
    {
        return reflectionColor;
    }

    public boolean isStarted()
    {
        return started;
    }


    /**
     * The shift is twice translateX, so an offset equal to the view width moves the gradient a
     * full 2 × width, from [-w, 0] to [w, 2w]. Example: width 200 and translateX 100 give a shift
     * of 200, putting the peak at x = 100.
     */
    public void applyMatrix()
    {
        if (animating)
        {
            // Restore shader if it was set to null before
            if (paint.getShader() == null)
                paint.setShader(gradient);

            // make gradient moving
            matrix.setTranslate(translateX * 2, 0);
            gradient.setLocalMatrix(matrix);
        }
        else
        {
            // The gradient object is kept, so the next call with animating true puts it back on
            // the paint.
            paint.setShader(null);
        }
    }

    protected void start()
    {
        // Rebuilt on every call so the gradient matches the view's width at that moment.
        updateShader();

        if (!started)
        {
            started = true;
            // A callback set after the first start is never called from here.
            if (callback != null)
                callback.onShimmerSetup(view);
        }
    }

    public void setTranslateX(float translateX)
    {
        this.translateX = translateX;
        // Invalidating schedules a redraw, which is where the new offset takes effect.
        view.invalidate();
    }

    public void setReflectionColor(int reflectionColor)
    {
        this.reflectionColor = reflectionColor;
        // Before start the color is only stored; start's updateShader applies it.
        if (started)
            updateShader();
    }

    public void setAnimating(boolean animating)
    {
        this.animating = animating;
    }

    public void setAnimationSetupCallback(AnimationSetupCallback callback)
    {
        this.callback = callback;
    }

    public void setPrimaryColor(int primaryColor)
    {
        this.primaryColor = primaryColor;
        if (started)
            updateShader();
    }

    private void readAttributes(AttributeSet attrs)
    {
        // Sets default values
        reflectionColor = Color.WHITE;

        // Reading values from the XML layout
        if (attrs != null)
        {
            // The White default is set before this lookup, so it stays in place when attrs is null
            // or reading fails.
            TypedArray a = view.getContext().obtainStyledAttributes(
                    attrs, ShimmerStyleable.ShimmerView, 0, 0);

            if (a != null)
            {
                try
                {
                    reflectionColor = a.getColor(ShimmerStyleable.ShimmerView_reflectionColor, Color.WHITE);
                }
                catch (Exception e)
                {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                }
                finally
                {
                    // Recycled in finally so the TypedArray is returned even when getColor throws.
                    a.recycle();
                }
            }
        }

        // Created whether or not attrs is null, so applyMatrix always has a matrix to use.
        matrix = new Matrix();
    }

    public interface AnimationSetupCallback
    {
        void onShimmerSetup(View view);
    }
}
