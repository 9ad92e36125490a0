/*
 * Shows a task page in a WebView and drives the host activity's toolbar controls around it.
 * onCreate unpacks the arguments that newInstance packed and loads an interstitial ad.
 * onViewCreated sets up the toolbar for the task type, and onActivityCreated configures the
 * WebView, loads the start URL and wires the back_app, back and finish buttons. For affiliate-ad
 * tasks, each newly reached page runs a 20-second countdown, and once uniqueClick distinct pages
 * are counted, finish reports completion to the server. The timer, its running flag and
 * previousUrl are shared between the WebView callbacks and the button listeners.
 */
package com.obberen.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.obberen.Model.response.JioDashboard;
import com.obberen.R;
import com.obberen.activities.MainActivity;
import com.torbelix.ui.TextViewRegular;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskViewFragment extends Fragment {
    private static final String EXTRA_URL = "url";
    private static final String TITLE = "title";
    private static final String TASK_ID = "task_id";
    public static final String TASK_TYPE = "task_type";
    public static final String UNIQUE = "unique_click";
    public static final String ADS = "ads";
    /**
     * Matched against taskType to choose the external-link handling in MyBrowser.
     */
    private final String IIDERS = "IIDERS Websites";
    /**
     * Matched against taskType to turn on the timer bar, the countdown and page counting.
     */
    private final String AFFILATED_ADS = "Affiliate Ad Click";
    private WebView webView;
    private ProgressBar mProgressBar;
    private String url = "";
    private String title;
    private String taskType;
    /**
     * Number of distinct pages that must be counted before finish appears; it also sizes
     * uniqueArr.
     */
    private int uniqueClick;
    private CountDownTimer countDownTimer;
    private List<JioDashboard.Jiomoney.AdsLink> adsLinks = new ArrayList<>();
    private MainActivity mainActivity;
    private InterstitialAd mInterstitialAd;
    /**
     * Count of filled uniqueArr slots, which is also the index the next counted URL is written to.
     */
    private int uniqueArrCount;
    /**
     * URLs already counted; unfilled slots stay null.
     */
    private String[] uniqueArr;
    /**
     * Result of the last lookup in uniqueArr; the countdown's onFinish reads it again.
     */
    boolean isUniqueArr = true;
    private String taskId;
    /**
     * Used in two ways: in IIDERS mode it is the last non-Facebook page, and in affiliate mode it
     * is the last page a countdown was considered for.
     */
    private String previousUrl = "";
    /**
     * Set by the first tick and cleared on finish or navigation; onPageFinished and onDetach
     * consult it.
     */
    boolean isTimerRunning = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        url = getArguments().getString(EXTRA_URL);
        title = getArguments().getString(TITLE);
        // This is null when the two-argument newInstance built the fragment, so it is replaced by
        // an empty list and the link loops see size 0.
        adsLinks = (List<JioDashboard.Jiomoney.AdsLink>) getArguments().getSerializable(ADS);
        taskType = getArguments().getString(TASK_TYPE);
        // getInt yields 0 when the key is absent, giving an empty uniqueArr.
        uniqueClick = getArguments().getInt(UNIQUE);
        taskId = getArguments().getString(TASK_ID);
        if (adsLinks == null)
            adsLinks = new ArrayList<>();
        uniqueArr = new String[uniqueClick];
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.intrestitial_test));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown as soon as it loads, on top of whatever page is displayed.
                mInterstitialAd.show();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("On detached is called==========");
        // Stops the countdown so its ticks no longer touch the activity's views, and hides the
        // timer bar that affiliate mode showed.
        if (isTimerRunning && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        mainActivity.findViewById(R.id.timer_rl).setVisibility(View.GONE);
    }

    public static TaskViewFragment newInstance(String url, String title, List<JioDashboard.Jiomoney.AdsLink> adsLinks, String taskType, int uniqueClicks, String taskId) {
        TaskViewFragment fragment = new TaskViewFragment();
        Bundle args = new Bundle();
        args.putString(TASK_TYPE, taskType);
        args.putInt(UNIQUE, uniqueClicks);
        // The strings are stored with putSerializable; getString in onCreate still reads them,
        // because the Bundle keeps the same String object.
        args.putSerializable(EXTRA_URL, url);
        args.putSerializable(ADS, (Serializable) adsLinks);
        args.putSerializable(TITLE, title);
        args.putSerializable(TASK_ID, taskId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves out task type, ads, clicks and id, so taskType becomes "" and uniqueClick 0, and
     * neither the IIDERS branch nor the affiliate branch runs.
     */
    public static TaskViewFragment newInstance(String url, String title) {
        TaskViewFragment fragment = new TaskViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_URL, url);
        args.putSerializable(TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_view, container, false);
        webView = view.findViewById(R.id.web_view);
        mProgressBar = view.findViewById(R.id.pb);
        // Runs every time the view is created, so each task page starts without cookies from
        // earlier pages.
        clearCookies();
        return view;
    }

    public void clearCookies() {
        // API 22 and later use the async removeAllCookies plus flush; older releases wrap the
        // legacy removal calls in a CookieSyncManager start/stop/sync.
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity.findViewById(R.id.help).setVisibility(View.GONE);
        // Normalising to "" lets the equals calls in MyBrowser and the chrome client skip a null
        // check; this runs before onActivityCreated starts loading.
        if (TextUtils.isEmpty(taskType)) {
            taskType = "";
        }
        if (taskType.equals(AFFILATED_ADS)) {
            mainActivity.findViewById(R.id.menuIcon).setVisibility(View.GONE);
            mainActivity.findViewById(R.id.timer_rl).setVisibility(View.VISIBLE);
        } else {
            mainActivity.findViewById(R.id.menuIcon).setVisibility(View.VISIBLE);
        }
        mainActivity.findViewById(R.id.card_view).setVisibility(View.VISIBLE);
        TextViewRegular textViewRegular = mainActivity.findViewById(R.id.homeTV);
        textViewRegular.setText(title);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // In IIDERS mode, a URL containing any ad link's linkurl goes to an external
            // ACTION_VIEW handler, and returning true keeps the WebView on its current page.
            if (taskType.equals(IIDERS)) {
                for (int i = 0; i < adsLinks.size(); i++) {
                    if (url.contains(adsLinks.get(i).linkurl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        mProgressBar.setVisibility(View.GONE);
                        return true;
                    }
                }
            }
            // Every other URL is loaded in this WebView, and returning true keeps the WebView from
            // loading it a second time.
            view.loadUrl(url);
            if (taskType.equals(IIDERS)) {
                // Example: page A, then the Facebook sharer, then close_window; previousUrl stays
                // A and the WebView reloads A once the share dialog closes.
                if (!url.contains("https://www.facebook.com/sharer.php") && !url.contains("https://m.facebook.com/"))
                    previousUrl = url;
                if (url.contains("https://m.facebook.com/dialog/close_window"))
                    webView.loadUrl(previousUrl);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.GONE);
            // The loading dialog opened here is dismissed by the chrome client at progress 100.
            mainActivity.loadingDialog.show();
            // Any new navigation abandons a running countdown, so a page left before 20 seconds is
            // never counted; finish, counter and back stay hidden until the page settles.
            if (countDownTimer != null)
                countDownTimer.cancel();
            countDownTimer = null;
            isTimerRunning = false;
            mainActivity.findViewById(R.id.finish).setVisibility(View.GONE);
            mainActivity.findViewById(R.id.counter).setVisibility(View.GONE);
            mainActivity.findViewById(R.id.back).setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // With no countdown running, the start URL gets back_app and any other page gets back;
            // the comparison uses the field url, not the parameter.
            if (taskType.equals(AFFILATED_ADS) && !isTimerRunning) {
                if (TaskViewFragment.this.url.equalsIgnoreCase(url))
                    mainActivity.findViewById(R.id.back_app).setVisibility(View.VISIBLE);
                else
                    mainActivity.findViewById(R.id.back).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The later call wins, so the cache mode ends as LOAD_CACHE_ELSE_NETWORK and cached copies
        // are served before the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(url);
        // back_app closes every activity in the task and starts a fresh MainActivity.
        mainActivity.findViewById(R.id.back_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finishAffinity();
                getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
                // All the bookkeeping waits for progress 100, which can arrive more than once for
                // the same page.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mainActivity.loadingDialog.dismiss();
                    if (taskType.equals(AFFILATED_ADS)) {
                        // The start URL never counts; it only shows back_app.
                        if (view.getUrl().equalsIgnoreCase(url)) {
                            mainActivity.findViewById(R.id.back_app).setVisibility(View.VISIBLE);
                        } else {
                            // Repeated 100-progress callbacks for the same page, or a page whose
                            // URL occurs in previousUrl, skip everything below, so the countdown
                            // is not restarted or counted twice in a row.
                            if (!previousUrl.contains(view.getUrl())) {
                                previousUrl = view.getUrl();
                                if (countDownTimer != null)
                                    countDownTimer.cancel();
                                countDownTimer = null;
                                isTimerRunning = false;
                                System.out.println("url========" + view.getUrl());
                                // While fewer than uniqueClick pages are counted, a fresh page may
                                // start a countdown; otherwise finish is shown straight away.
                                if (uniqueArrCount < uniqueClick) {
                                    isUniqueArr = true;
                                    // The check uses contains, so a URL that is a substring of an
                                    // already counted one is treated as seen and gets no
                                    // countdown.
                                    for (int i = 0; i < uniqueArr.length; i++) {
                                        if (uniqueArr[i] != null && uniqueArr[i].contains(view.getUrl())) {
                                            isUniqueArr = false;
                                            break;
                                        }

                                    }
                                    if (isUniqueArr) {
                                        if (isTimerRunning) {
                                            if (countDownTimer != null)
                                                countDownTimer.cancel();
                                            countDownTimer = null;
                                            isTimerRunning = false;
                                        }
                                        // Runs 20000 ms in 1000 ms ticks, and the counter shows
                                        // whole seconds left (19500 ms shows 19). Each tick also
                                        // hides back and back_app so the page cannot be left
                                        // through them.
                                        countDownTimer = new CountDownTimer(20000, 1000) {
                                            public void onTick(long millisUntilFinished) {
                                                isTimerRunning = true;
                                                mainActivity.findViewById(R.id.back_app).setVisibility(View.GONE);
                                                mainActivity.findViewById(R.id.back).setVisibility(View.GONE);
                                                mainActivity.findViewById(R.id.counter).setVisibility(View.VISIBLE);
                                                ((TextView) mainActivity.findViewById(R.id.counter)).setText("" + millisUntilFinished / 1000);
                                                System.out.println("Seconds remaining: " + millisUntilFinished / 1000);
                                            }

                                            public void onFinish() {
                                                // Shows finish if other countdowns already reached
                                                // the target; otherwise shows back and counts this
                                                // page if it was new.
                                                if (uniqueArrCount >= uniqueClick) {
                                                    mainActivity.findViewById(R.id.back_app).setVisibility(View.GONE);
                                                    mainActivity.findViewById(R.id.back).setVisibility(View.GONE);
                                                    mainActivity.findViewById(R.id.finish).setVisibility(View.VISIBLE);
                                                } else {
                                                    mainActivity.findViewById(R.id.back).setVisibility(View.VISIBLE);
                                                    if (isUniqueArr) {
                                                        if (uniqueArrCount>=uniqueClick) {
                                                            System.out.println("Job is finished");
                                                            mainActivity.findViewById(R.id.counter).setVisibility(View.GONE);
                                                            mainActivity.findViewById(R.id.finish).setVisibility(View.VISIBLE);
                                                        }else {
                                                            // Example with uniqueClick 2: the first new page
                                                            // fills slot 0 and the count becomes 1, so only back
                                                            // shows; a second distinct page fills slot 1, the
                                                            // count becomes 2 and finish appears.
                                                            uniqueArr[uniqueArrCount] = view.getUrl();
                                                            uniqueArrCount = uniqueArrCount + 1;
                                                            System.out.println("Count of uniqueArrCount======" + uniqueArrCount);
                                                            mainActivity.findViewById(R.id.counter).setVisibility(View.GONE);
                                                            if (uniqueArrCount >= uniqueClick)
                                                                mainActivity.findViewById(R.id.finish).setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                    // Clearing these lets onPageFinished and the next
                                                    // page start a countdown again.
                                                    isTimerRunning = false;
                                                    countDownTimer = null;
                                                }
                                            }
                                        }.start();
                                    }
                                } else {
                                    // The target is already met, so only finish is offered and
                                    // both back buttons are hidden.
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
        mainActivity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the start URL, where the progress callback shows back_app.
                webView.loadUrl(url);
                mainActivity.findViewById(R.id.back).setVisibility(View.GONE);
            }
        });
        mainActivity.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports completion for taskId on behalf of the first login entry's userid;
                // enqueue runs the request off the main thread and calls back on it.
                Call<JioCompleteTask> call = AppController.getInstance().apiInterface.JionetsComplete("https://www.taskserver.example/services/completetaskapi.php", mainActivity.login.get(0).userid, "Sk1PNzc5ODc4OTI3Mw==", taskId);
                mainActivity.loadingDialog.show();
                call.enqueue(new Callback<JioCompleteTask>() {
                    @Override
                    public void onResponse(Call<JioCompleteTask> call, Response<JioCompleteTask> response) {
                        mainActivity.loadingDialog.dismiss();
                        // isAdded guards against a reply that arrives after the fragment has left.
                        // Status 0 shows the server's message; any other status restarts
                        // MainActivity as a new, cleared task.
                        if (response != null && response.body() != null && isAdded()) {
                            if (response.body().jiomoney.status == 0) {
                                Toast.makeText(getActivity(), response.body().jiomoney.message, Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JioCompleteTask> call, Throwable t) {
                        // A failure only closes the dialog, with no message; finish stays visible,
                        // so the request can be sent again.
                        mainActivity.loadingDialog.dismiss();
                    }
                });
            }
        });
    }
}
