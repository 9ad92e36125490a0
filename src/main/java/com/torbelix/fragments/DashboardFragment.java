/*
 * Shows the home dashboard inside MainActivity. onCreate reads the preferences and the cached
 * login list. onActivityCreated shows a one-time alert when the profile has no mobile number,
 * fills the game and contest tiles from the cached profile and wires their clicks to
 * TaskViewFragment pages keyed by user id and device token. It then requests dashboard data, whose
 * result list feeds a cover-flow ViewPager through MyPagerAdapter. onResume shows the header icons
 * again and binds them to the notification and FAQ pages. The login, deviceToken and dashboard
 * fields are shared by these handlers, and dashboard is only filled by the network callback.
 */
package com.torbelix.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleveroad.fanlayoutmanager.FanLayoutManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torbelix.AppController;
import com.torbelix.Model.response.JioDashboard;
import com.torbelix.Model.response.JioEarning;
import com.torbelix.Model.response.JioMoneyLogin;
import com.torbelix.Model.response.JioProfile;
import com.torbelix.R;
import com.torbelix.activities.MainActivity;
import com.torbelix.activities.NewAppDialogActivity;
import com.torbelix.adapter.DashboardAdapter;
import com.torbelix.data.PrefManager;
import com.torbelix.ui.SharedTransitionSet;
import com.torbelix.ui.TextViewRegular;
import com.torbelix.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Assumes its host is MainActivity: getActivity() is cast to it, and its login list,
 * loadingDialog, Alert and updateCredits are used directly.
 */
public class DashboardFragment extends Fragment {
    /**
     * Last dashboard response. It stays null until the request in onActivityCreated returns, and
     * the pager card clicks and both onClick methods read its adslink.
     */
    JioDashboard dashboard;
    private DashboardAdapter mAdapter;
    private ImageView gameImg, contestImg;
    private CardView gameCard, contestCard, mainEarnDetalsCd;
    private JioProfile jioProfile;
    private PrefManager prefManager;
    /**
     * Login results restored by Util.getObject under the key "login". The tile handlers take uid
     * or userid from element 0.
     */
    private List<JioMoneyLogin.Jiomoney.Result> login;
    MainActivity mainActivity;
    /**
     * Stored token, or the device's ANDROID_ID when none could be read. It is appended as dvid to
     * the game and contest URLs.
     */
    private String deviceToken;
    /**
     * Filled only by the earnings request started from the earnings card.
     */
    private TextViewRegular todayRs, yesterdayRs, lastWeekRs, lastMonthTV;
    private RelativeLayout lastEsrnDetailsRL;
    private ImageView refreshIcon;
    private AdView mAdView;

    /**
     * Arguments bundle is empty; the fragment takes no parameters.
     */
    public static DashboardFragment newInstance() {
        Bundle args = new Bundle();

        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up before any view exists, so onActivityCreated can read the first-run flag and the
        // login list.
        prefManager = new PrefManager(getActivity());
        mainActivity = (MainActivity) getActivity();
        // Unchecked cast: whatever Util stored under "login" must be this list type or a
        // ClassCastException is thrown here.
        login = (List<JioMoneyLogin.Jiomoney.Result>) Util.getObject(getActivity(), "login");
    }

