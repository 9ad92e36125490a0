/*
 * Displays one text passed in its starting intent and closes on OK, returning to the activity
 * beneath it.
 */
package com.torbelix.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torbelix.R;

/**
 * Shows the dashboard's notification text (extra "change_app"); OK closes it.
 */
public class NewAppDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which the TextView shows as empty text.
        setContentView(R.layout.activity_new_app_dialog);
        ((TextView) findViewById(R.id.newAppMsgTV)).setText(getIntent().getStringExtra("change_app"));
        findViewById(R.id.newAppOkBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish ends only this activity; the caller's screen stays as it was.
                finish();
            }
        });
    }
}
