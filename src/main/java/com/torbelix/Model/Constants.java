/*
 * Groups fixed strings and one integer as public static final fields, so other classes read these
 * keys and values by name instead of repeating literals.
 */
package com.torbelix.Model;

public class Constants {
    public static final String STATE_SERIALIZE = "state";
    public static final String TOKEN_SERIALIZE = "token";
    public static final String LOGIN_SERIALIZE = "login";
    public static final String PROFILE_SERIALIZE = "profile";
    public static final String REFER_SERIALIZE = "refer";
    public static final String TOKEN = "Sk1PNzc5ODc4OTI3Mw==" ;
    public static final String PREF_NAME = "jio" ;
    public static final int USER_ID = 120 ;
}
