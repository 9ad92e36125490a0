/* Stand-in for Google Mobile Ads' AdView: an empty View for layouts that never shows an ad
   (height 0 unless the layout gives an exact one). Not the real library. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad server here: the request is dropped and the view stays empty. */
    public void loadAd(AdRequest request) {
    }

    /**
     * Google's AdView measures to its ad size; here the width takes whatever the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(0, heightMeasureSpec));
    }
}
