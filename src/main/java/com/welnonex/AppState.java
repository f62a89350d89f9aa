/*
 * Holds app-wide constants that other code reads: a log tag, the splash duration, fixed feature
 * flags for premium, interstitials and analytics, and the text server's base address. The address
 * is the one field that can change at run time.
 */
package com.welnonex;

/**
 * The app's settings.
 */
public class AppState {

    public static final String TAG = "HoroscopeApp";

    /** How long the splash screen shows, in ms. */
    public static final int splashDelay = 2500;

    public static final boolean premium = false;

    public static final boolean firstInterstitialDisabled = false;

    public static final boolean secondInterstitialDisabled = false;

    public static final boolean analyticsDisabled = false;

    public static final Boolean analyticsEnabled = Boolean.TRUE;

    /** The text server that CardTextLoader asks for the texts of a language. */
    public static String contentServer = "http://localhost:8089/";
}
