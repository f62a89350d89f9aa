package com.romainpiel.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

/**
 * Applies a Shimmer effect to a {@link Shimmerable} view
 * through the {@code start} method.
 *
 */

public class Shimmer {

    private int repeatCount;
    private long duration;

    // 1 animates right to left, anything else left to right
    private int direction;

    private long startDelay;

    private ObjectAnimator animator;
    private Animator.AnimatorListener animatorListener;

    /**
     * Defaults: ObjectAnimator.INFINITE repeats, 1000 ms per sweep, no start delay, left to right.
     */
    public Shimmer() {
        repeatCount = ObjectAnimator.INFINITE;
        duration = 1000;
        startDelay = 0;
        direction = 0;
    }

    /**
     * Setters return this for chaining. Their values are read only when start builds the animator,
     * so a running animation keeps its old settings.
     */
    public Shimmer setStartDelay(long startDelay)
    {
        this.startDelay = startDelay;
        return this;
    }

    public Shimmer setRepeatCount(int repeatCount)
    {
        this.repeatCount = repeatCount;
        return this;
    }

    /**
     *
     * @return true if the Animation is started, its start delay included
     */
    public boolean isAnimating()
    {
        return animator != null && animator.isStarted();
    }

    public Shimmer setDuration(long duration)
    {
        this.duration = duration;
        return this;
    }

    public <V extends View & Shimmerable> void start(final V view)
    {
        // A second start while started, its start delay included, is ignored. The animator is
        // cleared in onAnimationEnd, which also fires after cancel, so start works again after that.
        if (isAnimating()) {
            return;
        }

        // The view may not be set up yet; in that case wait for its setup callback
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                ((Shimmerable) view).setShimmering(true);

                // Width is read when the runnable runs, after setup, so the sweep spans the
                // laid-out width. For example, a 300 px view moves gradientX from 0 to 300.
                int textWidth = view.getWidth();

                float fromX;
                float toX;
                if (direction == 1) {
                    fromX = textWidth;
                    toX = 0;
                } else {
                    fromX = 0;
                    toX = textWidth;
                }

                // ObjectAnimator drives the "gradientX" property by name, so the view must expose
                // setGradientX(float).
                animator = ObjectAnimator.ofFloat(view, "gradientX", new float[]{fromX, toX});
                animator.setRepeatCount(repeatCount);
                animator.setDuration(duration);
                animator.setStartDelay(startDelay);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((Shimmerable) view).setShimmering(false);

                        // postInvalidateOnAnimation exists only from API 16; older devices fall
                        // back to postInvalidate.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.postInvalidate();
                        } else {
                            view.postInvalidateOnAnimation();
                        }

                        animator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // The external listener is added after the internal one, so it sees onAnimationEnd
                // after shimmering is already off.
                if (animatorListener != null)
                    animator.addListener(animatorListener);
                animator.start();
            }
        };
        Shimmerable shimmerable = (Shimmerable) view;

        if (!shimmerable.isReady()) {
            shimmerable.setAnimationSetupCallback(new ShimmerShader.AnimationSetupCallback() {
                @Override
                public void onShimmerSetup(View shimmerView) {
                    runnable.run();
                }
            });

        } else {
            runnable.run();
        }
    }

    /**
     * Cancels current animation or does nothing if not animating
     */
    public void cancel()
    {
        if (animator != null)
        {
            // With the default infinite repeat count, cancel is the only path to onAnimationEnd.
            animator.cancel();
        }
    }
}
