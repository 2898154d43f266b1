/*
 * Carries a token string under the JSON key token, and inherits everything ErrorResponse parses,
 * so one object can hold both.
 */
package com.lanvivik.android.models;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.services.httpbody.ErrorResponse;

public class Token extends ErrorResponse {
    @SerializedName("token")
    public String token;

    public Token(String token) {
        this.token = token;
    }
}
