package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope that holds the thumbs array under its JSON key.
 */
public class Thumbs {

  @SerializedName("thumbs")
  public List<Thumb> thumbs;
}
