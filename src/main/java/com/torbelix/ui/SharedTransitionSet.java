/*
 * Builds a shared-element transition entirely in its constructor, so a fresh instance needs no
 * further calls before use.
 */
package com.torbelix.ui;

import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * Shared-element transition: bounds, transform and image matrix change together.
 */
public class SharedTransitionSet extends TransitionSet {

    public SharedTransitionSet() {
        // Together ordering starts all three child transitions at once, not one after another.
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform());
    }
}
