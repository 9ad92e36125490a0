/* Stand-in for Fan Layout Manager's BaseSmoothScroller: the LinearSmoothScroller its card
   scrollers build on. Not the real library. */
package com.cleveroad.fanlayoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

abstract class BaseSmoothScroller extends LinearSmoothScroller {

    BaseSmoothScroller(Context context) {
        super(context);
    }
}
