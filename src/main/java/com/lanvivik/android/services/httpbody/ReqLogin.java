/*
 * Login request body: Gson writes the constructor's two credentials under the keys login_id and
 * password.
 */
package com.lanvivik.android.services.httpbody;

import com.google.gson.annotations.SerializedName;

public class ReqLogin {
    @SerializedName("login_id")
    public String loginId;
    @SerializedName("password")
    public String password;

    public ReqLogin(String loginId, String password) {
        this.loginId = loginId;
        this.password = password;
    }
}
