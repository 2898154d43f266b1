/*
 * Declares the account endpoints as Retrofit calls, every one a POST relative to
 * ServiceGenerator's base URL. The checks, sign-up, login and third-party bind calls take a JSON
 * body, and most of them parse their reply as ErrorResponse, while the change and refresh calls
 * return a Token. Instances come from ServiceGenerator.createService, and a Call does nothing
 * until it is executed or enqueued.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.LoginID;
import com.lanvivik.android.models.MobileCode;
import com.lanvivik.android.models.Token;
import com.lanvivik.android.models.WechatID;
import com.lanvivik.android.models.WeiboID;
import com.lanvivik.android.models.WeiboRefreshToken;
import com.lanvivik.android.models.WeiboToken;
import com.lanvivik.android.models.bizz.Contacts;
import com.lanvivik.android.services.httpbody.ErrorResponse;
import com.lanvivik.android.services.httpbody.ReqLogin;
import com.lanvivik.android.services.httpbody.ReqSignup;
import com.lanvivik.android.services.httpbody.RspLogin;
import com.lanvivik.android.services.httpbody.RspSignup;
import com.lanvivik.android.services.httpbody.RspWechatLogin;
import com.lanvivik.android.services.httpbody.RspWeiboLogin;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 账号模块
 */
public interface AccountService {
    /**
     * Like the other check calls, a successful reply is parsed as ErrorResponse; a non-2xx reply
     * is not parsed by Retrofit and must be read from the error body, as ServiceCallback does.
     */
    @POST("accounts/check-email")
    Call<ErrorResponse> checkEmail(@Body LoginID param);

    @POST("accounts/check-mobile")
    Call<ErrorResponse> checkMobile(@Body LoginID param);

    @POST("accounts/check-username")
    Call<ErrorResponse> checkUsername(@Body LoginID param);

    @POST("accounts/send-mobile-code")
    Call<ErrorResponse> sendMobileCode(@Body LoginID param);

    @POST("accounts/check-mobile-code")
    Call<ErrorResponse> checkMobileCode(@Body MobileCode param);

    @POST("accounts/signup")
    Call<RspSignup> signup(@Body ReqSignup param);

    @POST("accounts/login")
    Call<RspLogin> login(@Body ReqLogin param);

    @POST("accounts/weibo-login")
    Call<RspWeiboLogin> weiboLogin(@Body WeiboID param);

    @POST("accounts/weibo-bind")
    Call<ErrorResponse> weiboBind(@Body WeiboID param);

    @POST("accounts/weibo-unbind")
    Call<ErrorResponse> weiboUnbind();

    @POST("accounts/weibo-refresh-token")
    Call<WeiboToken> weiboRefreshToken(@Body WeiboRefreshToken param);

    @POST("accounts/weibo-pull-friends")
    Call<ErrorResponse> weiboPullFriends(@Body WeiboID param);

    @POST("accounts/wechat-login")
    Call<RspWechatLogin> wechatLogin(@Body WechatID param);

    @POST("accounts/wechat-bind")
    Call<ErrorResponse> wechatBind(@Body WechatID param);

    @POST("accounts/wechat-unbind")
    Call<ErrorResponse> wechatUnbind();

    @POST("accounts/upload-contacts")
    Call<ErrorResponse> uploadContacts(@Body Contacts param);

    /**
     * This call and the three after it take no parameters at all, so each request carries only
     * headers and each reply is parsed as a Token.
     */
    @POST("accounts/change-mobile")
    Call<Token> changeMobile();

    @POST("accounts/check-email-code")
    Call<Token> checkEmailCode();

    @POST("accounts/change-email")
    Call<Token> changeEmail();

    @POST("accounts/change-password")
    Call<Token> changePassword();

    @POST("accounts/refresh-token")
    Call<Token> refreshToken(@Body Token param);
}
