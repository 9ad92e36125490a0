/*
 * Drives the main screen's slide-out drawer under Robolectric and checks what each row does.
 * Native rows change the top-bar title, web rows open a TaskViewFragment on SITE with the user's
 * ids in the query, the rate row starts a store intent, and back behaves differently depending on
 * the screen. Each drawer tap goes through tapDrawerItem: it opens the drawer, lets slide draw
 * frames until the drawer settles, clicks a row by adapter position, and slides again so the new
 * screen is in place before the test checks it. Row numbers count the header as row 0.
 */
package com.torbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelix.activities.MainActivity;
import com.torbelix.fragments.DashboardFragment;
import com.torbelix.fragments.TaskViewFragment;
import com.torbelix.util.Util;

import java.time.Duration;
import java.time.LocalDateTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

public class DrawerNavigationTest extends AppTest {

    /**
     * Every drawer web page is expected under this base; the path and query from each test's table
     * are appended to it.
     */
    private static final String SITE = "https://www.earnhub.example/";

    /**
     * Runs the main-looper work that falls due within one second of looper time, which is enough
     * for the transaction or request a tap posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the drawer slide: its animation advances as the window is drawn, frame by frame. */
    private static void slide(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor so that the whole drawer is drawn on each frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty steps of 50 ms give 1.5 seconds of looper time, with one draw per step, so both
        // the animation frames and any work posted when the animation ends run before the caller
        // checks.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    /** Opens the drawer with the menu icon and taps item n (row 0 is the header). */
    private static void tapDrawerItem(Activity activity, int n) {
        activity.findViewById(R.id.menuIcon).performClick();
        slide(activity);
        // Fails right away if the icon did not open the drawer, instead of clicking a row in a
        // closed list.
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        ListView list = activity.findViewById(R.id.list_slidermenu);
        // ListView children are indexed from the first visible row, so n is shifted before
        // getChildAt; with row 0 at the top, tapping row 14 clicks child 14. A row scrolled out of
        // view gives a null child, and the click is then made with no view.
        list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, n);
        // The second slide lets the closing animation and the chosen screen's transaction finish
        // before the caller looks at the screen.
        slide(activity);
    }

    /**
     * Drawer taps set this title to the tapped row's label, so tests compare the two.
     */
    private static String topBar(Activity activity) {
        return text(activity, R.id.homeTV);
    }