    /**
     * Package-visible so FanItemClickListener can read and change the selected card;
     * deselectIfSelected uses it too.
     */
    FanLayoutManager mFanLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Look up the AdView as a resource and load a request.
        mAdView = getActivity().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this fragment, for example after a page pushed onto the back
        // stack is popped. The header icons are made visible and the two listeners are bound again
        // each time.
        mainActivity.findViewById(R.id.menuIcon).setVisibility(View.VISIBLE);
        mainActivity.findViewById(R.id.help).setVisibility(View.VISIBLE);
        mainActivity.findViewById(R.id.notification).setVisibility(View.VISIBLE);
        mainActivity.findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = null;
                // Util.getObject may throw. Any failure leaves token null and falls back to
                // ANDROID_ID below.
                try {
                    token = (String) Util.getObject(getActivity(), "token");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (token == null) {
                    token = Settings.Secure.getString(getActivity().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }

                // The notification page gets the first login entry's uid and the token as dvid.
                // Here MainActivity's login list is read, not this fragment's copy.
                TaskViewFragment fragment = TaskViewFragment.newInstance("https://www.taskapp.example/usernotifications.php?uid=" + mainActivity.login.get(0).uid + "&dvid=" + token, "Notification");
                // Replacing root under tag "detail" and adding to the back stack lets Back bring
                // the dashboard back, which triggers onResume again.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment, "detail").addToBackStack(null).commit();
            }
        });
        mainActivity.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskViewFragment fragment = TaskViewFragment.newInstance("https://www.taskapp.example/faq.php", "FAQ");
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment, "detail").addToBackStack(null).commit();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jioProfile = (JioProfile) Util.getObject(getActivity(), "profile");
        // Only on the first run: prompts through MainActivity.Alert when no profile is cached or
        // its mobile number is empty. The flag is cleared in both cases, so the prompt appears at
        // most once per install.
        if (prefManager.isFirstTime()) {
            if (jioProfile == null) {
                mainActivity.Alert();
            } else {
                if (TextUtils.isEmpty(jioProfile.jiomoney.getResult().getMobileno())) {
                    mainActivity.Alert();
                }
            }
            prefManager.setFirstTime(false);
        }

        todayRs = getActivity().findViewById(R.id.todayRs);
        yesterdayRs = getActivity().findViewById(R.id.yesterdayRs);
        lastWeekRs = getActivity().findViewById(R.id.lastWeekRs);
        lastMonthTV = getActivity().findViewById(R.id.lastMonthRs);

        refreshIcon = getActivity().findViewById(R.id.refreshIcon);

        gameImg = getActivity().findViewById(R.id.game_img);
        contestImg = getActivity().findViewById(R.id.contest_img);
        mainEarnDetalsCd = getActivity().findViewById(R.id.mainEarnDetalsCd);
        lastEsrnDetailsRL = getActivity().findViewById(R.id.lastEsrnDetailsRL);
        gameCard = getActivity().findViewById(R.id.game_card);
        contestCard = getActivity().findViewById(R.id.contest_card);
        // Shows the host's card view and sets the host title to "Dashboard".
        mainActivity.findViewById(R.id.card_view).setVisibility(View.VISIBLE);
        ((TextViewRegular) mainActivity.findViewById(R.id.homeTV)).setText("Dashboard");
        // Without a cached profile both images keep their layout defaults. With one, an empty URL
        // sets a bundled drawable as background, and otherwise Picasso loads the remote image,
        // with fit() resizing it to the ImageView.
        if (jioProfile != null) {
            if (TextUtils.isEmpty(jioProfile.getJiomoney().getSettingdata().getContestimageurl())) {
                contestImg.setBackgroundResource(R.drawable.contestnewimage);
            } else
                Picasso.get().load(jioProfile.getJiomoney().getSettingdata().getContestimageurl()).fit().into(contestImg);
            if (TextUtils.isEmpty(jioProfile.getJiomoney().getSettingdata().getGameimageurl())) {
                gameImg.setBackgroundResource(R.drawable.housie);
            } else
                Picasso.get().load(jioProfile.getJiomoney().getSettingdata().getGameimageurl()).fit().into(gameImg);
        }
        // Same token lookup and ANDROID_ID fallback as the notification click, done once and kept
        // in the field for the tile handlers.
        try {
            deviceToken = (String) Util.getObject(getActivity(), "token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceToken == null) {
            deviceToken = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // The image and the card of each tile open the same page. These transactions are not added
        // to the back stack, unlike the header links.
        gameImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.taskapp.example/housie/home.php?uid=" + login.get(0).uid + "&dvid=" + deviceToken;
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, TaskViewFragment.newInstance(url, "One Click Housie"), "one_click_housie").commit();
            }
        });
        contestImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contest link passes login.get(0).userid as uid, where the housie link passes
                // uid.
                String url = "https://www.taskapp.example/start-contest.php?uid=" + login.get(0).userid + "&dvid=" + deviceToken;
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, TaskViewFragment.newInstance(url, "Exciting Contests"), "contest").commit();
            }
        });
        gameCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.taskapp.example/housie/home.php?uid=" + login.get(0).uid + "&dvid=" + deviceToken;
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, TaskViewFragment.newInstance(url, "One Click Housie"), "one_click_housie").commit();
            }
        });
        contestCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.taskapp.example/start-contest.php?uid=" + login.get(0).userid + "&dvid=" + deviceToken;
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, TaskViewFragment.newInstance(url, "Exciting Contests"), "contest").commit();
            }
        });

        // Toggles the earnings panel. An open panel closes at once and the icon turns to -90. A
        // closed panel opens only after fresh figures arrive, so each opening fetches the earnings
        // again.
        mainEarnDetalsCd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lastEsrnDetailsRL.getVisibility() == View.VISIBLE) {
                    lastEsrnDetailsRL.setVisibility(View.GONE);
                    refreshIcon.setRotation(-90);
                } else {
                    mainActivity.loadingDialog.show();
                    // The endpoint, MainActivity's first userid and a fixed key string go into
                    // every call; the loading dialog stays up until a callback dismisses it.
                    Call<JioEarning> call = AppController.getInstance().apiInterface.JionetsEarning("https://www.taskapp.example/services/earning.php", mainActivity.login.get(0).userid, "Sk1PNzc5ODc4OTI3Mw==");
                    call.enqueue(new Callback<JioEarning>() {
                        @Override
                        public void onResponse(Call<JioEarning> call, final Response<JioEarning> response) {
                            mainActivity.loadingDialog.dismiss();
                            // Retrofit gives a null body for unsuccessful responses. The dialog is
                            // already dismissed and the panel stays closed.
                            if (response.body() == null)
                                return;
                            // Prefixing "" turns each figure into a String. setText then shows the
                            // value as text instead of taking a number as a resource id.
                            todayRs.setText("" + response.body().getJiomoney().getResult().getTodayEarning());
                            yesterdayRs.setText("" + response.body().getJiomoney().getResult().getYesterdayEarning());
                            lastWeekRs.setText("" + response.body().getJiomoney().getResult().getLast7DaysEarning());
                            lastMonthTV.setText("" + response.body().getJiomoney().getResult().getLast30DaysEarning());

                            // Visibility is checked again instead of assuming the panel is still
                            // closed. On the usual path the panel opens and the icon turns to 90.
                            if (lastEsrnDetailsRL.getVisibility() == View.VISIBLE) {
                                lastEsrnDetailsRL.setVisibility(View.GONE);
                                refreshIcon.setRotation(-90);
                            } else {
                                lastEsrnDetailsRL.setVisibility(View.VISIBLE);
                                refreshIcon.setRotation(90);
                            }
                        }

                        @Override
                        public void onFailure(Call<JioEarning> call, Throwable t) {
                            mainActivity.loadingDialog.dismiss();
                            // Cancels the call and leaves the panel as it was.
                            call.cancel();
                        }
                    });
                }
            }
        });
        // The dashboard request runs on every onActivityCreated under the shared loading dialog,
        // which both callbacks dismiss first.
        mainActivity.loadingDialog.show();
        Call<JioDashboard> call = AppController.getInstance().apiInterface.JionetsDaskBord("https://www.taskapp.example/services/dashboard.php", mainActivity.login.get(0).userid, "Sk1PNzc5ODc4OTI3Mw==");
        call.enqueue(new Callback<JioDashboard>() {
            @Override
            public void onResponse(Call<JioDashboard> call, final Response<JioDashboard> response) {
                mainActivity.loadingDialog.dismiss();
                // The outer catch swallows any exception while handling the body, such as a null
                // body or a null getActivity() after detach. The pager then simply stays empty.
                try {
                    dashboard = response.body();
                    // Offer an update when the server reports a newer version code.
                    try {
                        PackageManager manager = getActivity().getPackageManager();
                        PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                        int versionCode = info.versionCode;
                        // Example: installed versionCode 12 and server version 13 shows the update
                        // dialog; an equal or lower server version shows nothing.
                        if (dashboard.jiomoney.version > versionCode) {
                            Alert(dashboard.jiomoney.updateMessage, dashboard.jiomoney.updateURL);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The pager is built only when the result list is non-null. Before that, a
                    // non-empty notification string goes to NewAppDialogActivity as the change_app
                    // extra and the host's credit total is updated.
                    if (dashboard.getJiomoney().result != null) {
                        if (!TextUtils.isEmpty(dashboard.getJiomoney().notification)) {
                            startActivity(new Intent(getActivity(), NewAppDialogActivity.class).putExtra("change_app", dashboard.getJiomoney().notification));
                        }
                        mainActivity.updateCredits(dashboard.getJiomoney().totalcredits);

                        PagerContainer mContainer = getActivity().findViewById(R.id.pager_container);
                        ViewPager pager = mContainer.getViewPager();
                        PagerAdapter adapter = new MyPagerAdapter(dashboard.getJiomoney().result);
                        pager.setAdapter(adapter);
                        // Setting the offscreen limit to the item count keeps every page alive, so
                        // instantiateItem runs once per card instead of during scrolling.
                        pager.setOffscreenPageLimit(adapter.getCount());
                        // Opens on the second card so it has a neighbour on each side. ViewPager
                        // clamps the index to the last item when the list is shorter.
                        pager.setCurrentItem(1);
                        pager.setClipChildren(false);
                        // Scale, margin and space are all zero, leaving a 25 degree Y rotation as
                        // the only non-zero transform setting.
                        new CoverFlow.Builder()
                                .with(pager)
                                .scale(0.0f)
                                .pagerMargin(0.0f)
                                .spaceSize(0.0f)
                                .rotationY(25f)
                                .build();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JioDashboard> call, Throwable t) {
                mainActivity.loadingDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Inflates one dashboard_item view per result when the pager asks for it. The view itself is
     * the page key, which is why isViewFromObject compares identity and destroyItem removes that
     * same view.
     */
    class MyPagerAdapter extends PagerAdapter {
        private final LayoutInflater mLayoutInflater;
        List<JioDashboard.Jiomoney.Result> mItems = new ArrayList<>();

        MyPagerAdapter(List<JioDashboard.Jiomoney.Result> items) {
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Keeps the caller's list by reference, replacing the empty default.
            this.mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View itemView = mLayoutInflater.inflate(R.layout.dashboard_item, container, false);
            final JioDashboard.Jiomoney.Result item = mItems.get(position);
            ImageView done = itemView.findViewById(R.id.done_img);
            TextView tvSportTitle = itemView.findViewById(R.id.tvSportTitle);
            TextView tvSportSubtitle = itemView.findViewById(R.id.tvSportSubtitle);
            TextView tvRound = itemView.findViewById(R.id.tvSportRound);
            ImageView ivSportPreview = itemView.findViewById(R.id.ivSportPreview);
            TextView tvTime = itemView.findViewById(R.id.tvTime);
            TextView tvDayPart = itemView.findViewById(R.id.tvDayPart);
            tvSportTitle.setText(item.title);
            // Instructions are parsed as HTML, so their markup is rendered as styled text.
            tvSportSubtitle.setText(Html.fromHtml(item.instructions));
            // imageurl is treated as a path and prefixed with the site root before Picasso loads
            // it.
            Picasso.get().load("http://www.taskapp.example/" + item.imageurl).into(ivSportPreview);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Gives each page a distinct transition name, e.g. "shared2" for position 2.
                ivSportPreview.setTransitionName("shared" + String.valueOf(position));
            }
            // pending 1 makes the card open DetailFragment with the dashboard's adslink and hides
            // the done mark. pending 0 shows the mark and leaves the card without a click
            // listener. Any other value changes neither.
            if (item.pending == 1) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DetailFragment fragment = DetailFragment.newInstance(item, dashboard.jiomoney.adslink);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment, "detail").addToBackStack(null).commit();
                    }
                });
                done.setVisibility(View.GONE);
            } else if (item.pending == 0) {
                done.setVisibility(View.VISIBLE);
            }


            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Update prompt that cannot be dismissed by tapping outside. Yes opens the link through
     * ACTION_VIEW and No only closes the dialog.
     */
    final void Alert(final String Message, final String link) {
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Update Available")
                .setCancelable(false)
                .setMessage(Message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        arg0.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).show();
    }

    /**
     * Opens the detail for a fan card with a shared-element transition from the tapped view. It
     * needs mAdapter and dashboard to be set and API 21 for the transition calls.
     * FanItemClickListener calls it once the card has straightened.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View view, int pos) {
        DetailFragment fragment = DetailFragment.newInstance(mAdapter.getModelByPos(pos), dashboard.jiomoney.adslink);
        fragment.setSharedElementEnterTransition(new SharedTransitionSet());
        fragment.setEnterTransition(new Fade());
        setExitTransition(new Fade());
        fragment.setSharedElementReturnTransition(new SharedTransitionSet());
        getActivity().getSupportFragmentManager().beginTransaction()
                .addSharedElement(view, "shared")
                .replace(R.id.root, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Variant for versions below Lollipop: same detail fragment and back-stack entry, no
     * transitions.
     */
    public void onClick(int pos) {
        DetailFragment fragment = DetailFragment.newInstance(mAdapter.getModelByPos(pos), dashboard.jiomoney.adslink);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Returns true when a fan card was selected and has now been deselected, so the caller can
     * treat the event as handled; returns false when nothing was selected.
     */
    public boolean deselectIfSelected() {
        if (mFanLayoutManager.isItemSelected()) {
            mFanLayoutManager.deselectItem();
            return true;
        }
        return false;
    }

}
