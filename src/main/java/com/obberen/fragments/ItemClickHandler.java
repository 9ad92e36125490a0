/*
 * Routes taps from the fan-layout card list. A tap on an unselected card switches the selection to
 * it. A tap on the already selected card first straightens it with an animation and then asks the
 * dashboard fragment to open that card's details. The fragment's fan layout manager is read on
 * every tap, so it must be set before taps arrive.
 */
package com.obberen.fragments;

import android.animation.Animator;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torbelix.adapter.DashboardAdapter;

class ItemClickHandler implements DashboardAdapter.OnItemClickListener {
    final DashboardFragment fragment;
    final RecyclerView recyclerView;

    ItemClickHandler(DashboardFragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onItemClicked(int itemPosition, final View view) {
        // A tap on another card switches to it; a tap on the selected card opens its details
        if (fragment.mFanLayoutManager.getSelectedItemPosition() != itemPosition) {
            // The fan layout needs the RecyclerView to animate the switch to the tapped position.
            fragment.mFanLayoutManager.switchItem(recyclerView, itemPosition);
        } else {
            fragment.mFanLayoutManager.straightenSelectedItem(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The position is read again once the animation ends. The shared-element
                        // overload runs only on Lollipop and later, because it needs the fragment
                        // transition APIs added there.
                        fragment.onClick(view, fragment.mFanLayoutManager.getSelectedItemPosition());
                    } else {
                        fragment.onClick(fragment.mFanLayoutManager.getSelectedItemPosition());
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
}
