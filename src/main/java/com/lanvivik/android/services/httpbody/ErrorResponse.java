/*
 * Gson model of server error bodies; TokenAuthenticator compares code with CODE_TOKEN_EXPIRED to
 * decide whether to refresh.
 */
package com.lanvivik.android.services.httpbody;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    public static String CODE_TOKEN_EXPIRED = "token_expired";

    @SerializedName("status_code")
    public Integer statusCode;
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    public String serviceName;
}
