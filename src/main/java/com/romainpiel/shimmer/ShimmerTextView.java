/*
 * Hands the drawing of the text's reflection to a ShimmerShader bound to this view's paint. The
 * animator moves the gradient through setGradientX, onSizeChanged starts the shader, and onDraw
 * applies its matrix before each text draw. isReady reports whether the shader has started.
 */
package com.romainpiel.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text a Shimmer sweeps with a reflection. The shader is set up once the view
 * has a size.
 */
public class ShimmerTextView extends TextView implements Shimmerable {

    private ShimmerShader shader;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The shader works on the paint TextView draws with, so its effect shows in the normal
        // text drawing.
        shader = new ShimmerShader(this, getPaint(), attrs);
        shader.setPrimaryColor(getCurrentTextColor());
    }

    /**
     * The property that Shimmer's animator moves.
     */
    public void setGradientX(float gradientX) {
        shader.setTranslateX(gradientX);
    }

    @Override
    public boolean isReady() {
        return shader.isStarted();
    }

    @Override
    public void setShimmering(boolean isShimmering) {
        shader.setAnimating(isShimmering);
    }

    @Override
    public void setAnimationSetupCallback(ShimmerShader.AnimationSetupCallback callback) {
        shader.setAnimationSetupCallback(callback);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // TextView's constructor sets the colour before the shader exists
        if (shader != null) shader.setPrimaryColor(getCurrentTextColor());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Starting here waits until the view has a size to lay the gradient over.
        shader.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must come before super.onDraw so the text is painted with this frame's gradient
        // position.
        shader.applyMatrix();
        super.onDraw(canvas);
    }
}
