/*
 * Drives the account screens end to end against the test server. Each test signs in, opens a
 * drawer position, fills fields and taps buttons, then checks toasts, field errors, visibility and
 * the server's record of service calls. The helpers open, await and tap count a service name's
 * calls before acting and then wait for one more call and a hidden loading dialog, so a test can
 * reuse a service that was already called. Validation failures are proved by showing that no call
 * reached the server, either by service name or by total call count.
 */
package com.torbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.torbelix.Model.response.JioStates;
import com.torbelix.activities.MainActivity;
import com.torbelix.ui.MyAlertDialogFragment;
import com.torbelix.util.Util;

import java.util.Collections;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Profile, mobile verification, payment settings, referral and offers, opened from MainActivity's drawer. */
public class AccountJobsTest extends AppTest {

    /** Opens drawer item n; with a service name, waits until it has been called once more and answered. */
    void open(MainActivity main, int n, String call) {
        // A null service name is for screens that call nothing when opened; a single idle runs
        // only what the switch posted.
        if (call == null) {
            switchTo(main, n);
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            await(main, call, () -> switchTo(main, n));
        }
    }

    /** Runs the action, then waits until the service has been called once more and the loading dialog is gone. */
    void await(MainActivity main, String call, Runnable action) {
        // Counting first lets the wait tell a fresh call from earlier calls of the same service,
        // e.g. a second user_detail after a reload.
        int before = Collections.frequency(server.calls(), call);
        action.run();
        // Idling once lets the action's posted work run before polling begins.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> Collections.frequency(server.calls(), call) > before && !loadingShown(main));
    }

    void tap(MainActivity main, int id, String call) {
        await(main, call, () -> main.findViewById(id).performClick());
    }

