/*
 * Declares the Retrofit calls the app makes to its server, one method per form-encoded POST.
 * AppController builds the single implementation, and callers reach it through
 * AppController.getInstance().apiInterface. Each caller passes the full script address as the
 * first argument, so the Retrofit base address is never used for these calls. Every method sends
 * the shared key field, and most also identify the user by an int userid. Each method returns an
 * unstarted Call that the caller enqueues, and Gson turns the reply into the named response class.
 */
package com.torbelix;

import com.torbelix.Model.response.JioAddPaypal;
import com.torbelix.Model.response.JioAddPaytm;
import com.torbelix.Model.response.JioBankDetails;
import com.torbelix.Model.response.JioCompleteTask;
import com.torbelix.Model.response.JioDashboard;
import com.torbelix.Model.response.JioEarning;
import com.torbelix.Model.response.JioMobileOtp;
import com.torbelix.Model.response.JioMoneyLogin;
import com.torbelix.Model.response.JioProfile;
import com.torbelix.Model.response.JioStates;
import com.torbelix.Model.response.UpdateProfile;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app's server calls; each caller passes the whole services/*.php address.
 */
public interface ApiInterface {

    /**
     * Sign-in. SignInActivity sends the trimmed email, the raw password and a device token, which
     * is a stored one or the device's ANDROID_ID. Retrofit leaves a field out of the form when its
     * argument is null.
     */
    @FormUrlEncoded
    @POST
    Call<JioMoneyLogin> JioMoneyLogin(@Url String url, @Field("email") String email, @Field("password") String password,
                                      @Field("devicetoken") String deviceToken, @Field("key") String key);

    /**
     * Needs only the key. SignInActivity requests this list once, between the login and the
     * profile requests.
     */
    @FormUrlEncoded
    @POST
    Call<JioStates> JioStates(@Url String url, @Field("key") String key);

    /**
     * Checks an entered OTP for a mobile number. MyAlertDialogFragment treats status 1 in the
     * reply as verified.
     */
    @FormUrlEncoded
    @POST
    Call<JioMobileOtp> JioMobileOtp(@Url String url, @Field("userid") int userid, @Field("mobileno") String mobileNo,
                                    @Field("otp") String otp, @Field("key") String key);

    @FormUrlEncoded
    @POST
    Call<JioEarning> JionetsEarning(@Url String url, @Field("userid") int userid, @Field("key") String key);

    /**
     * Both dashboard calls take the same fields and parse into JioDashboard, so one model class
     * serves both replies.
     */
    @FormUrlEncoded
    @POST
    Call<JioDashboard> JionetsDaskBord(@Url String url, @Field("userid") int userid, @Field("key") String key);

    @FormUrlEncoded
    @POST
    Call<JioDashboard> JionetsFeaturedTask(@Url String url, @Field("userid") int userid, @Field("key") String key);

    /**
     * Sends no userid, only the referral code and the device token, and reuses the JioAddPaypal
     * reply class.
     */
    @FormUrlEncoded
    @POST
    Call<JioAddPaypal> UpdateJionetsRefer(@Url String url, @Field("referralcode") String referralCode,
                                          @Field("devicetoken") String deviceToken, @Field("key") String key);

    /**
     * Unlike most methods here, key comes before the extra field, so a caller passing arguments by
     * position must follow this order.
     */
    @FormUrlEncoded
    @POST
    Call<JioCompleteTask> JionetsComplete(@Url String url, @Field("userid") int userid, @Field("key") String key,
                                          @Field("taskid") String taskId);

    /**
     * Each call sends the full set of bank fields. A null argument drops only that one field from
     * the form.
     */
    @FormUrlEncoded
    @POST
    Call<JioBankDetails> JionetsUpdateBankDetails(@Url String url, @Field("userid") int userid, @Field("key") String key,
                                                  @Field("accountholdername") String accountHolderName,
                                                  @Field("bankname") String bankName,
                                                  @Field("accountno") String accountNo,
                                                  @Field("ifsccode") String ifscCode,
                                                  @Field("branch") String branch,
                                                  @Field("swiftcode") String swiftCode);

    /**
     * Takes the same fields as the next method without the otp, and both parse into the same reply
     * class.
     */
    @FormUrlEncoded
    @POST
    Call<JioAddPaytm> JionetsPaytm(@Url String url, @Field("userid") int userid, @Field("key") String key,
                                   @Field("mobileno") String mobileNo);

    @FormUrlEncoded
    @POST
    Call<JioAddPaytm> JionetsAddPaytm(@Url String url, @Field("userid") int userid, @Field("key") String key,
                                      @Field("mobileno") String mobileNo, @Field("otp") String otp);

    @FormUrlEncoded
    @POST
    Call<JioAddPaypal> JionetsPaypal(@Url String url, @Field("userid") int userid, @Field("key") String key,
                                     @Field("paypalid") String paypalId);

    /**
     * Reads the bank details back with only userid and key, using the same reply class as the
     * update call.
     */
    @FormUrlEncoded
    @POST
    Call<JioBankDetails> JionetsBankDetails(@Url String url, @Field("userid") int userid, @Field("key") String key);

    /**
     * stateid travels as text, in the same form as JioStates.Result.id and
     * JioProfile.Result.stateid. The reply carries only a status and a message.
     */
    @FormUrlEncoded
    @POST
    Call<UpdateProfile> JionetsUpdateProfile(@Url String url, @Field("userid") int userid, @Field("key") String key,
                                             @Field("firstname") String firstName,
                                             @Field("lastname") String lastName,
                                             @Field("email") String email,
                                             @Field("gender") String gender,
                                             @Field("dob") String dob,
                                             @Field("stateid") String stateId,
                                             @Field("city") String city,
                                             @Field("address") String address,
                                             @Field("pincode") String pincode);

    /**
     * SignInActivity calls this after the state list, and stores the reply whole when its status
     * is 1.
     */
    @FormUrlEncoded
    @POST
    Call<JioProfile> JionetsProfile(@Url String url, @Field("userid") int userid, @Field("key") String key);

    /**
     * Resend: the verify call's fields without the otp, with the same reply class.
     */
    @FormUrlEncoded
    @POST
    Call<JioMobileOtp> JionetsMobileResend(@Url String url, @Field("userid") int userid,
                                           @Field("mobileno") String mobileNo, @Field("key") String key);
}
