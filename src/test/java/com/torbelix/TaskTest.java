/*
 * Follows tasks from a dashboard card through the detail screen into the task's web view, and on
 * to the server's completion call. Helpers tap cards, drive the WebViewClient through the shadow
 * as a browser would, and advance the main looper so that the task's countdowns run. Visibility is
 * read as words, so one assert can cover the counter, back and finish views together. The sponsor
 * task needs two counted offer pages, each after a full 20-second stay, before Finish shows, and
 * completing it adds its rate of 5 on the server.
 */
package com.torbelix;

import static appserver.AppServer.*;
import static com.torbelix.DashboardTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListView;

import com.torbelix.activities.MainActivity;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class TaskTest extends AppTest {
    /**
     * SPONSOR is the affiliate task's title and LINK is its own page, which never counts as an
     * offer.
     */
    static final String SPONSOR = "Visit Sponsor Offers", LINK = "https://offers.partner.example/today";

    /**
     * First runs what is already due, then advances the clock by the given seconds and runs any
     * timers that fall due; idle(0) only flushes pending work.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Which of the views show, as "shown"/"hidden" words. */
    static String shown(MainActivity main, int... ids) {
        StringBuilder s = new StringBuilder();
        // Only VISIBLE reads as shown; INVISIBLE and GONE both read as hidden. If only the second
        // of two views shows, the result is "hidden shown". Every id must be in the current
        // layout, or this throws.
        for (int id : ids) s.append(main.findViewById(id).getVisibility() == View.VISIBLE ? " shown" : " hidden");
        return s.toString().trim();
    }

    /** Taps the task's dashboard card, then Complete Task on its detail; returns the task web view. */
    static WebView openTask(MainActivity main, String title) {
        card(main, title).performClick();
        idle(0);
        main.findViewById(R.id.complete_task).performClick();
        idle(0);
        // The lookup happens after the transaction has run, and gives null when Complete Task
        // opened nothing.
        return main.findViewById(R.id.web_view);
    }

    /** Follows a link in the web view as a browser would, then stays on the page for some seconds. */
    static void visit(WebView web, String url, int seconds) {
        ShadowWebView browser = shadowOf(web);
        // Finishes loading the current page before the next link is followed.
        browser.performSuccessfulPageLoadClientCallbacks();
        browser.getWebViewClient().shouldOverrideUrlLoading(web, url);
        // The seconds idled here are the stay on the new page that its countdown sees.
        idle(seconds);
    }

    @Test
    public void taskCardOpensDetailAndCompleteTaskOpensLink() {
        MainActivity main = signIn(ASHA_EMAIL, ASHA_PASSWORD);
        card(main, "Read Today's News").performClick();
        idle(0);
        // Joining the three texts with "|" lets one assert show all of them on failure.
        assertEquals("Read Today's News|Read the news page for at least one minute.|Complete Task", text(main, R.id.detail_title)
                + "|" + text(main, R.id.description) + "|" + text(main, R.id.complete_task));
        main.findViewById(R.id.complete_task).performClick();
        idle(0);
        WebView web = main.findViewById(R.id.web_view);
        assertEquals("https://news.example/today", shadowOf(web).getLastLoadedUrl());
        // A plain website task shows no timer.
        assertEquals("hidden", shown(main, R.id.timer_rl));

        List<String> answers = new ArrayList<>(); // a page whose certificate can't be trusted is never shown
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://news.example/today"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Only the absence of proceed is checked, so cancelling and doing nothing both pass.
        assertFalse(answers.contains("proceed"));
    }

    @Test
    public void completedTasksOpenNothing() {
        server.addCompletion(ASHA_ID, TASK_PLAIN, LocalDateTime.now());
        server.addCompletion(ASHA_ID, TASK_FEATURED, LocalDateTime.now());
        MainActivity main = signIn(ASHA_EMAIL, ASHA_PASSWORD);
        // performClick returns false when no click listener ran, so a completed card has no
        // listener.
        assertFalse(card(main, "Read Today's News").performClick());
        View item = openFeatured(main);
        assertEquals("Completed", text(item, R.id.taskView));
        item.performClick();
        idle(0);
        assertEquals("Completed", text(main, R.id.complete_task));
        main.findViewById(R.id.complete_task).performClick();
        idle(0);
        // No web view appears: Complete Task on a completed task opens nothing.
        assertNull(main.findViewById(R.id.web_view));
    }

    @Test
    public void affiliateTaskCountsPagesAndFinishes() {
        MainActivity main = signIn(ASHA_EMAIL, ASHA_PASSWORD);
        WebView web = openTask(main, SPONSOR);
        assertEquals("shown", shown(main, R.id.timer_rl));
        // Two offer pages, each with a full 20-second stay, are the two pages the sponsor task
        // asks for.
        visit(web, "https://offers.partner.example/offer/1", 20);
        visit(web, "https://offers.partner.example/offer/2", 20);
        assertEquals("shown", shown(main, R.id.finish)); // as the last countdown ends

        main.findViewById(R.id.finish).performClick();
        // Finish restarts MainActivity rather than returning to an earlier screen.
        Intent again = nextStarted(main);
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(server.completed(ASHA_ID, TASK_AFFILIATE));
        MainActivity next = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        // Waits for a dashboard call made after the completion call, so that the new activity
        // shows fresh data, and for loading to end.
        waitFor(() -> server.calls().lastIndexOf("dashboard") > server.calls().indexOf("completetaskapi") && !loadingShown(next));
        assertEquals(View.VISIBLE, card(next, SPONSOR).findViewById(R.id.done_img).getVisibility());
        // Asha has no other completion in this test, so the header's credits equal the sponsor
        // task's rate of 5.
        assertEquals("5", text(((ListView) next.findViewById(R.id.list_slidermenu)).getAdapter().getView(0, null, null), R.id.credit_val));
    }

    @Test
    public void affiliatePagesCountOnceAfterFullCountdown() {
        MainActivity main = signIn(ASHA_EMAIL, ASHA_PASSWORD);
        WebView web = openTask(main, SPONSOR);
        String offer = "https://offers.partner.example/offer/";
        visit(web, LINK, 20); // the task's own link is never counted
        // On the task's own page no counter shows, back_app shows and Finish stays hidden.
        assertEquals("hidden shown hidden", shown(main, R.id.counter, R.id.back_app, R.id.finish));
        visit(web, offer + 1, 19); // left before its countdown ends: not counted
        assertEquals("shown", shown(main, R.id.counter));
        visit(web, offer + 2, 20); // counted
        // With one page counted the counter is gone, back shows in place of back_app, and Finish
        // is still hidden.
        assertEquals("hidden shown hidden", shown(main, R.id.counter, R.id.back, R.id.finish));
        visit(web, offer + 3, 5);
        visit(web, offer + 2, 5); // counted before: no countdown
        assertEquals("hidden", shown(main, R.id.counter));
        visit(web, offer + 1, 5); // not counted before: countdown
        assertEquals("shown", shown(main, R.id.counter));
        // Fifteen more seconds bring the stay on offer 1 to 20 (5 + 15), which counts it as the
        // second page.
        idle(15);
        assertEquals("shown", shown(main, R.id.finish)); // two pages counted
        visit(web, offer + 3, 0); // and later pages offer Finish too
        assertEquals("shown", shown(main, R.id.finish));

        server.addCompletion(ASHA_ID, TASK_AFFILIATE, LocalDateTime.now()); // completed meanwhile
        main.findViewById(R.id.finish).performClick();
        waitFor(() -> server.calls().contains("completetaskapi") && !loadingShown(main));
        // The server refuses a second completion; the app shows that message and starts nothing.
        assertEquals("Task already completed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void completionAnsweredAfterLeavingTheTaskOpensNothing() {
        MainActivity main = signIn(ASHA_EMAIL, ASHA_PASSWORD);
        WebView web = openTask(main, SPONSOR);
        visit(web, "https://offers.partner.example/offer/1", 20);
        visit(web, "https://offers.partner.example/offer/2", 20);
        main.findViewById(R.id.finish).performClick();
        main.onBackPressed(); // back on the task's detail before the answer comes
        // Waits until the server has recorded the completion, so its answer has arrived after back
        // was pressed.
        waitFor(() -> server.completed(ASHA_ID, TASK_AFFILIATE) && !loadingShown(main));
        // The late answer must not start MainActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void iidersTaskSendsAdLinksOutside() {
        MainActivity main = signIn(ASHA_EMAIL, ASHA_PASSWORD);
        WebView web = openTask(main, "Explore IIDERS Websites");
        // The client takes over the ad link (it returns true) and sends it out as a VIEW intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sponsor.example/deal?id=7"));
        Intent outside = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://sponsor.example/deal?id=7", outside.getDataString());
        // A page on the task's own site is loaded in the web view instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.iiders.example/about");
        assertEquals("https://www.iiders.example/about", shadowOf(web).getLastLoadedUrl());
        // Loading in place starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    static View openFeatured(MainActivity main) {
        // Screen 5 is the featured list. The wait covers the request, the grid being attached and
        // its adapter being set.
        switchTo(main, 5);
        waitFor(() -> !loadingShown(main) && main.findViewById(R.id.task_grid) != null
                && ((RecyclerView) main.findViewById(R.id.task_grid)).getAdapter() != null);
        RecyclerView grid = main.findViewById(R.id.task_grid);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Only one of the server's tasks is featured, so the grid holds exactly one item.
        assertEquals(1, grid.getAdapter().getItemCount());
        View item = grid.getChildAt(0);
        assertEquals("Join Our Channel|10", text(item, R.id.taskContent) + "|" + text(item, R.id.taskRs));
        return item;
    }

    @Test
    public void featuredTasksFillGridAndOpenDetail() {
        MainActivity main = signIn(RAVI_EMAIL, RAVI_PASSWORD);
        switchTo(main, 5);
        // Leaving before the featured list arrives must not break a later visit. The wait below
        // lets both the onetimetasks answer and the second dashboard answer land first.
        switchTo(main, 1); // left before the task list comes
        waitFor(() -> server.calls().contains("onetimetasks") && Collections.frequency(server.calls(), "dashboard") == 2
                && !loadingShown(main));
        View item = openFeatured(main);
        assertEquals("Pending", text(item, R.id.taskView));
        item.performClick();
        idle(0);
        assertEquals("Join Our Channel|Complete Task", text(main, R.id.detail_title) + "|" + text(main, R.id.complete_task));
    }
}
