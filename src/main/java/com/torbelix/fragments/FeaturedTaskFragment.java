/*
 * Shows the one-time featured tasks in a two-column grid and opens the detail screen for the
 * tapped task. onActivityCreated loads a banner ad, shows the activity's loading dialog and sends
 * the task request asynchronously. The response callback fills the grid, and the adapter reports
 * taps back through onItem, which uses the stored response for that task's ad links.
 */
package com.torbelix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torbelix.AppController;
import com.torbelix.Model.response.JioDashboard;
import com.torbelix.R;
import com.torbelix.activities.MainActivity;
import com.torbelix.adapter.FeaturedTaskAdapter;
import com.torbelix.ui.TextViewRegular;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeaturedTaskFragment extends Fragment implements FeaturedTaskAdapter.onItemClick{

    private MainActivity mainActivity;
    /**
     * Set only when a response arrives; onItem relies on it because grid items exist only after a
     * successful response.
     */
    private JioDashboard dashboard;

    private AdView mAdView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.featured_task_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes card_view visible again, after DetailFragment hides it, and puts this screen's
        // heading in it.
        mainActivity.findViewById(R.id.help).setVisibility(View.GONE);

        mainActivity.findViewById(R.id.card_view).setVisibility(View.VISIBLE);
        ((TextViewRegular) mainActivity.findViewById(R.id.homeTV)).setText("Featured Task");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The AdView belongs to the activity layout, so it is looked up through getActivity rather
        // than in this fragment's view.
        mAdView = getActivity().findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


         // Uses the first stored login entry's user id, so the activity must already hold at least
         // one login.
         Call<JioDashboard> call = AppController.getInstance().apiInterface.JionetsFeaturedTask("https://www.taskhost.example/services/onetimetasks.php"
                ,mainActivity.login.get(0).userid
                , "Sk1PNzc5ODc4OTI3Mw==");
        // Shown before enqueueing; both callback paths dismiss it, so it never stays open after
        // the call ends.
        mainActivity.loadingDialog.show();
        call.enqueue(new Callback<JioDashboard>() {
            @Override
            public void onResponse(Call<JioDashboard> call, Response<JioDashboard> response) {
                mainActivity.loadingDialog.dismiss();
                dashboard = response.body();
                // isAdded guards against a response that arrives after the fragment has been
                // detached, when getActivity would no longer give a usable activity.
                if (dashboard != null && dashboard.getJiomoney() != null && dashboard.getJiomoney().result != null && isAdded()){
                    RecyclerView recyclerView = getActivity().findViewById(R.id.task_grid);
                    // Two columns, so, for example, five tasks fill three rows with the last row
                    // holding one card.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    FeaturedTaskAdapter taskAdapter = new FeaturedTaskAdapter(getActivity(), FeaturedTaskFragment.this);
                    taskAdapter.addAll(dashboard.getJiomoney().result);
                    recyclerView.setAdapter(taskAdapter);
                }
            }

            @Override
            public void onFailure(Call<JioDashboard> call, Throwable t) {
                // Failures only close the dialog, so the grid stays empty and no error is shown.
                mainActivity.loadingDialog.dismiss();
                call.cancel();
            }
        });


    }

    public static FeaturedTaskFragment newInstance(){
        FeaturedTaskFragment fragment = new FeaturedTaskFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItem(Object obj) {
        // The adapter's item is cast back to the task model, and the whole response's ad link list
        // goes to every task's detail screen.
        DetailFragment fragment = DetailFragment.newInstance(((JioDashboard.Jiomoney.Result)obj), dashboard.jiomoney.adslink);
                getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.root, fragment).addToBackStack(null).commit();
    }
}
