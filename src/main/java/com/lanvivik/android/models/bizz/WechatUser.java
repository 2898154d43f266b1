package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

/**
 * Wechat profile fields kept under their raw JSON names: nickname, unionid, headimgurl.
 */
public class WechatUser {

  @SerializedName("nickname")
  public String nickname;

  @SerializedName("unionid")
  public String unionid;

  @SerializedName("headimgurl")
  public String headimgurl;
}
