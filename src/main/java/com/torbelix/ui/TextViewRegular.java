/*
 * A plain subclass of AppCompatTextView whose three constructors only pass their arguments up, so
 * it inflates from XML and behaves exactly like its parent, styled only by the attributes and
 * default style it is given.
 */
package com.torbelix.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's plain text view for layouts; it keeps the system font.
 */
public class TextViewRegular extends AppCompatTextView {

    public TextViewRegular(Context context) {
        super(context);
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
