/*
 * Shared constant values that other code refers to by name: a preference name, string keys, a
 * numeric user id and a token string.
 */
package com.obberen.Model;

public class Constants {

    public static final String PREF_NAME = "jio";

    public static final String PROFILE_SERIALIZE = "profile";

    public static final String LOGIN_SERIALIZE = "login";

    public static final String REFER_SERIALIZE = "refer";

    public static final String STATE_SERIALIZE = "state";

    public static final String TOKEN_SERIALIZE = "token";

    public static final int USER_ID = 120;

    public static final String TOKEN = "Sk1PNzc5ODc4OTI3Mw==";

}
