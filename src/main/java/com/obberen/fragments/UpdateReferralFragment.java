/*
 * Lets the user submit a referral code for the device. onCreate sets the shared toolbar title and
 * reads the stored device token. onActivityCreated finds the code field and the submit button and
 * wires submit to post the code with the token and show the server's reply as a toast.
 */
package com.obberen.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.torbelix.AppController;
import com.torbelix.Model.response.JioAddPaypal;
import com.obberen.R;
import com.obberen.activities.MainActivity;
import com.torbelix.ui.TextViewRegular;
import com.torbelix.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateReferralFragment extends Fragment {
    private AppCompatEditText referralCodeEdit;
    private Button submit;
    private MainActivity mainActivity;
    private String deviceToken;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        mainActivity.findViewById(R.id.card_view).setVisibility(View.VISIBLE);
        TextViewRegular textViewRegular = mainActivity.findViewById(R.id.homeTV);
        textViewRegular.setText("Update Referral");
        try {
            // The token is read from Util.getObject under "token"; if that throws, it stays null
            // and is still sent with the request.
            deviceToken = (String) Util.getObject(getActivity(), "token");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UpdateReferralFragment newInstance() {
        UpdateReferralFragment fragment = new UpdateReferralFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.update_referral_frag, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity.findViewById(R.id.help).setVisibility(View.GONE);
        // The views are looked up through the activity, which works because the fragment's view is
        // attached by the time onActivityCreated runs.
        referralCodeEdit = getActivity().findViewById(R.id.referral);
        submit = getActivity().findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a new request with the field's current text, with no check for an
                // empty code.
                Call<JioAddPaypal> call = AppController.getInstance().apiInterface.UpdateJionetsRefer("https://www.taskserver.example/services/updaterefer.php", referralCodeEdit.getText().toString(), deviceToken, "Sk1PNzc5ODc4OTI3Mw==");
                mainActivity.loadingDialog.show();
                call.enqueue(new Callback<JioAddPaypal>() {
                    @Override
                    public void onResponse(Call<JioAddPaypal> call, Response<JioAddPaypal> response) {
                        mainActivity.loadingDialog.dismiss();
                        // A missing body or jiomoney ends the call silently after the dialog
                        // closes.
                        if (response.body() == null || response.body().jiomoney == null)
                            return;
                        // Status 1 shows a fixed success message; any other status shows the
                        // server's own message.
                        if (response.body().jiomoney.status == 1) {
                            Toast.makeText(mainActivity, "Referer Code Updated Successfully", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mainActivity, response.body().jiomoney.message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JioAddPaypal> call, Throwable t) {
                        // A network failure only closes the dialog, so the user gets no feedback.
                        mainActivity.loadingDialog.dismiss();
                    }
                });
            }
        });
    }
}
