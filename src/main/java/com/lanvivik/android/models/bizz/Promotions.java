/*
 * Gson envelope that holds the promotions array under its JSON key.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Promotions {

  @SerializedName("promotions")
  public List<Promotion> promotions;
}
