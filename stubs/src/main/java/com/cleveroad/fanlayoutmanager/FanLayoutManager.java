/* Stand-in for Fan Layout Manager's FanLayoutManager: a plain RecyclerView.LayoutManager that lays
   its items out side by side in one horizontally scrolling row (no fan) and keeps a selected
   position; switchItem scrolls the chosen card to the centre. Not the real library. */
package com.cleveroad.fanlayoutmanager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FanLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    private static final long STRAIGHTEN_DURATION_MS = 150;

    private final Context context;
    private int scrollOffset;
    private int contentWidth;
    private int[] widths = new int[0];
    private int selectedPosition = RecyclerView.NO_POSITION;

    public FanLayoutManager(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Measures every item (their widths are kept for scrolling) and lays out the visible ones. */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (selectedPosition >= count) {
            selectedPosition = RecyclerView.NO_POSITION;
        }
        View[] views = new View[count];
        widths = new int[count];
        contentWidth = 0;
        for (int i = 0; i < count; i++) {
            views[i] = recycler.getViewForPosition(i);
            measureChildWithMargins(views[i], 0, 0);
            widths[i] = getDecoratedMeasuredWidth(views[i]) + horizontalMargins(views[i]);
            contentWidth += widths[i];
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset()));
        layoutRow(recycler, state, views);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dx, maxScrollOffset()));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        detachAndScrapAttachedViews(recycler);
        layoutRow(recycler, state, null);
        return consumed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        ShiftToCenterCardScroller scroller = new ShiftToCenterCardScroller(context);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        int first = getPosition(getChildAt(0));
        return new PointF(targetPosition < first ? -1f : 1f, 0f);
    }

    /** Selects the item and scrolls it to the centre. */
    public void switchItem(RecyclerView recyclerView, int position) {
        selectedPosition = position;
        requestLayout();
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /** Turns the selected card back to no rotation, then tells the listener. */
    public void straightenSelectedItem(Animator.AnimatorListener listener) {
        View view = findViewByPosition(selectedPosition);
        ValueAnimator animator = view != null
                ? ObjectAnimator.ofFloat(view, View.ROTATION, 0f)
                : ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(STRAIGHTEN_DURATION_MS);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public boolean isItemSelected() {
        return selectedPosition != RecyclerView.NO_POSITION;
    }

    public void deselectItem() {
        selectedPosition = RecyclerView.NO_POSITION;
        requestLayout();
    }

    private int maxScrollOffset() {
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, contentWidth - visible);
    }

    /**
     * Places the items side by side from the left padding, shifted by the scroll offset; only those
     * inside the visible width are attached. Views already measured may be passed in views.
     */
    private void layoutRow(RecyclerView.Recycler recycler, RecyclerView.State state, View[] views) {
        int count = Math.min(widths.length, state.getItemCount());
        int left = getPaddingLeft() - scrollOffset;
        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        for (int i = 0; i < count; i++) {
            int width = widths[i];
            View view = views != null ? views[i] : null;
            if (left + width > start && left < end) {
                if (view == null) {
                    view = recycler.getViewForPosition(i);
                    measureChildWithMargins(view, 0, 0);
                }
                addView(view);
                view.setSelected(i == selectedPosition);
                int height = getDecoratedMeasuredHeight(view) + verticalMargins(view);
                layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            } else if (view != null) {
                recycler.recycleView(view);
            }
            left += width;
        }

        // Views left in the scrap (scrolled out, or no longer in the adapter) go back to the pool.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    private static int horizontalMargins(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return lp.leftMargin + lp.rightMargin;
    }

    private static int verticalMargins(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return lp.topMargin + lp.bottomMargin;
    }
}
