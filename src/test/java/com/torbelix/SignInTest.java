/*
 * Covers signing in end to end. It checks what a successful login stores on the device and shows
 * on the dashboard, how the form rejects empty fields locally and a wrong password through the
 * server's answer, and what a tap on the drawer's last row removes. Stored values are read back
 * through Util.getObject, Util.isObjExist and PrefManager under the keys "login", "state" and
 * "profile".
 */
package com.torbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelix.Model.response.JioMoneyLogin;
import com.torbelix.Model.response.JioProfile;
import com.torbelix.Model.response.JioStates;
import com.torbelix.activities.MainActivity;
import com.torbelix.activities.SignInActivity;
import com.torbelix.data.PrefManager;
import com.torbelix.util.Util;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

public class SignInTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void signInStoresTheLoginAndShowsTheDashboard() {
        server.addCompletion(AppServer.ASHA_ID, AppServer.TASK_PLAIN, LocalDateTime.now());
        MainActivity main = signIn(AppServer.ASHA_EMAIL, AppServer.ASHA_PASSWORD);

        // "login" holds a list whose first entry is the signed-in user as the server returned it.
        List<JioMoneyLogin.Jiomoney.Result> login = (List<JioMoneyLogin.Jiomoney.Result>) Util.getObject(main, "login");
        assertEquals(AppServer.ASHA_ID, login.get(0).userid);
        assertEquals(AppServer.ASHA_EMAIL, login.get(0).email);
        PrefManager prefs = new PrefManager(main);
        // Both messages come from the login answer and must be stored non-empty.
        assertFalse(prefs.getcreditmsg().isEmpty());
        assertFalse(prefs.getprofilemsg().isEmpty());
        // The state list is stored with its placeholder entry first, and at least one real state
        // must follow it.
        List<JioStates.Result> states = (List<JioStates.Result>) Util.getObject(main, "state");
        assertEquals("Select State", states.get(0).statename);
        assertTrue(states.size() > 1);
        JioProfile profile = (JioProfile) Util.getObject(main, "profile");
        assertEquals(AppServer.ASHA_CODE, profile.getJiomoney().getResult().getRefferalcode());

        assertEquals("Dashboard", ((TextView) main.findViewById(R.id.homeTV)).getText().toString());
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // 2 is the rate of the one plain task completed above; the server sums the rates of a
        // user's completions.
        assertEquals("2", ((TextView) drawer.findViewById(R.id.credit_val)).getText().toString());
        // The header shows the stored credit message, so the stored text and the displayed text
        // must match.
        assertEquals(prefs.getcreditmsg(), ((TextView) drawer.findViewById(R.id.credit_msg)).getText().toString());
    }

    @Test
    public void emptyFieldsShowTheirErrorAndWrongPasswordTheServersMessage() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.signInEmailET);
        EditText password = activity.findViewById(R.id.signInPasswordET);
        // With both fields empty only the email error is asserted; the password error is expected
        // once an email is typed.
        activity.findViewById(R.id.signInBT).performClick();
        assertEquals("Please enter email", email.getError().toString());
        type(activity, R.id.signInEmailET, AppServer.ASHA_EMAIL);
        activity.findViewById(R.id.signInBT).performClick();
        assertEquals("Please enter password", password.getError().toString());
        // Idling lets any queued request run, so the empty call list that follows shows that
        // neither rejection reached the server.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), server.calls());

        type(activity, R.id.signInPasswordET, "wrong");
        activity.findViewById(R.id.signInBT).performClick();
        // The server's refusal arrives asynchronously, so the test waits for a toast instead of
        // idling for a fixed time.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // A refused login must not leave the screen or store a login.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(Util.isObjExist(activity, "login"));
    }

    @Test
    public void logoutDeletesTheLoginAndShowsTheSignInForm() {
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Clicks row 17 by position alone, with no child view.
        drawer.performItemClick(null, 17, 17);

        // The stored login must already be gone when the click returns.
        assertFalse(Util.isObjExist(main, "login"));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is used to build the sign-in screen, which must stay open and show
        // its button.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        assertFalse(signIn.isFinishing());
        assertTrue(signIn.findViewById(R.id.signInBT).isShown());
    }
}
