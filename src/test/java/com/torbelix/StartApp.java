/*
 * Builds SignInActivity through Robolectric's setup, which creates, starts and resumes it. It
 * prints the server's base URL and the screen's class name, then walks the decor view depth first
 * and prints one line per shown TextView. Nothing is asserted, so the test fails only if setup or
 * the walk throws.
 */
package com.torbelix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbelix.activities.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): opens the launcher as the manifest does, against the server
 * replacement, and prints the screen that shows and its visible texts. Not part of the test run.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        System.out.println("App server replacement: " + server.baseUrl());
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, since the children of a hidden view are not
        // shown either.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets; one with neither text nor hint prints
            // "[null]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
