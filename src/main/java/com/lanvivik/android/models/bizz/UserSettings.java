package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

/**
 * Per-user settings: a watermark flag plus nested push preferences. A missing watermark key leaves
 * the primitive false.
 */
public class UserSettings {

  @SerializedName("watermark")
  public boolean waterMark;

  @SerializedName("push")
  public UserSettingsPush pushSettings;
}
