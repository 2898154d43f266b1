package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

/**
 * Weibo profile fields. The id arrives both as a Long and as the string idstr, and screen_name
 * keeps its raw JSON spelling.
 */
public class WeiboUser {

  @SerializedName("id")
  public Long id;

  @SerializedName("idstr")
  public String idstr;

  @SerializedName("screen_name")
  public String screen_name;

  @SerializedName("gender")
  public String gender;

  @SerializedName("avatar_large")
  public String avatarLarge;

  @SerializedName("description")
  public String description;
}
