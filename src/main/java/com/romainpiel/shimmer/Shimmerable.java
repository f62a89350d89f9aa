/*
 * Lets Shimmer start, stop and check a view's animation without knowing the view's class.
 */
package com.romainpiel.shimmer;

/**
 * A view that Shimmer can animate: it also exposes a "gradientX" property for the animator.
 */
public interface Shimmerable {

    void setShimmering(boolean isShimmering);

    boolean isReady();

    void setAnimationSetupCallback(ShimmerShader.AnimationSetupCallback callback);
}