    /**
     * Null when the field shows no error, which the tests use to show that validation stopped
     * before this field.
     */
    static String error(MainActivity main, int id) {
        CharSequence e = ((EditText) main.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads statename from the spinner's selected JioStates.Result, so the spinner must hold
     * items.
     */
    static String state(MainActivity main) {
        return ((JioStates.Result) ((Spinner) main.findViewById(R.id.state_spinner)).getSelectedItem()).statename;
    }

    static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void profileLoadsSavesAndReloads() {
        MainActivity main = signIn(AppServer.ASHA_EMAIL, AppServer.ASHA_PASSWORD);
        // Drawer position 0 is the header, so position n shows the nth title: 3 is Profile.
        open(main, 3, "user_detail");
        assertEquals("Profile", text(main, R.id.homeTV));
        assertEquals("Asha Verma 9876543210 asha@example.com Pune 12 MG Road 411001 1995-4-12",
                String.join(" ", text(main, R.id.nameET), text(main, R.id.lnameET), text(main, R.id.mobileET),
                        text(main, R.id.emailIdET), text(main, R.id.cityET), text(main, R.id.addressET),
                        text(main, R.id.zipET), text(main, R.id.dob_txt)));
        assertTrue(((RadioButton) main.findViewById(R.id.female)).isChecked());
        assertEquals("Maharashtra", state(main));
        assertFalse(shown(main, R.id.verify));
        assertNotNull(Util.getObject(main, "profile"));

        type(main, R.id.cityET, "Bengaluru");
        ((Spinner) main.findViewById(R.id.state_spinner)).setSelection(2);
        ((RadioButton) main.findViewById(R.id.male)).setChecked(true);
        tap(main, R.id.saveBT, "update_profile");
        assertEquals("Profile Updated Successfully", toast());

        // Reopening fetches user_detail again, so the checks read what the server saved rather
        // than text left in the fields.
        open(main, 3, "user_detail");
        assertEquals("Bengaluru", text(main, R.id.cityET));
        assertEquals("Karnataka", state(main));
        assertTrue(((RadioButton) main.findViewById(R.id.male)).isChecked());
    }

    @Test
    public void profileSaveStopsAtFirstEmptyFieldAndRefusesNoState() {
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        open(main, 3, "user_detail");
        // Fields in the order validation checks them; errors holds the matching message suffix at
        // the same index.
        int[] ids = {R.id.nameET, R.id.lnameET, R.id.mobileET, R.id.emailIdET, R.id.addressET, R.id.cityET, R.id.zipET};
        String[] errors = {"first name", "last name", "mobile number", "email address", "address", "city", "zip code"};
        for (int id : ids) type(main, id, "");
        for (int i = 0; i < ids.length; i++) {
            // Each save reports only the first empty field: field i gets its error, field i+1
            // still has none, then field i is filled and the next round moves on.
            main.findViewById(R.id.saveBT).performClick();
            assertEquals("Please insert " + errors[i], error(main, ids[i]));
            assertNull(i + 1 < ids.length ? error(main, ids[i + 1]) : null);
            // The email field gets a real address; every other field takes the ten-digit number.
            type(main, ids[i], ids[i] == R.id.emailIdET ? AppServer.RAVI_EMAIL : "9123456780");
        }
        // With all seven fields filled, the missing state is the last check, and it still blocks
        // the update call.
        main.findViewById(R.id.saveBT).performClick();
        assertEquals("Please select state", toast());
        assertFalse(server.calls().contains("update_profile"));

        Util.delObject(main, "state"); // no state list stored: the spinner stays empty
        // Reopening rebuilds the spinner from storage, which now holds no state list.
        open(main, 3, "user_detail");
        // Every field, email included, gets the digits; the assertion shows the empty state is
        // what stops this save.
        for (int id : ids) type(main, id, "9123456780");
        // Without the reset, the assertion could see the identical toast left from the first half.
        ShadowToast.reset();
        main.findViewById(R.id.saveBT).performClick();
        assertEquals("Please select state", toast());
        assertFalse(server.calls().contains("update_profile"));
    }

    @Test
    public void mobileNumberIsVerifiedByOtp() {
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        open(main, 3, "user_detail");
        assertTrue(shown(main, R.id.verify));
        // Nine digits are refused on the device with a toast, before any add_mobile_number call.
        type(main, R.id.mobileET, "912345678");
        main.findViewById(R.id.verify).performClick();
        assertEquals("Please insert valid mobile number to verify", toast());
        assertFalse(server.calls().contains("add_mobile_number"));

        type(main, R.id.mobileET, "9123456780");
        tap(main, R.id.verify, "add_mobile_number");
        // The OTP dialog is a MyAlertDialogFragment placed in the root container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root) instanceof MyAlertDialogFragment);
        // A wrong code gets Invalid OTP and the dialog stays open, so the right code can be typed
        // into the same field.
        type(main, R.id.otpCodeET, "000000");
        tap(main, R.id.otpVerifyBT, "verify_mobile_number");
        assertEquals("Invalid OTP", toast());
        type(main, R.id.otpCodeET, server.otpFor("9123456780"));
        tap(main, R.id.otpVerifyBT, "user_detail"); // back on the profile, which loads again
        assertEquals("Mobile number verified successfully", toast());
        assertFalse(shown(main, R.id.verify));
        assertEquals("9123456780", text(main, R.id.mobileET));
    }

    @Test
    public void otpScreenOpensWhenItsAnswerComesWhileTheAppIsInTheBackground() {
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        open(main, 3, "user_detail");
        type(main, R.id.mobileET, "9123456780");
        main.findViewById(R.id.verify).performClick();
        // Saving instance state right after the click, before the answer, puts the activity in the
        // state a backgrounded app is in; the check below expects the dialog fragment to be added
        // anyway.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, new Bundle());
        // No count baseline is needed because this test has made no add_mobile_number call before.
        waitFor(() -> server.calls().contains("add_mobile_number") && !loadingShown(main));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root) instanceof MyAlertDialogFragment);
    }

