/*
 * Shows and edits the signed-in user's profile inside MainActivity. onActivityCreated binds views
 * from the activity, adjusts the activity's header and fills the state spinner from the list saved
 * under "state". It then calls loadProfile, which fetches the user's details and copies them into
 * the form. The save button checks the fields in a fixed order and sends them with the gender,
 * date of birth and state id. The verify button is made visible when the profile marks the mobile
 * number unverified; it asks the backend for an OTP and swaps in MyAlertDialogFragment. Every
 * request shows the activity's shared loadingDialog and dismisses it when the call returns or
 * fails.
 */
package com.torbelix.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.torbelix.AppController;
import com.torbelix.Model.response.JioMobileOtp;
import com.torbelix.Model.response.JioProfile;
import com.torbelix.Model.response.JioStates;
import com.torbelix.Model.response.UpdateProfile;
import com.torbelix.R;
import com.torbelix.activities.MainActivity;
import com.torbelix.adapter.StateAdapter;
import com.torbelix.ui.MyAlertDialogFragment;
import com.torbelix.ui.TextViewRegular;
import com.torbelix.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    private Button saveBT;
    private AppCompatEditText nameET, emailIdET, passwordET, mobileET, zipET, addressET, lnameET, cityET;
    protected TextInputLayout nameTIL, inputLayoutEmail, inputLayoutPassword,
            mobileTIL, lnameTIL;
    CircleImageView profileIMV;
    private MainActivity mainActivity;
    private Button verifyNow;
    private RadioButton mRadio, fRadio;
    private Spinner state;

    private RelativeLayout dob;
    private TextViewRegular dobTxt;
    /**
     * mYear, mMonth and mDay are reset from today's date each time the date row is tapped. mMonth
     * is zero-based, like Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Replaced in onActivityCreated by the stored list. Spinner position i and list index i name
     * the same state, because the adapter is built from this list.
     */
    private List<JioStates.Result> stateList = new ArrayList<>();
    /**
     * Holds the OTP fragment most recently shown from the verify button.
     */
    private MyAlertDialogFragment newFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a MainActivity host; any other host throws ClassCastException here.
        // The activity supplies loadingDialog, login and the header views used below.
        mainActivity = (MainActivity) getActivity();

    }

    /**
     * Attaches an empty arguments bundle; nothing in this class reads arguments.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment ();
        Bundle args = new Bundle ();
        fragment.setArguments (args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container
        // afterwards.
        return inflater.inflate(R.layout.profile_frag, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // findIds searches the activity's hierarchy rather than this fragment's own view. It
        // therefore only finds these views once the layout is attached, which is the case by
        // onActivityCreated.
        findIds ();

        // Hides the help and notification icons, shows card_view and titles the header "Profile".
        mainActivity.findViewById (R.id.help).setVisibility (View.GONE);
        mainActivity.findViewById (R.id.notification).setVisibility (View.GONE);
        mainActivity.findViewById (R.id.card_view).setVisibility (View.VISIBLE);
        ((TextViewRegular) mainActivity.findViewById (R.id.homeTV)).setText ("Profile");
        // The state list comes from the object stored under "state" and may be null. With no list
        // the spinner keeps no adapter, so no state is selected and saving asks for one.
        stateList = (List<JioStates.Result>) Util.getObject (getActivity (), "state");

        if (stateList != null && stateList.size () > 0) {
            state.setAdapter (new StateAdapter (getActivity (), stateList));
        }
        // The picker opens on a date 17 years back and writes the chosen date into dobTxt. That
        // text is sent as the date of birth when saving.
        dob.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance ();
                mYear = c.get (Calendar.YEAR);
                mMonth = c.get (Calendar.MONTH);
                mDay = c.get (Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog (getActivity (),
                        new DatePickerDialog.OnDateSetListener () {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence the +1. Parts are not
                                // zero-padded, so day 5 of the third month of year Y becomes
                                // "Y-3-5".
                                dobTxt.setText (year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }, mYear, mMonth, mDay);
                // Moves the dialog's starting date back 17 years and keeps the month and day:
                // today in year Y opens on the same day in year Y-17.
                datePickerDialog.updateDate (mYear - 17, mMonth, mDay);
                datePickerDialog.show ();
            }
        });

        // Runs asynchronously, so the form is filled only after the response arrives. The save
        // listener below is set at once and can fire before that.
        loadProfile ();

        saveBT.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Gender stays an empty string when neither radio is checked, and is sent that
                // way; it is not validated.
                String gender = "";
                if (mRadio.isChecked ()) {
                    gender = "Male";
                } else if (fRadio.isChecked ()) {
                    gender = "Female";
                }
                // Checks run in this order and stop at the first empty field, putting an error on
                // that field only. Date of birth is not checked.
                if (TextUtils.isEmpty (nameET.getText ().toString ())) {
                    nameET.setError ("Please insert first name");
                } else if (TextUtils.isEmpty (lnameET.getText ().toString ())) {
                    lnameET.setError ("Please insert last name");
                } else if (TextUtils.isEmpty (mobileET.getText ().toString ())) {
                    mobileET.setError ("Please insert mobile number");
                } else if (TextUtils.isEmpty (emailIdET.getText ().toString ())) {
                    emailIdET.setError ("Please insert email address");
                } else if (TextUtils.isEmpty (addressET.getText ().toString ())) {
                    addressET.setError ("Please insert address");
                } else if (TextUtils.isEmpty (cityET.getText ().toString ())) {
                    cityET.setError ("Please insert city");
                } else if (TextUtils.isEmpty (zipET.getText ().toString ())) {
                    zipET.setError ("Please insert zip code");
                } else if (state.getSelectedItemPosition () <= 0) {
                    Toast.makeText (getActivity (), "Please select state", Toast.LENGTH_LONG).show ();
                } else {
                    mainActivity.loadingDialog.show ();
                    // Sends the user id of the first login entry, a fixed key string and the
                    // trimmed-free form text. The state id is taken from stateList at the
                    // spinner's position.
                    Call<UpdateProfile> call =
                            AppController.getInstance ().apiInterface.
                                    JionetsUpdateProfile ("https://www.backend-host.example/services/update_profile.php",
                                            mainActivity.login.get (0).userid, "Sk1PNzc5ODc4OTI3Mw==",
                                            nameET.getText ().toString (),
                                            lnameET.getText ().toString (),
                                            emailIdET.getText ().toString (),
                                            gender,
                                            dobTxt.getText ().toString (),
                                            stateList.get (state.getSelectedItemPosition ()).id,
                                            cityET.getText ().toString (),
                                            addressET.getText ().toString (),
                                            zipET.getText ().toString ());
                    // On Android, Retrofit delivers these callbacks on the main thread, so the
                    // toasts and the dialog can be touched directly.
                    call.enqueue (new Callback<UpdateProfile> () {
                        @Override
                        public void onResponse(Call<UpdateProfile> call, Response<UpdateProfile> response) {
                            mainActivity.loadingDialog.dismiss ();
                            // A null body, as Retrofit gives for a non-2xx response, ends here
                            // with no message to the user.
                            if (response.body () == null)
                                return;
                            // Status 1 is success; any other status shows the server's message.
                            if (response.body ().jiomoney.status == 1) {
                                Toast.makeText (mainActivity,
                                        "Profile Updated Successfully", Toast.LENGTH_LONG).show ();
                            } else
                                Toast.makeText (mainActivity, response.body ().jiomoney.message, Toast.LENGTH_LONG).show ();
                        }

                        @Override
                        public void onFailure(Call<UpdateProfile> call, Throwable t) {
                            // A network failure only closes the dialog; no message is shown.
                            mainActivity.loadingDialog.dismiss ();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches details for the first login entry. The form is filled only when a body arrives with
     * status 1; otherwise the fields stay as they are.
     */
    void loadProfile() {
        mainActivity.loadingDialog.show ();
        Call<JioProfile> call =
                AppController.getInstance ().apiInterface.
                        JionetsProfile ("https://www.backend-host.example/services/user_detail.php", mainActivity.login.get (0).userid, "Sk1PNzc5ODc4OTI3Mw==");
        call.enqueue (new Callback<JioProfile> () {
            @Override
            public void onResponse(Call<JioProfile> call, Response<JioProfile> response) {
                mainActivity.loadingDialog.dismiss ();
                if (response.body () != null && response.body ().getJiomoney ().getStatus () == 1) {
                    JioProfile result = response.body ();
                    // "0" shows the verify button; any other value hides it.
                    if (result.getJiomoney ().getResult ().getIsmobileVerfied ().equals ("0")) {
                        verifyNow.setVisibility (View.VISIBLE);
                    } else verifyNow.setVisibility (View.GONE);
                    nameET.setText (result.getJiomoney ().getResult ().getFirstname ());
                    lnameET.setText (result.getJiomoney ().getResult ().getLastname ());
                    mobileET.setText (result.getJiomoney ().getResult ().getMobileno ());
                    emailIdET.setText (result.getJiomoney ().getResult ().getEmail ());
                    // The server's gender string must equal a radio button's label text exactly.
                    // If it matches neither, no radio is checked by this code.
                    if (result.getJiomoney ().getResult ().getGender ().equals (mRadio.getText ().toString ())) {
                        mRadio.setChecked (true);
                    } else if (result.getJiomoney ().getResult ().getGender ().equals (fRadio.getText ().toString ())) {
                        fRadio.setChecked (true);
                    }
                    cityET.setText (result.getJiomoney ().getResult ().getCity ());
                    addressET.setText (result.getJiomoney ().getResult ().getAddress ());
                    zipET.setText (result.getJiomoney ().getResult ().getPincode ());
                    dobTxt.setText (result.getJiomoney ().getResult ().getDob ());

                    // Set only after a successful load. The mobile field is read when tapped, so
                    // an edited number is the one sent.
                    verifyNow.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty (mobileET.getText ().toString ())) {
                                Toast.makeText (getActivity (), "Please insert mobile number to verify", Toast.LENGTH_LONG).show ();
                            } else if (mobileET.getText ().toString ().length () < 10) {
                                Toast.makeText (getActivity (), "Please insert valid mobile number to verify", Toast.LENGTH_LONG).show ();
                            } else {
                                mainActivity.loadingDialog.show ();
                                Call<JioMobileOtp> call =
                                        AppController.getInstance ().apiInterface.
                                                JionetsMobileResend ("https://www.backend-host.example/services/add_mobile_number.php", mainActivity.login.get (0).userid,
                                                        mobileET.getText ().toString (), "Sk1PNzc5ODc4OTI3Mw==");
                                call.enqueue (new Callback<JioMobileOtp> () {
                                    @Override
                                    public void onResponse(Call<JioMobileOtp> call, Response<JioMobileOtp> response) {
                                        mainActivity.loadingDialog.dismiss ();
                                        // The dialog is dismissed first in every case. isAdded
                                        // guards the getActivity calls below when the fragment has
                                        // left its activity while the request was running.
                                        if (response != null && response.body () != null && isAdded ()) {
                                            // Status 0 shows the server's message; any other
                                            // status opens the OTP screen.
                                            if (response.body ().jiomoney.getStatus () == 0) {
                                                Toast.makeText (getActivity (), response.body ().jiomoney.getMessage (), Toast.LENGTH_LONG).show ();
                                            } else {
                                                // Show the OTP fragment in the root container.
                                                newFragment = MyAlertDialogFragment.newInstance (
                                                        R.string.app_name, mobileET.getText ().toString (), mainActivity.login.get (0).userid);

                                                // Replaces the root container and adds the change to
                                                // the back stack, so Back returns here.
                                                // commitAllowingStateLoss lets the change go through
                                                // even after the activity has saved its state.
                                                getActivity ().getSupportFragmentManager ().beginTransaction ()
                                                        .replace (R.id.root, newFragment).addToBackStack (null).commitAllowingStateLoss ();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JioMobileOtp> call, Throwable t) {
                                        mainActivity.loadingDialog.dismiss ();
                                    }
                                });
                            }
                        }
                    });
                    // The state is found by comparing each state's id with the profile's getStateid
                    // value. The first match wins, and if nothing matches the spinner keeps its
                    // current selection.
                    if (stateList != null && stateList.size () > 0) {
                        for (int i = 0; i < stateList.size (); i++) {
                            if (stateList.get (i).id.equals (result.getJiomoney ().getResult ().getStateid ())) {
                                state.setSelection (i);
                                break;
                            }
                        }

                    }
                    // Saved under "profile", over the copy that sign-in stored. ReferFragment and
                    // DashboardFragment read this key.
                    Util.saveObject (getContext (), result, "profile");
                }
            }

            @Override
            public void onFailure(Call<JioProfile> call, Throwable t) {
                mainActivity.loadingDialog.dismiss ();
                // Cancels the failed call; the dialog was already dismissed.
                call.cancel ();
            }
        });
    }

    /**
     * Every lookup goes through the activity, so each id must be unique in the activity's whole
     * hierarchy. Lookups that find nothing leave the field null.
     */
    void findIds() {
        verifyNow = getActivity ().findViewById (R.id.verify);
        zipET = getActivity ().findViewById (R.id.zipET);
        addressET = getActivity ().findViewById (R.id.addressET);
        mRadio = getActivity ().findViewById (R.id.male);
        fRadio = getActivity ().findViewById (R.id.female);
        cityET = getActivity ().findViewById (R.id.cityET);
        state = getActivity ().findViewById (R.id.state_spinner);
        dob = getActivity ().findViewById (R.id.dob);
        saveBT = getActivity ().findViewById (R.id.saveBT);
        profileIMV = getActivity ().findViewById (R.id.profileIMV);
        nameET = getActivity ().findViewById (R.id.nameET);
        mobileTIL = getActivity ().findViewById (R.id.mobileTIL);
        emailIdET = getActivity ().findViewById (R.id.emailIdET);
        passwordET = getActivity ().findViewById (R.id.passwordET);
        dobTxt = getActivity ().findViewById (R.id.dob_txt);

        nameTIL = getActivity ().findViewById (R.id.nameTIL);
        mobileET = getActivity ().findViewById (R.id.mobileET);
        lnameET = getActivity ().findViewById (R.id.lnameET);
        inputLayoutEmail = getActivity ().findViewById (R.id.inputLayoutEmail);
        inputLayoutPassword = getActivity ().findViewById (R.id.inputLayoutPassword);
        lnameTIL = getActivity ().findViewById (R.id.lnameTIL);
    }


}
