package com.romainpiel.shimmer;

/**
 * Ids of the View XML elements
 *
 */
public final class ShimmerStyleable
{
    /**
     * ShimmerView_reflectionColor is the index into this array, so the two must change together.
     */
    public static final int[] ShimmerView = { R.attr.reflectionColor };
    public static final int ShimmerView_reflectionColor = 0;
}