    @Test
    public void paymentSettingsShowTabsAndSaveBankDetails() {
        MainActivity main = signIn(AppServer.ASHA_EMAIL, AppServer.ASHA_PASSWORD);
        open(main, 4, "getbankdetails");
        assertEquals("Payment Setting", text(main, R.id.homeTV));
        int[] tabs = {R.id.bankDetail, R.id.paytmDetails, R.id.payPalmDetails};
        int[] forms = {R.id.addbankDetailRV, R.id.addPaytmDetailRV, R.id.addPayPalDetailRV};
        int[] marks = {R.id.bankV, R.id.paytmV, R.id.paypalV};
        // Tabs are clicked from last to first, so each click shows exactly its own form and mark,
        // and the bank tab, whose fields are filled next, is left open.
        for (int t = 2; t >= 0; t--) {
            main.findViewById(tabs[t]).performClick();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == t, shown(main, forms[i]));
                assertEquals(i == t, shown(main, marks[i]));
            }
        }
        int[] bank = {R.id.bankNameET, R.id.bankHolderNameET, R.id.bankAccountNoET, R.id.bankIfscCodeET,
                R.id.bankBranchET, R.id.bankSwiftCodeET};
        String[] values = {"State Bank", "Asha Verma", "1234567890", "SBIN0001234", "Pune", "SBININBB"};
        for (int i = 0; i < bank.length; i++) type(main, bank[i], values[i]);
        tap(main, R.id.addbankBT, "updatebankdetails");
        assertEquals("Bank details updated successfully", toast());

        // Reopening loads getbankdetails again, so the values come back from the server.
        open(main, 4, "getbankdetails");
        for (int i = 0; i < bank.length; i++) assertEquals(values[i], text(main, bank[i]));
    }

    @Test
    public void paytmNumberIsVerifiedByOtp() {
        MainActivity main = signIn(AppServer.ASHA_EMAIL, AppServer.ASHA_PASSWORD);
        open(main, 4, "getbankdetails");
        main.findViewById(R.id.paytmDetails).performClick();
        type(main, R.id.mobileET, "9123456780");
        // The first tap sends addpaytmno and relabels the button; its second tap calls
        // resendotpforpaytm instead.
        tap(main, R.id.sendOtpAgain, "addpaytmno");
        assertEquals("OTP sent to 9123456780", toast());
        assertEquals("Resend Otp", text(main, R.id.sendOtpAgain));
        tap(main, R.id.sendOtpAgain, "resendotpforpaytm");
        type(main, R.id.otpET, server.otpFor("9123456780"));
        tap(main, R.id.addPaytmBT, "verifypaytmno");
        assertEquals("Paytm number verified successfully", toast());

        open(main, 4, "getbankdetails");
        assertEquals("9123456780", text(main, R.id.mobileET));
        // With the number already verified, the add button answers on the device: the total call
        // count does not change.
        int calls = server.calls().size();
        main.findViewById(R.id.addPaytmBT).performClick();
        assertEquals("Your Paytm mobil number is already verified", toast());
        assertEquals(calls, server.calls().size());
    }

    @Test
    public void paytmRefusesBadNumberAndMissingOtp() {
        MainActivity main = signIn(AppServer.ASHA_EMAIL, AppServer.ASHA_PASSWORD);
        open(main, 4, "getbankdetails");
        main.findViewById(R.id.paytmDetails).performClick();
        int calls = server.calls().size();
        type(main, R.id.mobileET, "912345678");
        for (int button : new int[]{R.id.sendOtpAgain, R.id.addPaytmBT}) {
            ((EditText) main.findViewById(R.id.mobileET)).setError(null);
            main.findViewById(button).performClick();
            assertEquals("Please enter valid mobile number", error(main, R.id.mobileET));
        }
        type(main, R.id.mobileET, "9123456780");
        main.findViewById(R.id.addPaytmBT).performClick();
        // A valid number with an empty OTP field is refused at the OTP field.
        assertEquals("Please enter OTP", error(main, R.id.otpET));
        assertEquals(calls, server.calls().size());
    }

    @Test
    public void paypalIdIsSaved() {
        MainActivity main = signIn(AppServer.ASHA_EMAIL, AppServer.ASHA_PASSWORD);
        open(main, 4, "getbankdetails");
        main.findViewById(R.id.payPalmDetails).performClick();
        // An empty id is refused on the device before any call.
        main.findViewById(R.id.addPaypalBT).performClick();
        assertEquals("Please enter valid id", error(main, R.id.emailET));
        assertFalse(server.calls().contains("add_paypal_details"));
        type(main, R.id.emailET, "asha@paypal.example");
        tap(main, R.id.addPaypalBT, "add_paypal_details");
        assertEquals("PayPal id saved successfully", toast());
        open(main, 4, "getbankdetails");
        assertEquals("asha@paypal.example", text(main, R.id.emailET));
    }

    @Test
    public void profileAndPaymentScreensOutliveServerErrorAnswers() {
        MainActivity main = signIn(AppServer.ASHA_EMAIL, AppServer.ASHA_PASSWORD);
        open(main, 3, "user_detail");
        // From here on every service the two screens use answers 500.
        for (String service : new String[]{"user_detail", "update_profile", "add_mobile_number", "getbankdetails",
                "updatebankdetails", "addpaytmno", "verifypaytmno", "add_paypal_details"})
            server.answerStatus(service, 500);
        tap(main, R.id.saveBT, "update_profile");
        tap(main, R.id.verify, "add_mobile_number");
        open(main, 3, "user_detail");
        // A failed user_detail leaves the reopened form empty, and the failed save and verify
        // before it raise nothing.
        assertEquals("", text(main, R.id.nameET));

        open(main, 4, "getbankdetails");
        tap(main, R.id.addbankBT, "updatebankdetails");
        // On this screen mobileET is the payment number field, the same id the profile form uses.
        type(main, R.id.mobileET, "9123456780");
        tap(main, R.id.sendOtpAgain, "addpaytmno");
        type(main, R.id.otpET, "123456");
        tap(main, R.id.addPaytmBT, "verifypaytmno");
        type(main, R.id.emailET, "asha@paypal.example");
        tap(main, R.id.addPaypalBT, "add_paypal_details");
        // The failed addpaytmno leaves the button with its first label.
        assertEquals("Send Otp", text(main, R.id.sendOtpAgain));
    }

    @Test
    public void updateReferralAppliesAnotherUsersCode() {
        // No push token is stored: sign-in and the referral screen both send the device's Android id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f1c2a9e0b3d4c61");
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        // Position 2, Update Referral, calls no service when opened.
        open(main, 2, null);
        assertEquals("Update Referral", text(main, R.id.homeTV));
        type(main, R.id.referral, AppServer.ASHA_CODE);
        tap(main, R.id.submit, "updaterefer");
        assertEquals("Referer Code Updated Successfully", toast());
        // referredBy gives a boxed id, hence Integer.valueOf for the comparison.
        assertEquals(Integer.valueOf(AppServer.ASHA_ID), server.referredBy(AppServer.RAVI_ID));
    }

    @Test
    public void updateReferralWithStoredTokenRefusesUnknownCode() {
        // A token stored before sign-in is sent in place of the device's Android id.
        Util.saveObject(RuntimeEnvironment.getApplication(), "push-token-7", "token");
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        open(main, 2, null);
        // An unknown code is refused, then a valid code succeeds on the same screen without
        // reopening it.
        type(main, R.id.referral, "NOSUCH1");
        tap(main, R.id.submit, "updaterefer");
        assertEquals("Invalid referral code", toast());
        type(main, R.id.referral, AppServer.ASHA_CODE);
        tap(main, R.id.submit, "updaterefer");
        assertEquals("Referer Code Updated Successfully", toast());
    }

    @Test
    public void updateReferralOutlivesServerErrorsAndLeavingTheScreen() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f1c2a9e0b3d4c61");
        MainActivity main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        open(main, 2, null);
        type(main, R.id.referral, AppServer.ASHA_CODE);
        server.answerStatus("updaterefer", 500);
        tap(main, R.id.submit, "updaterefer");
        // The 500 answer leaves no referrer recorded.
        assertNull(server.referredBy(AppServer.RAVI_ID));

        server.answerStatus("updaterefer", 200);
        // The server answers normally again; the click is not awaited, so the call is still
        // pending at the switch.
        main.findViewById(R.id.submit).performClick();
        switchTo(main, 1); // the answer comes after the screen is gone
        // The toast still appears and the loading dialog closes although the screen that made the
        // call is gone.
        waitFor(() -> !loadingShown(main) && "Referer Code Updated Successfully".equals(toast()));
        assertEquals(Integer.valueOf(AppServer.ASHA_ID), server.referredBy(AppServer.RAVI_ID));
    }

    @Test
    public void offersRightAfterSignInShowAndShareTheUsersReferralCode() {
        MainActivity main = signIn(AppServer.ASHA_EMAIL, AppServer.ASHA_PASSWORD);
        // Position 8 is Offers, which calls no service when opened, so its code comes from data
        // held since sign-in.
        open(main, 8, null);
        assertEquals("Offers", text(main, R.id.homeTV));
        assertEquals("Invite your friends with your referral code and earn credits when they join.",
                text(main, R.id.refer_content));
        assertEquals(AppServer.ASHA_CODE, text(main, R.id.shareCode));
        assertTrue(main.findViewById(R.id.shareIM).isShown());
        // The share icon and the refer card both start a plain-text send intent carrying the same
        // message.
        for (int id : new int[]{R.id.shareIM, R.id.referBtnCrd}) {
            main.findViewById(id).performClick();
            // getNextStartedActivity removes the intent, so the second round reads only its own.
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("text/plain", sent.getType());
            assertEquals("Join me and start earning! Use my referral code ASHA100 when you sign up.",
                    sent.getStringExtra(Intent.EXTRA_TEXT));
        }

        open(main, 17, null); // Logout, which starts the sign-in form
        // Discards the sign-in intent that Logout started so it is not mistaken for a later one.
        shadowOf(main).getNextStartedActivity();
        main = signIn(AppServer.RAVI_EMAIL, AppServer.RAVI_PASSWORD);
        open(main, 8, null);
        // After signing in as the other user, the code shown is that user's, not the previous one.
        assertEquals(AppServer.RAVI_CODE, text(main, R.id.shareCode));
    }
}
