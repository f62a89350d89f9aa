/*
 * Base for the screen tests, run under Robolectric. Before each test it starts the local text
 * server, points AppState at it and clears the text loader's static state by reflection. Tests
 * then load a language, start activities from a class or from the intent another screen fired,
 * advance the main looper's clock, and read views back. Expected texts come from the same
 * stubs/content files the server serves, so a test and the app read one source. The loader works
 * in real time, so the waits here sleep instead of idling the looper.
 */
package com.welnonex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.data.CardTextLoader;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the text server stand-in, the loader's wait, starting the
 * screen an intent names, and reading what a screen shows. Each test starts with the server up
 * and no texts loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /**
     * This is static, so one server serves every test that shares the class; serverUp builds it
     * only when it is absent.
     */
    static ContentServer server;
    /**
     * Starts at 0, and that value is handed to the first server. After that it holds the reported
     * port, so a restart after serverDown reuses it and AppState's address stays the same.
     */
    static int port;

    @Before
    public void serveTexts() throws Exception {
        serverUp();
        // The loader holds these as static fields, which would carry loaded texts or a pending
        // request from one test into the next. With all three null, getSection answers null and
        // awaitLoader sees no request running.
        for (String name : new String[]{"sections", "loadedLanguage", "pendingLanguage"}) {
            // These are static fields, so the instance argument is null.
            loaderField(name).set(null, null);
        }
    }

    /** Starts the text server stand-in (again, on the same port) and points the app at it. */
    static void serverUp() throws IOException {
        if (server == null) {
            server = new ContentServer(port, new File("stubs/content").getAbsoluteFile());
            port = server.getPort();
        }
        // Set on every call, even when the server was already up, so the app always sees this
        // server's address.
        AppState.contentServer = "http://localhost:" + port + "/";
    }

    static void serverDown() {
        // Needs a running server. Clearing the field lets the next serverUp build a new one.
        server.stop();
        server = null;
    }

    private static Field loaderField(String name) throws NoSuchFieldException {
        Field field = CardTextLoader.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Waits, in real time, until the loader has no request running. */
    static void awaitLoader() throws Exception {
        // Polls every 20 ms for at most 500 rounds, about ten seconds, then returns without
        // failing. A load still running by then shows up later as a failed assertion.
        for (int i = 0; i < 500 && loaderField("pendingLanguage").get(null) != null; i++) {
            Thread.sleep(20);
        }
    }

    static void loadTexts(String language) throws Exception {
        CardTextLoader.setLanguage(language);
        awaitLoader();
    }

    /** A text as the server's content file holds it. */
    static String text(String language, int section, int key) throws IOException {
        for (String line : Files.readAllLines(new File("stubs/content/" + language + ".txt").toPath())) {
            // Lines hold section, key and text separated by tabs. The prefix ends in a tab, so
            // section 7 key 10 does not match key 100, and the split limit of 3 keeps any tabs
            // inside the text.
            if (line.startsWith(section + "\t" + key + "\t")) return line.split("\t", 3)[2];
        }
        throw new AssertionError("no text " + section + "/" + key);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts and shows the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. Its class name selects the activity type, and that
        // type is not checked against T.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and makes it visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // One second of looper clock runs the work the screen posted while starting.
        idle(1);
        return activity;
    }

    /** Waits, in real time, for the activity to start another screen, then starts and shows it. */
    static <T extends Activity> T startedBy(Activity activity) throws Exception {
        Intent next = null;
        // Each round sleeps 20 ms and idles the main looper, so a start posted from another thread
        // gets to run. After 500 rounds with no intent, start receives null and fails.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return start(next);
    }

    static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle(1);
        return activity;
    }

    /** The page of the pager on screen. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each page's left edge sits at its offset in the pager, so the page whose left equals
            // the scroll is the one on screen. With 1000-pixel pages, page 2 has left 2000 and is
            // shown when scrollX is 2000.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page on screen");
    }

    /** Turns the pager to the page and returns it once shown. */
    static View showPage(ViewPager pager, int position) {
        // There is no smooth scroll, so the scroll lands at once, and the idle lets the page lay
        // out.
        pager.setCurrentItem(position, false);
        idle(1);
        return currentPage(pager);
    }

    static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String shared(Activity activity) {
        // Takes the next started intent, the share, off the queue, so a second call sees the
        // intent after it.
        return shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The texts of the views shown, top to bottom: on screen only, or scrolled to as well. */
    static List<String> visibleTexts(View view, boolean onScreen) {
        List<String> texts = new ArrayList<>();
        // isShown requires the view and every ancestor to be visible. getGlobalVisibleRect is
        // false for a view clipped out of the window, so onScreen leaves out views scrolled away.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0
                && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Parents come before their children, and children come in child order, which the
                // tests take as top to bottom.
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i), onScreen));
            }
        }
        return texts;
    }
}
