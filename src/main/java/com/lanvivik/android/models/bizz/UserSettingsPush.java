package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

/**
 * Five primitive push toggles that can be switched together.
 */
public class UserSettingsPush {

  @SerializedName("comment")
  public boolean comment;

  @SerializedName("follow")
  public boolean follow;

  @SerializedName("mention")
  public boolean mention;

  @SerializedName("thumb")
  public boolean thumb;

  @SerializedName("message")
  public boolean message;

  /**
   * Sets all five toggles at once to back a single master switch.
   */
  public void setAllChecked(boolean checked) {
    this.comment = checked;
    this.follow = checked;
    this.mention = checked;
    this.thumb = checked;
    this.message = checked;
  }

  /**
   * True only when all five toggles are on. A single false makes it false.
   */
  public boolean isAllChecked() {
    return this.comment && this.follow && this.mention && this.thumb && this.message;
  }
}
