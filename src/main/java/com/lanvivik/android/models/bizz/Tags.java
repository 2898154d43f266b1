package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds two separately keyed Tag lists, d1_tags and d2_tags, from one response.
 */
public class Tags {

  @SerializedName("d1_tags")
  public List<Tag> d1Tags;

  @SerializedName("d2_tags")
  public List<Tag> d2Tags;
}
