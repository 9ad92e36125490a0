/* Stand-in for CoverFlow's CoverFlow: its Builder puts a cover-flow PageTransformer on a ViewPager.
   Side pages are turned about the Y axis by rotationY degrees times their position (clamped to
   [-1, 1]), shrunk by scale times that distance, moved out by spaceSize pixels times it, and the
   pager margin is set to pagerMargin pixels. Not the real library. */
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class CoverFlow {

    private final ViewPager pager;
    private final float scale;
    private final float pagerMargin;
    private final float spaceSize;
    private final float rotationY;

    private CoverFlow(Builder builder) {
        if (builder.pager == null) {
            throw new IllegalStateException("CoverFlow.Builder needs with(ViewPager) before build()");
        }
        pager = builder.pager;
        scale = builder.scale;
        pagerMargin = builder.pagerMargin;
        spaceSize = builder.spaceSize;
        rotationY = builder.rotationY;

        final ViewPager.PageTransformer transformer = new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        };
        pager.setPageMargin((int) pagerMargin);
        pager.setPageTransformer(false, transformer);
        // The pager runs its transformer only when it scrolls, so also turn the pages it holds now
        // and after each of its layout passes (which may add pages or move them).
        applyToChildren();
        pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                applyToChildren();
            }
        });
    }

    private void transform(View page, float position) {
        float p = Math.max(-1f, Math.min(1f, position));
        float size = 1f - scale * Math.abs(p);
        page.setRotationY(rotationY * p);
        page.setScaleX(size);
        page.setScaleY(size);
        page.setTranslationX(spaceSize * p);
    }

    /** Same page position the pager passes its transformer: 0 centred, -1 / 1 one page aside. */
    private void applyToChildren() {
        int clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        if (clientWidth <= 0) {
            return;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLayoutParams() instanceof ViewPager.LayoutParams
                    && ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            float position = (child.getLeft() - pager.getScrollX() - pager.getPaddingLeft())
                    / (float) clientWidth;
            transform(child, position);
        }
    }

    public static class Builder {

        private ViewPager pager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;
        private float rotationY;

        public Builder with(ViewPager pager) {
            this.pager = pager;
            return this;
        }

        /** How much smaller a page one position away is (0 = no shrinking). */
        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        /** Pixels between pages, given to ViewPager.setPageMargin. */
        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        /** Extra pixels a page one position away is moved outwards. */
        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        /** Degrees a page one position away is turned about the Y axis. */
        public Builder rotationY(float rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
