/*
 * Holds one User that callers set and read, and sends Weibo and WeChat login requests. The
 * instance is built in a static initializer. Each register method enqueues an AccountService call,
 * and its reply is posted as its own event type through ServiceCallback.
 */
package com.lanvivik.android.data.account;

import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.events.accountservice.WechatLoginResultEvent;
import com.lanvivik.android.events.accountservice.WeiboLoginResultEvent;
import com.lanvivik.android.models.WechatID;
import com.lanvivik.android.models.WeiboID;
import com.lanvivik.android.models.bizz.User;
import com.lanvivik.android.services.AccountService;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.httpbody.RspWechatLogin;
import com.lanvivik.android.services.httpbody.RspWeiboLogin;

import retrofit.Call;

public class ThirdLoginUserManager extends DataManager {

    private static ThirdLoginUserManager instance = null;
    private AccountService accountService;

    static {
        instance = new ThirdLoginUserManager();
    }

    public synchronized static ThirdLoginUserManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginUserManager();
        }
        return instance;
    }

    /**
     * Only set and read through setUser and getUser. No method here fills it from a login reply,
     * and it stays until replaced.
     */
    private User user;

    private ThirdLoginUserManager() {
        super();
        accountService = ServiceGenerator.createService(AccountService.class);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Both register methods use the login endpoints. Replies come only as events:
     * WeiboLoginResultEvent here and WechatLoginResultEvent below.
     */
    public void sinaRegister(WeiboID wb) {
        Call<RspWeiboLogin> call = accountService.weiboLogin(wb);
        call.enqueue(new ServiceCallback<>(WeiboLoginResultEvent.class));
    }

    public void wechatRegister(WechatID we) {
        Call<RspWechatLogin> call = accountService.wechatLogin(we);
        call.enqueue(new ServiceCallback<>(WechatLoginResultEvent.class));
    }
}
