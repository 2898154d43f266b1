package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.models.settings.UserGender;
import com.lanvivik.android.models.settings.UserStatus;

import java.util.Date;

/**
 * Gson-mapped user profile with contact fields, VIP and staff flags, nested counters, and the
 * viewer's relation to the user in mine.
 */
public class User extends BaseModel{

  @SerializedName("id")
  public Integer id;

  @SerializedName("name")
  public String name;

  @SerializedName("username")
  public String username;

  @SerializedName("avatar_url")
  public String avatarURL;

  @SerializedName("cover_url")
  public String coverURL;

  @SerializedName("about_me")
  public String aboutMe;

  @SerializedName("gender")
  public UserGender gender;

  @SerializedName("points")
  public Integer points;

  @SerializedName("vip")
  public Boolean vip;

  @SerializedName("vip_info")
  public String vipInfo;

  @SerializedName("staff")
  public Boolean staff;

  @SerializedName("location")
  public String location;

  @SerializedName("birthday")
  public Date birthday;

  @SerializedName("wechat")
  public String wechat;

  @SerializedName("weibo")
  public String weibo;

  @SerializedName("status")
  public UserStatus status;

  @SerializedName("email")
  public String email;

  @SerializedName("mobile")
  public String mobile;

  @SerializedName("country")
  public String country;

  @SerializedName("counters")
  public UserCounters userCounters;

  @SerializedName("mine")
  public UserMine mine;

  /**
   * Compares ids with the signed-in user from UserManager. It returns false when nobody is signed
   * in. If both ids are null it returns true, and otherwise it is true only when the Integer
   * values are equal, for example ids 5 and 5.
   */
  public boolean isCurrentUser(){
    User user = UserManager.getInstance().getCurrentUser();
    return user != null && (user.id == null ? this.id == null : user.id.equals(this.id));
  }
}
