/*
 * Hosts a task page in a WebView and, for affiliate-ad tasks, makes the user stay 20 seconds on a
 * number of distinct pages before a finish button reports the task as done to the server. The
 * factory packs the URL, title, ad links, task type, required unique-page count and task id into
 * arguments, which onCreate reads back. onCreateView requests an interstitial ad and clears
 * cookies. onViewCreated sets up the host activity's toolbar. onActivityCreated then configures
 * the WebView and the activity's buttons. Page events from MyBrowser and the chrome client share
 * the timer, the visited-URL array and previousUrl, and they show or hide the activity's back,
 * back_app, counter and finish views.
 */
package com.torbelix.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torbelix.AppController;
import com.torbelix.Model.response.JioCompleteTask;
import com.torbelix.Model.response.JioDashboard;
import com.torbelix.R;
import com.torbelix.activities.MainActivity;
import com.torbelix.ui.TextViewRegular;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskViewFragment extends Fragment {

    /**
     * Argument keys shared by both newInstance overloads and onCreate; a key changed in one place
     * and not the other reads back as null or 0.
     */
    private static final String EXTRA_URL = "url";
    private static final String TITLE = "title";
    public static final String TASK_TYPE = "task_type";
    private static final String TASK_ID = "task_id";
    public static final String UNIQUE = "unique_click";
    public static final String ADS = "ads";
    /**
     * Task-type values compared with equals, so case and spacing must match the server string
     * exactly; any other type gets plain browsing with no external links and no timer.
     */
    private final String IIDERS = "IIDERS Websites", AFFILATED_ADS = "Affiliate Ad Click";

    /**
     * Links whose linkurl, when found inside a navigated URL, sends that URL to an external app
     * for IIDERS tasks; never null after onCreate.
     */
    private List<JioDashboard.Jiomoney.AdsLink> adsLinks = new ArrayList<>();
    private WebView webView;
    /**
     * Holds the URLs already credited; slots 0 to uniqueArrCount-1 are filled and the rest stay
     * null, and its length equals uniqueClick.
     */
    private String[] uniqueArr;
    private int uniqueArrCount;
    private ProgressBar mProgressBar;
    /**
     * previousUrl starts empty, so the first affiliate page always passes the "new page" check;
     * for IIDERS it instead stores the last page that is not on Facebook.
     */
    private String url = "", title, previousUrl = "", taskType;
    private MainActivity mainActivity;
    private int uniqueClick;
    /**
     * isUniqueArr is written when a page finishes loading and read later by the timer's onFinish,
     * so it reflects the most recent page check, not necessarily the page the timer started on.
     */
    boolean isUniqueArr = true, isTimerRunning = false;
    /**
     * At most one countdown is kept; every new page or page start cancels it and sets it to null
     * before a new one may begin.
     */
    private CountDownTimer countDownTimer;
    private String taskId;

    /**
     * Reads the arguments written by newInstance, so the fragment must be created through one of
     * those factories; getArguments() is otherwise null and this throws.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
        url = getArguments().getString(EXTRA_URL);
        title = getArguments().getString(TITLE);
        // Unchecked cast of whatever list was stored under ADS; with the two-argument factory
        // nothing is stored, so it is null and replaced below.
        adsLinks = (List<JioDashboard.Jiomoney.AdsLink>) getArguments().getSerializable(ADS);
        taskType = getArguments().getString(TASK_TYPE);
        uniqueClick = getArguments().getInt(UNIQUE);
        taskId = getArguments().getString(TASK_ID);
        if (adsLinks == null)
            adsLinks = new ArrayList<>();

        // One slot per required unique page, e.g. uniqueClick 3 gives three slots; with the short
        // factory uniqueClick reads as 0, so the array is empty and the affiliate flow goes
        // straight to the finish branch.
        uniqueArr = new String[uniqueClick];
    }

    /**
     * Builds a new interstitial on every call and shows it as soon as it loads, with no user
     * action; nothing keeps a reference to it beyond the listener.
     */
    private void showAd() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.intrestitial_test));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }

            public void onAdClosed() {
            }
        });

    }

    /**
     * Stops a running countdown so its callbacks no longer touch the activity's views, and hides
     * the timer bar that onViewCreated may have shown.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("On detached is called==========");
        if (isTimerRunning && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        mainActivity.findViewById(R.id.timer_rl).setVisibility(View.GONE);
    }

    /**
     * Full factory for task pages; taskType and uniqueClick drive the affiliate timer logic, and
     * adsLinks must be a Serializable list so that the Bundle can hold it.
     */
    public static TaskViewFragment newInstance(final String url, String title, final List<JioDashboard.Jiomoney.AdsLink> adsLinks, final String taskType, final int uniqueClick, final String taskId) {

        TaskViewFragment frag = new TaskViewFragment();
        Bundle args = new Bundle();
        args.putString(TASK_TYPE, taskType);
        args.putInt(UNIQUE, uniqueClick);
        args.putSerializable(EXTRA_URL, url);
        args.putSerializable(ADS, (Serializable) adsLinks);
        args.putSerializable(TITLE, title);
        args.putSerializable(TASK_ID, taskId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Short factory for plain pages: taskType is absent and becomes "" in onViewCreated,
     * uniqueClick reads as 0 and adsLinks becomes an empty list.
     */
    public static TaskViewFragment newInstance(final String url, String title) {

        TaskViewFragment frag = new TaskViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_URL, url);
        args.putSerializable(TITLE, title);

        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.task_view, container, false);
        webView = view.findViewById(R.id.web_view);
        mProgressBar = view.findViewById(R.id.pb);
        // The ad request and cookie wipe run each time the view is created, so every visit to a
        // task page starts without cookies from earlier pages.
        showAd();
        clearCookies();

        return view;
    }

    public void clearCookies() {
        // On API 22 and later the cookies are removed asynchronously and flushed; older versions
        // fall back to the CookieSyncManager sequence of sync, remove, stop and sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

    }

    /**
     * Runs before onActivityCreated, so taskType is made non-null here before the web clients
     * below call taskType.equals.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mainActivity.findViewById(R.id.help).setVisibility(View.GONE);
        mainActivity.findViewById(R.id.notification).setVisibility(View.GONE);
        if (TextUtils.isEmpty(taskType))
            taskType = "";

        // Affiliate tasks swap the menu icon for the timer bar; every other type keeps the menu
        // icon.
        if (taskType.equals(AFFILATED_ADS)) {
            mainActivity.findViewById(R.id.menuIcon).setVisibility(View.GONE);
            mainActivity.findViewById(R.id.timer_rl).setVisibility(View.VISIBLE);

        } else
            mainActivity.findViewById(R.id.menuIcon).setVisibility(View.VISIBLE);

        mainActivity.findViewById(R.id.card_view).setVisibility(View.VISIBLE);

        TextViewRegular homeTV = mainActivity.findViewById(R.id.homeTV);
        homeTV.setText(title);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The client must be set before loadUrl so the first page's start and finish events reach
        // MyBrowser.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The second setCacheMode call replaces the first, so pages load from cache when a copy
        // exists and otherwise from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(url);

        mainActivity.findViewById(R.id.back_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every activity in this task and starts a fresh MainActivity, so leaving
                // an affiliate page returns to a clean main screen.
                getActivity().finishAffinity();
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The progress meter will automatically disappear when we reach 100%
                mProgressBar.setProgress(progress);
                // Only a complete load changes state; the loading dialog that onPageStarted shows
                // is dismissed here.
                if (progress == 100) {

                    mProgressBar.setVisibility(View.GONE);
                    mainActivity.loadingDialog.dismiss();

                    if (taskType.equals(AFFILATED_ADS)) {

                        // Back on the starting URL no time is counted; the user is only offered
                        // the way back into the app.
                        if (view.getUrl().equalsIgnoreCase(url))
                            mainActivity.findViewById(R.id.back_app).setVisibility(View.VISIBLE);
                        else {
                            // Skips pages already handled in previousUrl, with substring matching;
                            // for example, if previousUrl is "a.com/x/y" then "a.com/x" counts as
                            // the same page and starts no new countdown.
                            if (!previousUrl.contains(view.getUrl())) {
                                previousUrl = view.getUrl();
                                if (countDownTimer != null)
                                    countDownTimer.cancel();
                                countDownTimer = null;
                                isTimerRunning = false;
                                System.out.println("url========" + view.getUrl());
                                // While fewer pages than required are credited, a new page may
                                // start a countdown; once the quota is met, the finish button is
                                // shown at once instead.
                                if (uniqueArrCount < uniqueClick) {
                                    isUniqueArr = true;
                                    // A page is not new if any credited URL contains it as a
                                    // substring, so revisiting a credited page, or a shorter URL
                                    // inside one, earns nothing.
                                    for (int i = 0; i < uniqueArr.length; i++) {
                                        if (uniqueArr[i] != null) {
                                            if (uniqueArr[i].contains(view.getUrl())) {
                                                isUniqueArr = false;
                                                break;
                                            }
                                        }

                                    }
                                    if (isUniqueArr) {
                                        if (isTimerRunning) {
                                            if (countDownTimer != null)
                                                countDownTimer.cancel();
                                            countDownTimer = null;
                                            isTimerRunning = false;
                                        }
                                        // 20 seconds with 1-second ticks; the counter shows 19, 18
                                        // and so on, and the back buttons stay hidden so that
                                        // leaving early is only possible by navigating inside the
                                        // page, which onPageStarted treats as cancelling the
                                        // countdown.
                                        countDownTimer = new CountDownTimer(20000, 1000) {

                                            public void onTick(long millisUntilFinished) {
                                                isTimerRunning = true;
                                                mainActivity.findViewById(R.id.back_app).setVisibility(View.GONE);
                                                mainActivity.findViewById(R.id.back).setVisibility(View.GONE);
                                                mainActivity.findViewById(R.id.counter).setVisibility(View.VISIBLE);
                                                ((TextView) mainActivity.findViewById(R.id.counter)).setText("" + millisUntilFinished / 1000);
                                                System.out.println("Seconds remaining: " + millisUntilFinished / 1000);
                                            }

                                            // On finishing, the current page is credited if it was
                                            // new; for example, with uniqueClick 2, the second
                                            // credited page raises uniqueArrCount to 2 and the
                                            // finish button appears.
                                            public void onFinish() {
                                                // Quota already met when time ran out: only the
                                                // finish button is shown and no further page is
                                                // credited.
                                                if (uniqueArrCount >= uniqueClick) {

                                                    mainActivity.findViewById(R.id.back_app).setVisibility(View.GONE);
                                                    mainActivity.findViewById(R.id.back).setVisibility(View.GONE);
                                                    mainActivity.findViewById(R.id.finish).setVisibility(View.VISIBLE);

                                                } else {
                                                    mainActivity.findViewById(R.id.back).setVisibility(View.VISIBLE);
                                                    if (isUniqueArr) {
                                                        if (uniqueArrCount >= uniqueClick) {
                                                            System.out.println("Job is finished");
                                                            mainActivity.findViewById(R.id.counter).setVisibility(View.GONE);
                                                            mainActivity.findViewById(R.id.finish).setVisibility(View.VISIBLE);

                                                        } else {
                                                            // The URL is read again at finish time, so the
                                                            // credited value is whatever the WebView shows after
                                                            // the 20 seconds.
                                                            uniqueArr[uniqueArrCount] = view.getUrl();
                                                            uniqueArrCount++;

                                                            System.out.println("Count of uniqueArrCount======" + uniqueArrCount);
                                                            mainActivity.findViewById(R.id.counter).setVisibility(View.GONE);
                                                            if (uniqueArrCount >= uniqueClick)
                                                                mainActivity.findViewById(R.id.finish).setVisibility(View.VISIBLE);
                                                        }
                                                    }

                                                    isTimerRunning = false;
                                                    countDownTimer = null;
                                                }

                                            }
                                        };
                                        countDownTimer.start();
                                    }
                                } else {
                                    mainActivity.findViewById(R.id.finish).setVisibility(View.VISIBLE);
                                    mainActivity.findViewById(R.id.back_app).setVisibility(View.GONE);
                                    mainActivity.findViewById(R.id.back).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Returns to the starting URL so the user can choose another page after a countdown ends.
        mainActivity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(url);
                mainActivity.findViewById(R.id.back).setVisibility(View.GONE);
            }
        });

        mainActivity.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports completion for the logged-in user's first login entry and this taskId;
                // it relies on mainActivity.login holding at least one entry.
                Call<JioCompleteTask> call = AppController.getInstance().apiInterface.JionetsComplete("https://www.sample-host.example/services/completetaskapi.php", mainActivity.login.get(0).userid, "Sk1PNzc5ODc4OTI3Mw==", taskId);
                mainActivity.loadingDialog.show();
                call.enqueue(new Callback<JioCompleteTask>() {
                    @Override
                    public void onResponse(Call<JioCompleteTask> call, Response<JioCompleteTask> response) {

                        mainActivity.loadingDialog.dismiss();
                        // isAdded keeps the callback from using getActivity() after the fragment
                        // has left, which would otherwise return null.
                        if (response != null && response.body() != null && isAdded()) {
                            // Status 0 means the server refused, and its message is shown; any
                            // other status counts as success.
                            if (response.body().jiomoney.status == 0)
                                Toast.makeText(getActivity(), response.body().jiomoney.message, Toast.LENGTH_LONG).show();
                            else {
                                // CLEAR_TASK with NEW_TASK replaces the whole back stack with one
                                // new MainActivity.
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                getActivity().finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JioCompleteTask> call, Throwable t) {
                        // A network failure only hides the dialog; the finish button stays visible
                        // so the user can try again.
                        mainActivity.loadingDialog.dismiss();
                    }
                });

            }
        });
    }

    /**
     * Keeps every navigation inside this WebView, except ad links on IIDERS tasks, and resets the
     * affiliate countdown on each page start.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {

            if (taskType.equals(IIDERS)) {
                // Ad links open in an external browser
                for (int i = 0; i < adsLinks.size(); i++) {
                    // Substring match against each ad link; the first match opens in an external
                    // app via ACTION_VIEW and the WebView does not load it.
                    if (pageUrl.contains(adsLinks.get(i).linkurl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(pageUrl));
                        startActivity(intent);
                        mProgressBar.setVisibility(View.GONE);

                        return true;
                    }
                }
            }

            // Loads the URL itself and returns true, so the WebView never hands links to other
            // apps on its own.
            view.loadUrl(pageUrl);
            if (taskType.equals(IIDERS)) {

                // Facebook share and mobile pages are not stored, so when Facebook's close-window
                // URL appears, the WebView returns to the last page outside Facebook.
                if (!(pageUrl.contains("https://www.facebook.com/sharer.php") || pageUrl.contains("https://m.facebook.com/")))
                    previousUrl = pageUrl;
                //In App Facebook
                if (pageUrl.contains("https://m.facebook.com/dialog/close_window"))
                    webView.loadUrl(previousUrl);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hides the inline progress bar and uses the activity's loading dialog instead, which
            // onProgressChanged dismisses at 100.
            mProgressBar.setVisibility(View.GONE);
            mainActivity.loadingDialog.show();
            // Any new page start, including redirects, cancels the countdown and hides finish,
            // counter and back, so time on one page is never carried over to another.
            if (countDownTimer != null)
                countDownTimer.cancel();
            countDownTimer = null;
            isTimerRunning = false;
            mainActivity.findViewById(R.id.finish).setVisibility(View.GONE);
            mainActivity.findViewById(R.id.counter).setVisibility(View.GONE);
            mainActivity.findViewById(R.id.back).setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);

            // Both buttons cancel the request, so a page with a certificate error never loads; the
            // dialog only informs the user.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Alert")
                    .setMessage("This is an issue in loading SSL content. The content can't be trusted, so it is closed.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    })
                    .show();
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            super.onPageFinished(view, pageUrl);
            System.out.println("Url=========" + pageUrl);
            if (taskType.equals(AFFILATED_ADS)) {
                // Once a load finishes with no countdown running, affiliate tasks offer back_app
                // on the starting URL and the back button on any other page.
                if (!isTimerRunning) {
                    if (url.equalsIgnoreCase(pageUrl))
                        mainActivity.findViewById(R.id.back_app).setVisibility(View.VISIBLE);
                    else
                        mainActivity.findViewById(R.id.back).setVisibility(View.VISIBLE);
                }
            } else if (pageUrl.contains("/housie/")) {
            }
        }
    }

}
