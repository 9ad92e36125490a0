/*
 * Shows the user's referral code and referral text from the profile saved under "profile", loads a
 * banner ad, and lets two controls share the referral message as plain text. The profile is read
 * once in onCreate. When a pager marks the fragment visible, it detaches and reattaches itself.
 * This rebuilds the view and reruns onActivityCreated, but onCreate does not run again, so the
 * stored profile is not reread.
 */
package com.torbelix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torbelix.Model.response.JioProfile;
import com.torbelix.R;
import com.torbelix.activities.MainActivity;
import com.torbelix.ui.TextViewRegular;
import com.torbelix.util.Util;

public class ReferFragment extends Fragment {
    private Button share;
    private TextViewRegular shareCode;
    private MainActivity mainActivity;
    private JioProfile result;
    private AdView mAdView;
    private TextView referTxt;
    private CardView referBtnCrd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // Read once, when the fragment is created. The value is the profile that sign-in, or
        // ProfileFragment since, last saved under "profile".
        result = (JioProfile) Util.getObject(getActivity(), "profile");
    }

    public static ReferFragment newInstance() {
        ReferFragment fragment = new ReferFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pager adapters call this when the page becomes visible; the detach and attach then rebuild
     * the view. Any exception is printed and ignored. One example is getActivity() returning null
     * before the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                getActivity().getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching; onActivityCreated binds the views through the activity.
        return inflater.inflate(R.layout.refer, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity.findViewById(R.id.help).setVisibility(View.GONE);
        mainActivity.findViewById(R.id.notification).setVisibility(View.GONE);
        findIds();
        share = getActivity().findViewById(R.id.shareIM);
        mAdView = getActivity().findViewById(R.id.adView);
        // A fresh ad request is made every time onActivityCreated runs, including after each
        // reattach.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        referTxt = getActivity().findViewById(R.id.refer_content);
        // The explanatory text comes from the profile's settings data, and the code from its
        // result data.
        referTxt.setText(result.getJiomoney().getSettingdata().getReferralEarningContent());
        shareCode.setText(result.getJiomoney().getResult().getRefferalcode());
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the referral message as plain text through an ACTION_SEND intent. The card
                // below sends the same message.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, result.getJiomoney().getSettingdata().getReferralEarningMessage());
                sharingIntent.setType("text/plain");
                getActivity().startActivity(sharingIntent);
            }
        });
        referBtnCrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, result.getJiomoney().getSettingdata().getReferralEarningMessage());
                sharingIntent.setType("text/plain");
                getActivity().startActivity(sharingIntent);
            }
        });
    }

    /**
     * Only these two views are looked up here; the rest are looked up directly in
     * onActivityCreated.
     */
    private void findIds() {
        shareCode = getActivity().findViewById(R.id.shareCode);
        referBtnCrd = getActivity().findViewById(R.id.referBtnCrd);
    }
}
