/*
 * Lets the signed-in user view and edit three payout methods on one screen with three switchable
 * sections: bank account, a mobile number confirmed by OTP, and an e-mail id. When the host
 * activity is ready, it binds views, wires click handlers, then loads the saved details from the
 * server and copies them into the forms. Each server call follows one pattern: show the activity's
 * loading dialog, enqueue an asynchronous Retrofit call carrying the first logged-in user's id,
 * dismiss the dialog in both callbacks, and show the server's message. The mobile-number flow
 * keeps state across taps: whether an OTP was already requested, and the number already on file.
 */
package com.torbelix.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torbelix.AppController;
import com.torbelix.Model.response.JioAddPaypal;
import com.torbelix.Model.response.JioAddPaytm;
import com.torbelix.Model.response.JioBankDetails;
import com.torbelix.R;
import com.torbelix.activities.MainActivity;
import com.torbelix.ui.TextViewRegular;
import com.torbelix.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentSettingsFrag extends Fragment {
    /**
     * Indicator views under the three section headers; each header click makes exactly one of them
     * visible.
     */
    View paytmV, paypalV, bankV;
    /**
     * Mobile number as loaded by getBankDetails; it stays null until that call returns a body, and
     * the add handler compares against it to skip re-verifying an unchanged number.
     */
    private String payTmMobileNumber;
    /**
     * Host activity cached in onCreate; it supplies the loading dialog, the login list whose first
     * entry's userid goes with every request, and the toolbar views this screen changes.
     */
    private MainActivity mainActivity;
    private RelativeLayout addbankDetailRV, addPayPalDetailRV, addPaytmDetailRV;
    private TextViewRegular bankDetail, paytmDetails, payPalmDetails;
    private AppCompatEditText bankNameET, bankHolderNameET, bankAccountNoET, bankIfscCodeET, bankBranchET, bankSwiftCodeET;
    private Button addbankBT, addPaytmBT;
    private AppCompatEditText mobileET, otpET, emailET;
    private Button addPaypalBT, sendOtpAgain;
    /**
     * False until a send request gets a reply with a body; after that the send button targets the
     * resend endpoint. Nothing in this class sets it back to false.
     */
    private boolean isOtpAlreadySend = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast expects MainActivity as the host; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) getActivity();
    }

    public static PaymentSettingsFrag newInstance() {
        PaymentSettingsFrag fragment = new PaymentSettingsFrag();
        // The arguments Bundle is empty and nothing in this class reads from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.payment_settings, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the activity's help and notification icons while this screen is shown; nothing
        // here shows them again.
        mainActivity.findViewById(R.id.help).setVisibility(View.GONE);
        mainActivity.findViewById(R.id.notification).setVisibility(View.GONE);
        // Views are looked up through the activity, so this has to run after the layout from
        // onCreateView is attached, which holds by onActivityCreated. findIds comes before
        // setupViews and getBankDetails because both use the fields it fills.
        findIds();
        setupViews();
        /* JionetsBankDetails API call to get all details*/
        getBankDetails();
    }

    private void findIds() {
        // Each lookup searches the whole activity hierarchy; an id absent from it leaves the field
        // null, and the later listener or setText call on it throws NullPointerException.
        bankNameET = getActivity().findViewById(R.id.bankNameET);
        bankHolderNameET = getActivity().findViewById(R.id.bankHolderNameET);
        bankAccountNoET = getActivity().findViewById(R.id.bankAccountNoET);
        bankIfscCodeET = getActivity().findViewById(R.id.bankIfscCodeET);
        bankBranchET = getActivity().findViewById(R.id.bankBranchET);
        bankSwiftCodeET = getActivity().findViewById(R.id.bankSwiftCodeET);
        addbankBT = getActivity().findViewById(R.id.addbankBT);
        mobileET = getActivity().findViewById(R.id.mobileET);
        otpET = getActivity().findViewById(R.id.otpET);
        sendOtpAgain = getActivity().findViewById(R.id.sendOtpAgain);
        addPaytmBT = getActivity().findViewById(R.id.addPaytmBT);
        emailET = getActivity().findViewById(R.id.emailET);
        addPaypalBT = getActivity().findViewById(R.id.addPaypalBT);
        bankDetail = getActivity().findViewById(R.id.bankDetail);
        paytmDetails = getActivity().findViewById(R.id.paytmDetails);
        payPalmDetails = getActivity().findViewById(R.id.payPalmDetails);

        paypalV = getActivity().findViewById(R.id.paypalV);
        paytmV = getActivity().findViewById(R.id.paytmV);
        bankV = getActivity().findViewById(R.id.bankV);

        addbankDetailRV = getActivity().findViewById(R.id.addbankDetailRV);
        addPaytmDetailRV = getActivity().findViewById(R.id.addPaytmDetailRV);
        addPayPalDetailRV = getActivity().findViewById(R.id.addPayPalDetailRV);
    }

    private void setupViews() {
        // Makes the shared toolbar card visible and sets its title for this screen.
        mainActivity.findViewById(R.id.card_view).setVisibility(View.VISIBLE);
        ((TextViewRegular) mainActivity.findViewById(R.id.homeTV)).setText("Payment Setting");
        // Each header click shows its own indicator and form container and hides the other two, so
        // after any click exactly one section is visible.
        bankDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankV.setVisibility(View.VISIBLE);
                paypalV.setVisibility(View.GONE);
                paytmV.setVisibility(View.GONE);

                addbankDetailRV.setVisibility(View.VISIBLE);
                addPaytmDetailRV.setVisibility(View.GONE);
                addPayPalDetailRV.setVisibility(View.GONE);
            }
        });

        paytmDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankV.setVisibility(View.GONE);
                paypalV.setVisibility(View.GONE);
                paytmV.setVisibility(View.VISIBLE);

                addbankDetailRV.setVisibility(View.GONE);
                addPaytmDetailRV.setVisibility(View.VISIBLE);
                addPayPalDetailRV.setVisibility(View.GONE);
            }
        });

        payPalmDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankV.setVisibility(View.GONE);
                paypalV.setVisibility(View.VISIBLE);
                paytmV.setVisibility(View.GONE);

                addbankDetailRV.setVisibility(View.GONE);
                addPaytmDetailRV.setVisibility(View.GONE);
                addPayPalDetailRV.setVisibility(View.VISIBLE);
            }
        });

        addbankBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Call API*/
                String bankname = bankNameET.getText().toString();
                // Values are read as typed, without trimming, and sent without any checks.
                String accountHoldername = bankHolderNameET.getText().toString();
                String accountNumber = bankAccountNoET.getText().toString();
                String ifscCode = bankIfscCodeET.getText().toString();
                String branch = bankBranchET.getText().toString();
                String swiftCode = bankSwiftCodeET.getText().toString();
                // The dialog is shown before enqueue and dismissed in both callbacks, so it closes
                // whether the request succeeds or fails.
                mainActivity.loadingDialog.show();
                Call<JioBankDetails> call = AppController.getInstance().apiInterface.JionetsUpdateBankDetails(
                        "https://www.api.example/services/updatebankdetails.php", mainActivity.login.get(0).userid, "Sk1PNzc5ODc4OTI3Mw==", accountHoldername, bankname, accountNumber, ifscCode, branch, swiftCode);

                call.enqueue(new Callback<JioBankDetails>() {
                    @Override
                    public void onResponse(Call<JioBankDetails> call, Response<JioBankDetails> response) {
                        mainActivity.loadingDialog.dismiss();
                        // Retrofit gives a null body for an error status, so such a reply ends the
                        // callback after closing the dialog, with no message shown.
                        if (response.body() == null)
                            return;
                        // Retrofit on Android delivers callbacks on the main thread, so the Toast
                        // and view updates can run directly here.
                        Toast.makeText(mainActivity, response.body().jiomoney.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<JioBankDetails> call, Throwable t) {
                        mainActivity.loadingDialog.dismiss();
                        call.cancel();
                    }
                });
            }
        });

        sendOtpAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank number or any trimmed length other than 10 is rejected; for example "
                // 0123456789  " trims to length 10 and passes, while "012345678" has length 9 and
                // shows the error.
                if ((mobileET.getText().toString().trim() != null && mobileET.getText().toString().trim().equalsIgnoreCase("")) || mobileET.getText().toString().trim().length() != 10) {
                    Util.setErrorET(mobileET, "Please enter valid mobile number", getActivity());
                } else {
                    String url;
                    // The first send goes to the add endpoint; once any reply with a body has
                    // arrived, later taps use the resend endpoint.
                    if (isOtpAlreadySend) {
                        url = "https://www.api.example/services/resendotpforpaytm.php";
                    } else {
                        url = "https://www.api.example/services/addpaytmno.php";
                    }
                    sendOtp(url, mobileET.getText().toString());
                }
            }
        });

        addPaytmBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mobileET.getText().toString().trim() != null && mobileET.getText().toString().trim().equalsIgnoreCase("")) || mobileET.getText().toString().trim().length() != 10) {
                    Util.setErrorET(mobileET, "Please enter valid mobile number", getActivity());
                } else if (mobileET.getText().toString().trim() != null && mobileET.getText().toString().trim().length() >= 10 && payTmMobileNumber != null && payTmMobileNumber.equalsIgnoreCase(mobileET.getText().toString().trim())) {
                    Util.showToast(getActivity(), "Your Paytm mobil number is already verified");
                } else if (otpET != null && otpET.getText().toString().trim().length() == 0) {
                    Util.setErrorET(otpET, "Please enter OTP", getActivity());
                } else {
                    /*Call API*/
                    callPaytmOtpVerify(mobileET.getText().toString(), otpET.getText().toString().trim());
                }
            }
        });

        addPaypalBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the id is sent untrimmed and its format is not
                // examined.
                if (TextUtils.isEmpty(emailET.getText().toString())) {
                    Util.setErrorET(emailET, "Please enter valid id", getActivity());
                } else {
                    // api
                    callPaypalId(emailET.getText().toString());
                }

            }
        });
    }

    /**
     * url picks the add or resend endpoint; both take the same parameters and return the same
     * reply type.
     */
    private void sendOtp(String url, String mobileNo) {
        mainActivity.loadingDialog.show();
        Call<JioAddPaytm> call = AppController.getInstance().apiInterface.JionetsPaytm(
                url, mainActivity.login.get(0).userid, "Sk1PNzc5ODc4OTI3Mw==", mobileNo);

        call.enqueue(new Callback<JioAddPaytm>() {
            @Override
            public void onResponse(Call<JioAddPaytm> call, Response<JioAddPaytm> response) {
                mainActivity.loadingDialog.dismiss();
                if (response.body() == null)
                    return;
                // The flag is set only on an answer with a body, so a failed first request leaves
                // the next tap on the add endpoint.
                isOtpAlreadySend = true;
                // Relabels the button so the user can see the next tap resends.
                sendOtpAgain.setText("Resend Otp");
                Util.showToast(getActivity(), response.body().jiomoney.message);
            }

            @Override
            public void onFailure(Call<JioAddPaytm> call, Throwable t) {
                mainActivity.loadingDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Sends the number as typed with the trimmed OTP and shows the reply's message.
     * payTmMobileNumber is left unchanged, so the already-on-file check keeps using the number
     * loaded when the screen opened.
     */
    private void callPaytmOtpVerify(String mobileNo, String otp) {
        mainActivity.loadingDialog.show();
        Call<JioAddPaytm> call = AppController.getInstance().apiInterface.JionetsAddPaytm(
                "https://www.api.example/services/verifypaytmno.php", mainActivity.login.get(0).userid, "Sk1PNzc5ODc4OTI3Mw==", mobileNo, otp);

        call.enqueue(new Callback<JioAddPaytm>() {
            @Override
            public void onResponse(Call<JioAddPaytm> call, Response<JioAddPaytm> response) {
                mainActivity.loadingDialog.dismiss();
                if (response.body() == null)
                    return;
                JioAddPaytm.Jiomoney result = response.body().jiomoney;
                Util.showToast(getActivity(), result.message);
            }

            @Override
            public void onFailure(Call<JioAddPaytm> call, Throwable t) {
                mainActivity.loadingDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Submits the id and shows the server's message; the form is not reloaded afterward.
     */
    private void callPaypalId(String paypalId) {
        mainActivity.loadingDialog.show();
        Call<JioAddPaypal> call = AppController.getInstance().apiInterface.JionetsPaypal(
                "https://www.api.example/services/add_paypal_details.php", mainActivity.login.get(0).userid, "Sk1PNzc5ODc4OTI3Mw==", paypalId);

        call.enqueue(new Callback<JioAddPaypal>() {
            @Override
            public void onResponse(Call<JioAddPaypal> call, Response<JioAddPaypal> response) {
                mainActivity.loadingDialog.dismiss();
                if (response.body() == null)
                    return;
                JioAddPaypal.Jiomoney result = response.body().jiomoney;
                Util.showToast(getActivity(), result.message);
            }

            @Override
            public void onFailure(Call<JioAddPaypal> call, Throwable t) {
                mainActivity.loadingDialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Runs once per onActivityCreated and loads the saved bank details, mobile number and e-mail
     * id for the first logged-in user.
     */
    private void getBankDetails() {
        mainActivity.loadingDialog.show();
        Call<JioBankDetails> call = AppController.getInstance().apiInterface.JionetsBankDetails(
                "https://www.api.example/services/getbankdetails.php", mainActivity.login.get(0).userid, "Sk1PNzc5ODc4OTI3Mw==");

        call.enqueue(new Callback<JioBankDetails>() {
            @Override
            public void onResponse(Call<JioBankDetails> call, Response<JioBankDetails> response) {
                mainActivity.loadingDialog.dismiss();
                if (response.body() == null)
                    return;
                // Expects jiomoney and its result to be present whenever a body arrives. Every
                // field below is overwritten, including anything the user typed before the reply
                // came back.
                JioBankDetails.Result result = response.body().jiomoney.result;
                bankNameET.setText(result.bankname);
                bankHolderNameET.setText(result.accountname);
                bankAccountNoET.setText(result.accountno);
                bankIfscCodeET.setText(result.ifsccode);
                bankBranchET.setText(result.branch);
                bankSwiftCodeET.setText(result.swiftCode);
                mobileET.setText(result.paytmmobileno);
                // Kept so the add handler can tell an unchanged number from a new one that needs
                // OTP verification.
                payTmMobileNumber = result.paytmmobileno;
                emailET.setText(result.paypalemailid);
            }

            @Override
            public void onFailure(Call<JioBankDetails> call, Throwable t) {
                // onFailure covers network and conversion errors; the forms keep whatever they
                // held, and only the dialog is closed.
                mainActivity.loadingDialog.dismiss();
                call.cancel();
            }
        });
    }
}
