/*
 * Smooth scroller that first aligns a target card's start with the layout's start, then shifts it
 * by half the layout width minus half the card width so the card comes to rest centered. Its
 * scroll speed scales with the screen density.
 */
package com.cleveroad.fanlayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

class ShiftToCenterCardScroller extends BaseSmoothScroller {

    private static final float MILLISECONDS_PER_INCH = 400;

    ShiftToCenterCardScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        // Start alignment is the base position that calculateDxToMakeVisible adds its centering
        // offset to.
        return SNAP_TO_START;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            // shift the view so that it ends up centered in the layout
            return super.calculateDxToMakeVisible(view, snapPreference) +
                    layoutManager.getWidth() / 2 - view.getWidth() / 2;
        }
        // Without a layout manager there is no width to center against, so the uncentered distance
        // is returned.
        return super.calculateDxToMakeVisible(view, snapPreference);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // The result is 400 divided by densityDpi, so at 480 dpi it is about 0.83 for each pixel.
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }
}
