/*
 * Shows a one-page ViewPager holding a ReferFragment inside MainActivity. On start it makes the
 * activity's header card visible and sets its title to "Offers".
 */
package com.torbelix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbelix.R;
import com.torbelix.activities.MainActivity;
import com.torbelix.ui.TextViewRegular;

/**
 * Offers screen: a pager whose one page is the referral screen.
 */
public class OffersFragment extends Fragment {

    private MainActivity mainActivity;

    /**
     * The arguments are an empty Bundle; nothing is read from them.
     */
    public static OffersFragment newInstance() {
        OffersFragment fragment = new OffersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not MainActivity. The reference is
        // used later in onActivityCreated.
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.offers_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = view.findViewById(R.id.offersPager);
        // The child fragment manager is used because the page fragment lives inside this fragment.
        // FragmentPagerAdapter keeps a created page attached rather than rebuilding it.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The position is ignored; with a count of 1, only position 0 is ever requested.
                return ReferFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity's views exist, so card_view and homeTV can be found in
        // MainActivity's layout.
        mainActivity.findViewById(R.id.card_view).setVisibility(View.VISIBLE);
        ((TextViewRegular) mainActivity.findViewById(R.id.homeTV)).setText("Offers");
    }
}
