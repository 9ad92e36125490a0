/*
 * Hosts the app's main screen: a drawer whose list items put fragments into the R.id.root
 * container, open web pages inside TaskViewFragment, launch the store listing, or sign the user
 * out. onCreate must run first, because it builds the drawer, its credit header, the device id and
 * the login list that later URL choices read. Every drawer tap goes through displayView, which
 * clears the back stack and commits a replacement under a tag. onBackPressed uses those tags to
 * choose between a double-press exit on the dashboard, a full restart from the two web-game pages,
 * or the default back action.
 */
package com.obberen.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.obberen.Model.response.JioMoneyLogin;
import com.torbelix.Model.wrapper.NavDrawerItem;
import com.obberen.R;
import com.torbelix.adapter.NavDrawerListAdapter;
import com.obberen.data.PrefManager;
import com.obberen.fragments.DashboardFragment;
import com.torbelix.fragments.FeaturedTaskFragment;
import com.torbelix.fragments.OffersFragment;
import com.torbelix.fragments.PaymentSettingsFrag;
import com.torbelix.fragments.ProfileFragment;
import com.torbelix.activities.SignInActivity;
import com.obberen.fragments.TaskViewFragment;
import com.obberen.fragments.UpdateReferralFragment;
import com.torbelix.ui.LoadingDialog;
import com.torbelix.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    public LoadingDialog loadingDialog;
    /**
     * Stored login results; displayView builds user-specific URLs from the first entry's uid or
     * userid fields, and onCreate replaces this empty list with the stored value.
     */
    public  List<JioMoneyLogin.Jiomoney.Result> login=new ArrayList<>();
    /**
     * Device identifier sent as the dvid query parameter; onCreate sets it from the stored token
     * or, when that is missing, from the secure Android ID.
     */
    String deviceId = "";
    /**
     * Last fragment chosen by displayView; it is kept between calls, so a position that no case
     * handles commits the previous fragment again.
     */
    Fragment mFragment = null;
    private NavDrawerListAdapter adapter;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private String[] navMenuTitles;
    /**
     * Time of the last dashboard back press from elapsedRealtime, compared against a 2000 ms
     * window.
     */
    private long mLastClick = 0;
    /**
     * Back presses counted inside that window; reaching 1 exits the app.
     */
    private int count = 0;
    private PrefManager prefManager;
    private TextView totalCreditsTxt, creditMsgTxt;
    private View headerView;

    /**
     * Writes a credit value and the PrefManager credit message into the drawer header; those
     * header views exist only after onCreate has run.
     */
    public void updateCredits(String val){
        totalCreditsTxt.setText(val);
        creditMsgTxt.setText(prefManager.getcreditmsg());
    }

    /**
     * Shows the PrefManager profile message in a dialog that back and outside touches cannot
     * cancel, so Ok is the only way to close it.
     */
    private void Alert() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Alert")
                .setCancelable(false)
                .setMessage(prefManager.getprofilemsg())
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer);
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        prefManager = new PrefManager(this);
        // The first-time flag is cleared right after the alert is shown, so the alert appears on
        // one launch only, even if it is never answered.
        if (prefManager.isFirstTime()) {
            Alert();
            prefManager.setFirstTime(false);
        }
        // Subscribes this install to the Firebase Cloud Messaging topic news on every creation.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.list_slidermenu);
        loadingDialog = new LoadingDialog(this);
        navDrawerItems = new ArrayList<NavDrawerItem>();
        // The adapter holds this same list object, so addNavigationItems must fill navDrawerItems
        // in place rather than replace it, or the drawer will not show the items.
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);
        addNavigationItems();
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        ImageView menuIcon = findViewById(R.id.menuIcon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because addHeaderView attaches it; the header takes list
        // position 0, so each menu title sits at its array index plus one and the first title
        // reaches case 1 in displayView.
        headerView = layoutInflater.inflate(R.layout.drawer_header_view, null, false);
        totalCreditsTxt = headerView.findViewById(R.id.credit_val);
        creditMsgTxt = headerView.findViewById(R.id.credit_msg);
        mDrawerList.addHeaderView(headerView);
        String deviceToken = null;
        // A failed token read is only logged, which leaves deviceToken null so the ANDROID_ID
        // fallback below applies.
        try {
            deviceToken = (String) Util.getObject(this, "token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceToken == null) {
            deviceToken = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        deviceId = deviceToken;
        // Replaces the login list with the stored object without a null check, so the URL cases in
        // displayView depend on a login having been saved earlier.
        login = (List<JioMoneyLogin.Jiomoney.Result>) Util.getObject(this, "login");
        // Opens the dashboard, as if the first drawer title had been tapped.
        displayView(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps a drawer position to a screen: cases 1–5 and 8 create native fragments, cases 6–7 and
     * 9–16 set a URL and title that become a TaskViewFragment, and cases 14 and 17 leave the
     * screen and return before any transaction. For example, position 10 builds
     * taskreport.php?uid= plus the uid of login entry 0, titled Task Report, and commits it with
     * an empty tag.
     */
    private void displayView(int position) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        if (drawerOpen)
            mDrawerLayout.closeDrawer(mDrawerList);
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            // Requests one pop per back-stack entry so the new screen does not sit on top of
            // earlier ones; any exception is only logged.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.menuIcon).setVisibility(View.VISIBLE);
        // url stays empty for the native fragment cases, which keeps the check below from
        // replacing them with a TaskViewFragment.
        String tag = "", url = "", title = "";
        switch (position) {
            case 1:
                tag = "dashboard";
                mFragment = DashboardFragment.newInstance();
                break;
            case 2:
                tag = "update_referral";
                mFragment = UpdateReferralFragment.newInstance();
                break;
            case 3:
                tag = "profile";
                mFragment = ProfileFragment.newInstance();
                break;
            case 4:
                tag = "payment";
                mFragment = PaymentSettingsFrag.newInstance();
                break;
            case 5:
                tag = "featured";
                mFragment = FeaturedTaskFragment.newInstance();
                break;
            case 6:
                tag = "one_click_housie";
                // Reads uid from the first login entry, so login must hold at least one result
                // here and in cases 7, 9 and 10.
                url = "https://www.taskapp.example/housie/home.php?uid="+login.get(0).uid+"&dvid="+deviceId;
                title = "One Click Housie";
                break;
            case 7:
                tag = "contest";
                // Unlike cases 6, 9 and 10, this URL takes the userid field rather than uid.
                url = "https://www.taskapp.example/start-contest.php?uid="+login.get(0).userid+"&dvid="+deviceId;
                title = "Exciting Contests";
                break;
            case 8:
                tag = "offers";
                mFragment = OffersFragment.newInstance();
                break;
            // Cases 9 to 16 set no tag, so onBackPressed cannot find these pages by tag and uses
            // the default back handling for them.
            case 9:
                url = "https://www.taskapp.example/withdrawals.php?uid=" + login.get(0).uid + "&dvid=" + deviceId;
                title = "Withdrawals";
                break;
            case 10:
                url = "https://www.taskapp.example/taskreport.php?uid=" + login.get(0).uid;
                title = "Task Report";
                break;
            case 11:
                url = "https://www.taskapp.example/privacy-policy.php";
                title = "Privacy Policy";
                break;
            case 12:
                url = "https://www.taskapp.example/terms-of-use.php";
                title = "Terms of use";
                break;
            case 13:
                url = "https://www.taskapp.example/payment-term.php";
                title = "Payment terms";
                break;
            case 14:
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // Tries the store app through the market scheme first; if no activity handles it,
                // opens the same listing on the Play Store website, and the return skips the
                // fragment transaction.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                return;
            case 15:
                url = "https://www.taskapp.example/contact.php";
                title = "Contact us";
                break;
            case 16:
                url = "https://www.taskapp.example/faq.php";
                title = "FAQ";
                break;
            case 17:
                // Deletes the stored login, starts sign-in in a new task and finishes every
                // activity in this task, so back cannot return here.
                Util.delObject(this, "login");
                startActivity(new Intent(this, SignInActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finishAffinity();
                return;
        }
        if (!TextUtils.isEmpty(url)) {
            mFragment = TaskViewFragment.newInstance(url, title);
        }
        // mFragment is null only before the first choice; for a position no case handles, such as
        // the header at 0, it still holds the previous fragment, which is committed again under an
        // empty tag.
        if (mFragment != null) {
            fragmentManager.beginTransaction().replace(R.id.root, mFragment, tag).commit();
        }
    }

    /**
     * On a visible dashboard, exiting takes two presses within 2000 ms. The first press finds the
     * gap since mLastClick (initially 0) too long, resets count, shows a toast and stores the
     * time; a second press 1.5 s later raises count to 1 and calls finishAffinity. On other
     * screens it looks for the housie page and then the contest page: if neither exists, the
     * default back runs; if one is visible, the task finishes and MainActivity restarts on the
     * dashboard; if one is found but hidden, nothing happens.
     */
    @Override
    public void onBackPressed() {
        DashboardFragment fragment = (DashboardFragment) getSupportFragmentManager().findFragmentByTag("dashboard");
        if (fragment != null && fragment.isVisible()) {
            if (count == 1) {
                finishAffinity();
            } else {
                if (SystemClock.elapsedRealtime() - mLastClick < 2000) {
                    count++;
                    if (count == 1) {
                        finishAffinity();
                    }
                } else {
                    count = 0;
                    Toast.makeText(this, "Press again to exit", Toast.LENGTH_LONG).show();
                    mLastClick = SystemClock.elapsedRealtime();
                }
            }
        } else {
            TaskViewFragment taskViewFragment = (TaskViewFragment) getSupportFragmentManager().findFragmentByTag("one_click_housie");
            if(taskViewFragment==null)taskViewFragment = (TaskViewFragment) getSupportFragmentManager().findFragmentByTag("contest");
            if(taskViewFragment ==null)super.onBackPressed();
            else if(taskViewFragment.isVisible())
            {
                finishAffinity();
                startActivity(new Intent(this,MainActivity.class));
            }

        }
    }

    /**
     * Rebuilds the drawer items from the nav_drawer_items string array, one item per title with -1
     * as the second argument, then tells the adapter to redraw.
     */
    private void addNavigationItems() {
        navDrawerItems.clear();
        for (int i = 0; i < navMenuTitles.length; i++) {
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], -1));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes the raw ListView position, header included, straight to displayView.
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayView(position);
        }
    }

}
