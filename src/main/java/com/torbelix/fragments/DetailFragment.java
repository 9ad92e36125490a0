/*
 * Shows the full details of one task card and lets the user start it. The task model and its ad
 * links arrive as serialized fragment arguments from newInstance and are read back in onCreate.
 * onCreateView binds the widgets, and onViewCreated then fills them, so it depends on both earlier
 * steps having run. While this screen is showing, it also hides several views owned by the hosting
 * MainActivity.
 */
package com.torbelix.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelix.Model.response.JioDashboard;
import com.torbelix.R;
import com.torbelix.activities.MainActivity;
import com.torbelix.ui.SharedTransitionSet;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends Fragment {

    /**
     * Bundle key for the task model, used both for the arguments and for the saved instance state.
     */
    private static final String EXTRA_SRORT_CARD_MODEL = "EXTRA_SRORT_CARD_MODEL";
    private Toolbar toolbar;
    private ImageView ivPhoto, detailImg;
    /**
     * Null until onCreate reads it, and onViewCreated dereferences it directly, so the fragment
     * must be created through newInstance.
     */
    private JioDashboard.Jiomoney.Result mSportCardModel;
    private TextView descriptionTxt, detailTitleTxt;
    private Button completeTask;
    /**
     * Starts out empty and is replaced in onCreate; it is passed on unchanged to the next task
     * screen.
     */
    private List<JioDashboard.Jiomoney.AdsLink> adsLinks= new ArrayList<>();
    private MainActivity mainActivity;

    public static DetailFragment newInstance(JioDashboard.Jiomoney.Result sportCardModel, List<JioDashboard.Jiomoney.AdsLink> adsLinks) {

        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SRORT_CARD_MODEL, sportCardModel);
        // The cast succeeds only if the caller's list implementation is Serializable, as an
        // ArrayList is; any other list fails here with a ClassCastException.
        args.putSerializable("ads", (Serializable) adsLinks);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSportCardModel = (JioDashboard.Jiomoney.Result) getArguments().getSerializable(EXTRA_SRORT_CARD_MODEL);
        }
        // The saved state is checked second, so after a recreation the model saved by
        // onSaveInstanceState wins over the original argument.
        if (savedInstanceState != null) {
            mSportCardModel = (JioDashboard.Jiomoney.Result) savedInstanceState.getSerializable(EXTRA_SRORT_CARD_MODEL);
        }

        adsLinks = (List<JioDashboard.Jiomoney.AdsLink>) getArguments().getSerializable("ads");
        // A missing ads entry becomes an empty list, so later code never receives null.
        if (adsLinks == null) {
            adsLinks = new ArrayList<>();
        }

        // Cached for the hide and show calls on activity views in onResume and onViewCreated.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // These activity views are hidden on every resume, including a return from the back stack,
        // because other screens can make card_view visible again.
        mainActivity.findViewById(R.id.card_view).setVisibility(View.GONE);
        mainActivity.findViewById(R.id.help).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_info, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        ivPhoto = view.findViewById(R.id.ivPhoto);
        detailImg = view.findViewById(R.id.detail_img);
        descriptionTxt = view.findViewById(R.id.description);
        completeTask = view.findViewById(R.id.complete_task);
        detailTitleTxt = view.findViewById(R.id.detail_title);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The timer row is hidden only once per view creation, unlike the views hidden in
        // onResume.
        mainActivity.findViewById(R.id.timer_rl).setVisibility(View.GONE);
        toolbar.setTitle("Task Detail");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        toolbar.setBackgroundColor(Color.parseColor("#010169"));
        // The image address is a fixed base prefix followed by the model's relative imageurl;
        // Picasso loads it into detailImg asynchronously.
        Picasso.get().load("http://www.taskhost.example/" + mSportCardModel.imageurl).into(detailImg);
        // The title and the instructions are parsed as HTML, so any markup in them is rendered
        // instead of shown as text.
        descriptionTxt.setText(Html.fromHtml(mSportCardModel.instructions));
        detailTitleTxt.setText(Html.fromHtml(mSportCardModel.title));

        // A pending count of zero means the task is done, so the button shows a status and gets no
        // listener; any other value, negative included, allows starting the task.
        if (mSportCardModel.pending == 0) {
            completeTask.setText("Completed");
            completeTask.setClickable(false);
        } else {
            completeTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskViewFragment fragment = TaskViewFragment.newInstance(mSportCardModel.link, "Task Detail", adsLinks,
                            mSportCardModel.tasktype, mSportCardModel.noofuniqueclicks, mSportCardModel.id);
                    fragment.setSharedElementEnterTransition(new SharedTransitionSet());
                    fragment.setEnterTransition(new Fade());
                    // The exit transition is set on this fragment, so it fades out while the task
                    // screen's shared element animates in.
                    setExitTransition(new Fade());
                    fragment.setSharedElementReturnTransition(new SharedTransitionSet());
                    // The transaction is added to the back stack, so pressing back from the task
                    // screen returns to this detail view.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.root, fragment).addToBackStack(null).commit();
                }
            });
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the model is saved; the ad links are read from the arguments again on recreation.
        outState.putSerializable(EXTRA_SRORT_CARD_MODEL, mSportCardModel);
        super.onSaveInstanceState(outState);
    }
}
