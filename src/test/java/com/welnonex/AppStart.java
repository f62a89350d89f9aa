/*
 * Drives the app through the Screens helpers, whose static port and server are shared with the
 * other tests. The port must be set before serverUp. Each stage feeds the next: the intent the
 * splash recorded is the one started, and texts are read only after awaitLoader returns.
 */
package com.welnonex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -q test -Dtest=AppStart): runs the app as Android would, under
 * Robolectric, with the text server stand-in on the port the app asks (8089). It launches Splash
 * through its launcher intent, lets the splash delay pass and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Screens.port = 8089;
        Screens.serverUp();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Activity splash = Screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            // Integer division drops the remainder, so 2500 ms gives 2 + 1 = 3; the added one
            // keeps the wait past the delay.
            Screens.idle(AppState.splashDelay / 1000 + 1);
            // Robolectric records the intent Splash launched without starting it, so it is started
            // explicitly on the next line.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Screens.start(next);
            Screens.awaitLoader();
            System.out.println("Landed on " + screen.getClass().getName() + ":");
            for (String text : Screens.visibleTexts(screen.getWindow().getDecorView(), true)) {
                System.out.println("  " + text.replace("\n", " "));
            }
        } finally {
            // Runs even when a step throws, so the server is always stopped and its port freed.
            Screens.server.stop();
        }
    }
}
