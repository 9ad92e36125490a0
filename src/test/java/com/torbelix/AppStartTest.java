/*
 * Checks the first screen the launcher opens and the path taken when a login is already stored:
 * SignInActivity then finishes at once and starts MainActivity, whose drawer lists the menu titles
 * after a header row.
 */
package com.torbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelix.activities.MainActivity;
import com.torbelix.activities.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import appserver.AppServer;

public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsSignInForm() {
        // setup() takes the activity through create, start and resume, so its views exist for the
        // checks.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInEmailET).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signInPasswordET).getVisibility());
        assertEquals("Sign In", ((Button) activity.findViewById(R.id.signInBT)).getText().toString());
    }

    @Test
    public void storedLoginSkipsFormAndDrawerHoldsTheTitles() {
        signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        // The sign-in above leaves the login stored, so this second SignInActivity skips its form.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        String[] titles = {"Dashboard", "Update Referral", "Profile", "Payment Settings", "Featured Task",
                "One Click Housie", "Exciting Contests", "Offers", "Withdrawals", "Task Report", "Privacy Policy",
                "Terms of use", "Payment terms", "Rate Us", "Contact us", "FAQ", "Logout"};
        // The adapter holds one row more than the titles: position 0 is the header, so title i
        // sits at position i+1.
        assertEquals(titles.length + 1, drawer.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = drawer.getAdapter().getView(i + 1, null, drawer);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
        }
    }
}
