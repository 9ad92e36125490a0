/*
 * Collects an OTP and posts it with the mobile number and user id from the fragment's arguments,
 * then reports the reply as a toast. It borrows MainActivity's loadingDialog, so only MainActivity
 * can host it.
 */
package com.torbelix.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbelix.AppController;
import com.torbelix.Model.response.JioMobileOtp;
import com.torbelix.R;
import com.torbelix.activities.MainActivity;
import com.torbelix.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * OTP entry for mobile verification. ProfileFragment puts it into R.id.root on the back stack, so
 * a successful check pops back to the profile.
 */
public class MyAlertDialogFragment extends Fragment {

    private MainActivity mainActivity;
    private EditText otpCodeET;

    /**
     * title is a string resource id; mobile and userid are sent along with the code.
     */
    public static MyAlertDialogFragment newInstance(int title, String mobile, int userid) {
        MyAlertDialogFragment fragment = new MyAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("mobile", mobile);
        args.putInt("userid", userid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException outside MainActivity; verify needs that activity's
        // loadingDialog.
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.otp_frag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The title argument goes through setText(int), which looks up a string resource and
        // throws Resources.NotFoundException for an unknown id.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.otpTitleTV)).setText(getArguments().getInt("title"));
        otpCodeET = view.findViewById(R.id.otpCodeET);
        view.findViewById(R.id.otpVerifyBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of whitespace trims to empty and gets the error instead of a
                // request.
                String otp = otpCodeET.getText().toString().trim();
                if (otp.length() == 0) {
                    Util.setErrorET(otpCodeET, "Please enter OTP", getActivity());
                } else {
                    verify(otp);
                }
            }
        });
    }

    private void verify(String otp) {
        mainActivity.loadingDialog.show();
        // The arguments are read when the request is built. The key literal is the same one
        // SignInActivity sends.
        Call<JioMobileOtp> call = AppController.getInstance().apiInterface.JioMobileOtp(
                "https://www.backend-host.example/services/verify_mobile_number.php",
                getArguments().getInt("userid"), getArguments().getString("mobile"), otp, "Sk1PNzc5ODc4OTI3Mw==");
        call.enqueue(new Callback<JioMobileOtp>() {
            @Override
            public void onResponse(Call<JioMobileOtp> call, Response<JioMobileOtp> response) {
                // Dismissed first, so every reply path, including a failed parse, hides the
                // spinner.
                mainActivity.loadingDialog.dismiss();
                JioMobileOtp body = response.body();
                // A null body means an HTTP error or an unparsable reply; only a generic toast is
                // shown.
                if (body == null || body.jiomoney == null) {
                    Util.showToast(getActivity(), "Verification failed");
                    return;
                }
                Util.showToast(getActivity(), body.jiomoney.getMessage());
                // Any status other than 1 keeps this screen up for another try. isAdded stops the
                // pop once the fragment has left its activity, where getFragmentManager would
                // return null.
                if (body.jiomoney.getStatus() == 1 && isAdded()) {
                    // The pop happens asynchronously, after this callback returns.
                    getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<JioMobileOtp> call, Throwable t) {
                // Shows the transport error text; the entered code stays in the field for a retry.
                mainActivity.loadingDialog.dismiss();
                Util.showToast(getActivity(), t.getMessage());
            }
        });
    }
}
