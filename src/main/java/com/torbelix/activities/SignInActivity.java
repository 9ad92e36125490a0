/*
 * Runs sign-in as a chain of three asynchronous requests: login, then the state list, then the
 * profile. Each request is started from the previous one's callback. The loading dialog stays up
 * through the whole chain and is dismissed on every path that ends it. Retrofit delivers these
 * callbacks on the main thread, so they update views and start activities directly.
 */
package com.torbelix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torbelix.AppController;
import com.torbelix.Model.response.JioMoneyLogin;
import com.torbelix.Model.response.JioProfile;
import com.torbelix.Model.response.JioStates;
import com.torbelix.R;
import com.torbelix.data.PrefManager;
import com.torbelix.ui.LoadingDialog;
import com.torbelix.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher. A stored "login" goes straight to MainActivity; otherwise the sign-in form is shown.
 * A successful sign-in stores the login result list under "login", the state list under "state"
 * and the user's profile under "profile", then opens MainActivity; a failed state or profile
 * request still goes on to MainActivity.
 */
public class SignInActivity extends AppCompatActivity {

    /**
     * Sent as the key field with every request here. MyAlertDialogFragment repeats the same
     * literal, so both must change together.
     */
    private static final String KEY = "Sk1PNzc5ODc4OTI3Mw==";
    private EditText emailET, passwordET;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView so a signed-in user never sees the form. The return stops
        // setup on an activity that is already finishing.
        if (Util.isObjExist(this, "login")) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_sign_in);
        loadingDialog = new LoadingDialog(this);
        emailET = findViewById(R.id.signInEmailET);
        passwordET = findViewById(R.id.signInPasswordET);
        findViewById(R.id.signInBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is not, so spaces in a password are sent
                // as typed. Only the first empty field gets an error.
                String email = emailET.getText().toString().trim();
                String password = passwordET.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    Util.setErrorET(emailET, "Please enter email", SignInActivity.this);
                } else if (TextUtils.isEmpty(password)) {
                    Util.setErrorET(passwordET, "Please enter password", SignInActivity.this);
                } else {
                    signIn(email, password);
                }
            }
        });
    }

    private void signIn(String email, String password) {
        // The device token is the stored "token" when present, otherwise the device's ANDROID_ID.
        String deviceToken = null;
        if (Util.isObjExist(this, "token")) {
            deviceToken = (String) Util.getObject(this, "token");
        }
        if (deviceToken == null) {
            deviceToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Shown once here. On the success path it stays up until loadProfile finishes.
        loadingDialog.show();
        Call<JioMoneyLogin> call = AppController.getInstance().apiInterface.JioMoneyLogin(
                "https://www.backend-host.example/services/login.php", email, password, deviceToken, KEY);
        call.enqueue(new Callback<JioMoneyLogin>() {
            @Override
            public void onResponse(Call<JioMoneyLogin> call, Response<JioMoneyLogin> response) {
                JioMoneyLogin body = response.body();
                // Only status 1 counts as success. A null body, from an HTTP error or an
                // unparsable reply, or any other status shows a toast instead.
                if (body != null && body.jiomoney != null && body.jiomoney.status == 1) {
                    Util.saveObject(SignInActivity.this, body.jiomoney.result, "login");
                    PrefManager prefManager = new PrefManager(SignInActivity.this);
                    prefManager.setcreditmsg(body.jiomoney.creditmessage);
                    prefManager.setprofilemsg(body.jiomoney.profileupdatemsg);
                    // The first login result's userid drives the states and profile requests. The
                    // two messages are saved through PrefManager before that.
                    loadStates(body.jiomoney.result.get(0).userid);
                } else {
                    // Dismissed before the toast. The toast shows the server's message when the
                    // reply parsed, otherwise the HTTP reason phrase.
                    loadingDialog.dismiss();
                    Util.showToast(SignInActivity.this,
                            body != null && body.jiomoney != null ? body.jiomoney.message : response.message());
                }
            }

            @Override
            public void onFailure(Call<JioMoneyLogin> call, Throwable t) {
                loadingDialog.dismiss();
                Util.showToast(SignInActivity.this, t.getMessage());
            }
        });
    }

    /**
     * A failure here never stops sign-in; with or without a list, loadProfile runs next.
     */
    private void loadStates(final int userId) {
        Call<JioStates> call = AppController.getInstance().apiInterface.JioStates(
                "https://www.backend-host.example/services/states.php", KEY);
        call.enqueue(new Callback<JioStates>() {
            @Override
            public void onResponse(Call<JioStates> call, Response<JioStates> response) {
                JioStates body = response.body();
                // Only the result list is stored under "state", not the whole reply.
                if (body != null && body.jiomoney != null && body.jiomoney.result != null) {
                    Util.saveObject(SignInActivity.this, body.jiomoney.result, "state");
                }
                loadProfile(userId);
            }

            @Override
            public void onFailure(Call<JioStates> call, Throwable t) {
                loadProfile(userId);
            }
        });
    }

    /**
     * Last step of the chain. Both outcomes dismiss the dialog and open MainActivity, so a profile
     * that fails to load leaves nothing under "profile".
     */
    private void loadProfile(int userId) {
        Call<JioProfile> call = AppController.getInstance().apiInterface.JionetsProfile(
                "https://www.backend-host.example/services/user_detail.php", userId, KEY);
        call.enqueue(new Callback<JioProfile>() {
            @Override
            public void onResponse(Call<JioProfile> call, Response<JioProfile> response) {
                JioProfile body = response.body();
                if (body != null && body.getJiomoney() != null && body.getJiomoney().getStatus() == 1) {
                    // The whole reply object is stored, including its status, message and
                    // Settingdata.
                    Util.saveObject(SignInActivity.this, body, "profile");
                }
                loadingDialog.dismiss();
                openMain();
            }

            @Override
            public void onFailure(Call<JioProfile> call, Throwable t) {
                loadingDialog.dismiss();
                openMain();
            }
        });
    }

    /**
     * finish removes this screen, so Back from MainActivity does not return to the sign-in form.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
