/*
 * Base class for the Robolectric tests: around each test it registers Picasso's provider,
 * publishes the server's base URL in the api.server property, and afterwards clears the property
 * and stops the server. Its helpers drive the app as a user would and let answers from the
 * server's threads reach the main looper by idling it repeatedly until a condition holds. signIn,
 * openMain and switchTo are the entry points the subclasses combine.
 */
package com.torbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.torbelix.activities.MainActivity;
import com.torbelix.activities.SignInActivity;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** Starts the app's server replacement for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * A new server for each test; subclasses read calls() and change its answers through it.
     */
    protected AppServer server;

    @Before
    public void startServer() {
        server = new AppServer(0).start();
        System.setProperty("api.server", server.baseUrl());
        // Picasso.get() needs this provider to have been created; the authority is the app's id
        // followed by the provider's name.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.torbelix.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        // Clearing the property keeps one test's server address from reaching the next test.
        System.clearProperty("api.server");
        server.stop();
    }

    /** Runs the main looper while the app's calls are answered, until done holds (10 s at most). */
    protected static void waitFor(BooleanSupplier done) {
        // 1000 rounds with a 10 ms sleep give the 10 s limit; a condition that becomes true after
        // about 35 ms of server work is met on roughly the fourth round.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping gives the server and the app's worker threads time to answer between idles.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop so that a timeout fails with this message.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        // Peeking leaves the intent in place; the get below removes it, so the next call sees only
        // later starts.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in through the form and opens the MainActivity that sign-in starts. */
    protected MainActivity signIn(String email, String password) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.signInEmailET, email);
        type(signIn, R.id.signInPasswordET, password);
        signIn.findViewById(R.id.signInBT).performClick();
        Intent main = nextStarted(signIn);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return openMain(main);
    }

    /** Starts MainActivity and waits until it has called the dashboard once and the loading dialog is gone. */
    protected MainActivity openMain(Intent intent) {
        // The baseline matters when a test opens MainActivity several times: each opening must add
        // exactly one dashboard call.
        int dashboards = Collections.frequency(server.calls(), "dashboard");
        // The intent may be null, as DashboardTest passes when reopening the activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> Collections.frequency(server.calls(), "dashboard") == dashboards + 1 && !loadingShown(activity));
        return activity;
    }

    /** Opens drawer item n and its screen at once, without running the main looper: answers on their way arrive after. */
    protected static void switchTo(MainActivity main, int n) {
        ListView list = main.findViewById(R.id.list_slidermenu);
        // The list position also serves as the row id; position 0 is the drawer header.
        list.performItemClick(list, n, n);
        // Runs the fragment transaction now, so the new screen's views exist when this returns.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searching from the decor view also finds views inside fragments added to the activity.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static boolean loadingShown(MainActivity activity) {
        return activity.loadingDialog.isShowing();
    }
}
