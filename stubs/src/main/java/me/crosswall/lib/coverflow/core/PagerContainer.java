/* Stand-in for CoverFlow's PagerContainer: a FrameLayout holding a ViewPager (the one declared as
   its child in the layout, or one it makes itself). It does not clip its children, so the side
   pages of a narrow pager stay visible. Not the real library. */
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike CoverFlow's PagerContainer, touches on side pages outside the pager are not passed on to
 * it.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager pager;

    public PagerContainer(Context context) {
        this(context, null);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findPager();
    }

    /** The pager child; one filling the container is added if the layout declared none. */
    public ViewPager getViewPager() {
        if (pager == null) {
            findPager();
        }
        // CoverFlow's container throws when its first child is no ViewPager; this one makes a
        // pager instead.
        if (pager == null) {
            pager = new ViewPager(getContext());
            addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return pager;
    }

    private void findPager() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                pager = (ViewPager) child;
                return;
            }
        }
    }
}