    /**
     * Returns the fragment now held by the container every screen replaces, or null before any
     * screen is added.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    private static String loadedUrl(MainActivity activity) {
        // This works only while the shown fragment has a web_view. On any other screen the lookup
        // yields null and this throws a NullPointerException.
        WebView web = shown(activity).getView().findViewById(R.id.web_view);
        // Gives the URL recorded from the last loadUrl call; nothing is fetched.
        return shadowOf(web).getLastLoadedUrl();
    }

    private static MainActivity storedLoginMain() {
        // Builds and resumes MainActivity directly, without the sign-in screen. It therefore
        // depends on what earlier calls in the same test left stored, which is why every caller
        // signs in first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void drawerShowsHeaderAndTitleTapOpensItsScreen() {
        // One completed plain task is worth 2 on the server, which sums task rates, so the header
        // must show "2".
        server.addCompletion(AppServer.ASHA_ID, AppServer.TASK_PLAIN, LocalDateTime.now());
        MainActivity main = signIn(AppServer.ASHA_EMAIL, AppServer.ASHA_PASSWORD);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ListView list = main.findViewById(R.id.list_slidermenu);
        main.findViewById(R.id.menuIcon).performClick();
        slide(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // There are 18 rows: the header at 0 plus items 1 to 17, where 17 is the logout row that
        // SignInTest taps.
        assertEquals(18, list.getAdapter().getCount());
        // Row 0 is the header view, so its credit views are looked up inside child 0.
        TextView credits = list.getChildAt(0).findViewById(R.id.credit_val);
        TextView message = list.getChildAt(0).findViewById(R.id.credit_msg);
        assertEquals("2", credits.getText().toString());
        // This text is the credit message the server sent with the login answer.
        assertEquals("Credits are added as soon as a task is completed.", message.getText().toString());

        // The tour ends on row 1 so that the last screen reached is the dashboard asserted after
        // the loop.
        int[] screens = {3, 2, 5, 8, 1};
        for (int n : screens) {
            // The label is read from a fresh adapter view before the tap, so the top bar is
            // compared with the row's own text and not with a fixed string.
            String title = ((TextView) list.getAdapter().getView(n, null, list).findViewById(R.id.title)).getText().toString();
            tapDrawerItem(main, n);
            // The drawer must close itself after an item tap.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            assertEquals(title, topBar(main));
        }
        assertTrue(shown(main) instanceof DashboardFragment);
    }

    @Test
    public void drawerWebPagesOpenTaskViewOnTheirUrl() {
        // A stored push token under "token" becomes the dvid in the URLs below.
        Util.saveObject(RuntimeEnvironment.getApplication(), "tok123", "token");
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        // Each entry holds a row, its expected title and the URL after SITE. Housie and
        // withdrawals send the "U1002" uid, while contests send the numeric user id 2; all three
        // also send dvid. The task report sends only uid, and the static pages send nothing.
        String[][] pages = {
                {"6", "One Click Housie", "housie/home.php?uid=U1002&dvid=tok123"},
                {"7", "Exciting Contests", "start-contest.php?uid=2&dvid=tok123"},
                {"9", "Withdrawals", "withdrawals.php?uid=U1002&dvid=tok123"},
                {"10", "Task Report", "taskreport.php?uid=U1002"},
                {"11", "Privacy Policy", "privacy-policy.php"},
                {"12", "Terms of use", "terms-of-use.php"},
                {"13", "Payment terms", "payment-term.php"},
                {"15", "Contact us", "contact.php"},
                {"16", "FAQ", "faq.php"}};
        for (String[] page : pages) {
            tapDrawerItem(main, Integer.parseInt(page[0]));
            // The page title is the assertion message, so a failure names the page.
            assertTrue(page[1], shown(main) instanceof TaskViewFragment);
            assertEquals(page[1], topBar(main));
            assertEquals(SITE + page[2], loadedUrl(main));
        }

        // Without a stored push token the device id is the Android id.
        Util.delObject(RuntimeEnvironment.getApplication(), "token");
        // The Android id is set through the shadow settings provider so that the expected dvid is
        // known.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        // A new activity is built after the token removal, keeping the sign-in from the start of
        // the test.
        MainActivity again = storedLoginMain();
        tapDrawerItem(again, 6);
        assertEquals(SITE + "housie/home.php?uid=U1002&dvid=a1b2c3", loadedUrl(again));
    }

    @Test
    public void rateUsOpensStorePageElseWebPage() {
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        tapDrawerItem(main, 14);
        // Robolectric does not check activities by default, so the market intent is recorded as
        // started even though nothing resolves it.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.torbelix"), store.getData());

        // No store app: only a browser answers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.torbelix"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        // The browser resolves only an intent equal to this web intent, so the market intent stays
        // unresolved.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        tapDrawerItem(main, 14);
        // Only the data is compared, because the started intent is built by the app and not by
        // this test.
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void backOnDashboardAsksThenExitsWithinTwoSeconds() {
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60)); // a device has been up for a while
        // The first press only warns; the activity stays open.
        main.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Three seconds after the first press the window has passed, so this press warns again
        // instead of exiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Clearing the toast makes sure the next assert sees a new warning and not the first one.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // One second after the last warning is within the two-second window, so this press
        // finishes the activity.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backFromHousieOrContestRestartsMain() {
        // Signs in once; each pass then builds its own activity with storedLoginMain.
        signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        for (int n : new int[]{6, 7}) {
            MainActivity main = storedLoginMain();
            tapDrawerItem(main, n);
            // Back from rows 6 and 7 finishes the activity and starts MainActivity anew instead of
            // showing an earlier screen.
            main.onBackPressed();
            assertTrue(main.isFinishing());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backElsewhereGoesToPreviousScreen() {
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        // The help icon opens the FAQ page; idle lets its transaction run.
        main.findViewById(R.id.help).performClick();
        idle();
        assertEquals("FAQ", topBar(main));
        // A screen opened by the help icon returns to the dashboard on back and keeps the activity
        // open.
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof DashboardFragment);
        assertEquals("Dashboard", topBar(main));
        assertFalse(main.isFinishing());

        // A drawer screen keeps no back stack: back leaves the app.
        tapDrawerItem(main, 3);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Unlike back from rows 6 and 7, nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
