/*
 * Checks the dashboard MainActivity shows after sign-in: the task cards in its pager, the credit
 * header of the drawer, the alerts and notification screen it raises, the earnings panel, and the
 * cards and icons that open web pages. Each test sets the server's data first, such as
 * completions, version and notification text, because the dashboard reads them while it opens.
 * Alerts are collected from every AlertDialog shown during the test, so counts span several
 * MainActivity instances.
 */
package com.torbelix;

import static appserver.AppServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelix.activities.MainActivity;
import com.torbelix.activities.NewAppDialogActivity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import me.crosswall.lib.coverflow.core.PagerContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DashboardTest extends AppTest {
    /**
     * Message of the alert shown when a user's profile has no mobile number.
     */
    static final String PROFILE_MSG = "Please complete your profile to withdraw your earnings.";

    /** The pager card showing this task title. */
    static View card(MainActivity main, String title) {
        // Only pages the pager has attached as children are searched, so a card that is not laid
        // out is reported missing.
        ViewPager pager = ((PagerContainer) main.findViewById(R.id.pager_container)).getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++)
            if (text(pager.getChildAt(i), R.id.tvSportTitle).equals(title)) return pager.getChildAt(i);
        throw new AssertionError("no card " + title);
    }

    static List<String> alerts() {
        // ShadowDialog lists every dialog shown during the test; only AlertDialogs are kept,
        // mapped to their message text.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
                .map(d -> ((TextView) d.findViewById(android.R.id.message)).getText().toString()).collect(Collectors.toList());
    }

    @Test
    public void dashboardShowsTasksCreditsAndMessages() {
        server.addCompletion(ASHA_ID, TASK_PLAIN, LocalDateTime.now());
        // A server version that differs from the app's brings up the update alert asserted below.
        server.setVersion(2);
        server.setNotification("Try our new quiz app");
        MainActivity main = signIn(ASHA_EMAIL, ASHA_PASSWORD);

        assertEquals(3, ((PagerContainer) main.findViewById(R.id.pager_container)).getViewPager().getAdapter().getCount());
        View sponsor = card(main, "Visit Sponsor Offers");
        assertEquals("Open the sponsor page and click 2 different offers.", text(sponsor, R.id.tvSportSubtitle));
        assertEquals(View.GONE, sponsor.findViewById(R.id.done_img).getVisibility());
        assertEquals(View.VISIBLE, card(main, "Read Today's News").findViewById(R.id.done_img).getVisibility());

        // Row 0 of the drawer adapter is the header holding the credit fields.
        View header = ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter().getView(0, null, null);
        assertEquals("2", text(header, R.id.credit_val));
        assertEquals("Credits are added as soon as a task is completed.", text(header, R.id.credit_msg));

        // Asha's profile, stored at sign-in, has a mobile number: no profile alert.
        assertEquals(List.of("A new version of the app is available. Please update to continue earning."), alerts());
        // The notification text set on the server opens NewAppDialogActivity, built here from the
        // started intent to read its message.
        Intent notice = nextStarted(main);
        assertEquals("Try our new quiz app",
                text(Robolectric.buildActivity(NewAppDialogActivity.class, notice).setup().get(), R.id.newAppMsgTV));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Intent update = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torbelix", update.getDataString());
    }

    @Test
    public void profileAlertOnlyOnFirstVisitWithoutMobile() {
        MainActivity main = signIn(RAVI_EMAIL, RAVI_PASSWORD);
        assertEquals(List.of(PROFILE_MSG), alerts()); // server version is the app's: no update offer
        assertNull(shadowOf(main).getNextStartedActivity()); // no notification

        // A second visit: the list still holds only the first alert, so no new profile alert was
        // shown.
        openMain(null);
        assertEquals(1, alerts().size());
    }

    @Test
    public void earningsCardShowsEarningsAndCloses() {
        LocalDateTime now = LocalDateTime.now();
        // Completions today and one, five and twenty days ago feed the panel's four period fields.
        server.addCompletion(ASHA_ID, TASK_AFFILIATE, now);
        server.addCompletion(ASHA_ID, TASK_IIDERS, now.minusDays(1));
        server.addCompletion(ASHA_ID, TASK_PLAIN, now.minusDays(5));
        server.addCompletion(ASHA_ID, TASK_FEATURED, now.minusDays(20));
        MainActivity main = signIn(ASHA_EMAIL, ASHA_PASSWORD);
        View panel = main.findViewById(R.id.lastEsrnDetailsRL);

        main.findViewById(R.id.mainEarnDetalsCd).performClick();
        // The panel becomes visible only once the earning answer arrives.
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("5 3 10 20", String.join(" ", text(panel, R.id.todayRs),
                text(panel, R.id.yesterdayRs), text(panel, R.id.lastWeekRs), text(panel, R.id.lastMonthRs)));

        // Closing hides the panel without another earning call, as the count of one shows.
        main.findViewById(R.id.mainEarnDetalsCd).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1, server.calls().stream().filter("earning"::equals).count());

        // Reopening fetches again; with a 500 answer the panel stays hidden.
        server.answerStatus("earning", 500);
        main.findViewById(R.id.mainEarnDetalsCd).performClick();
        waitFor(() -> server.calls().stream().filter("earning"::equals).count() == 2 && !loadingShown(main));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void dashboardCardsAndIconsOpenWebViews() {
        String dvid = "device-42";
        // The Android id set here is the dvid value expected in the web page addresses.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, dvid);
        signIn(ASHA_EMAIL, ASHA_PASSWORD);
        String site = "https://www.taskapp.example/";
        Object[][] cases = {
                {R.id.game_card, "One Click Housie", site + "housie/home.php?uid=U1001&dvid=" + dvid},
                {R.id.game_img, "One Click Housie", site + "housie/home.php?uid=U1001&dvid=" + dvid},
                {R.id.contest_card, "Exciting Contests", site + "start-contest.php?uid=1&dvid=" + dvid},
                {R.id.contest_img, "Exciting Contests", site + "start-contest.php?uid=1&dvid=" + dvid},
                {R.id.help, "FAQ", site + "faq.php"},
                {R.id.notification, "Notification", site + "usernotifications.php?uid=U1001&dvid=" + dvid}};
        for (Object[] c : cases) {
            // A fresh MainActivity for each case, so every click starts from the dashboard rather
            // than from the previous web view.
            MainActivity main = openMain(null);
            main.findViewById((int) c[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], text(main, R.id.homeTV));
            // Each click sets the title bar to the case's title and loads the case's address into
            // the web view.
            assertEquals(c[2], shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }
}
