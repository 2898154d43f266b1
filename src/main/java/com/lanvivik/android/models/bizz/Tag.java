package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

/**
 * One tag: its name, icon URL and whether it is selected.
 */
public class Tag {

  @SerializedName("name")
  public String name;

  @SerializedName("icon_url")
  public String iconURL;

  @SerializedName("selected")
  public Boolean selected;
}
