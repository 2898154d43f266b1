package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

/**
 * The viewer's relation to another user: blocking, followed and following flags.
 */
public class UserMine {

  @SerializedName("blocking")
  public Boolean blocking;

  @SerializedName("followed")
  public Boolean followed;

  @SerializedName("following")
  public Boolean following;
}
