package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

/**
 * Activity totals for a user, kept as boxed Integers so a missing count is null rather than zero.
 * totalGotThumbs is the user's received total, read from total_got_thumbs.
 */
public class UserCounters {

  @SerializedName("questions")
  public Integer questions;

  @SerializedName("answers")
  public Integer answers;

  @SerializedName("articles")
  public Integer articles;

  @SerializedName("thumbs")
  public Integer thumbs;

  @SerializedName("total_got_thumbs")
  public Integer totalGotThumbs;

  @SerializedName("followees")
  public Integer followees;

  @SerializedName("followers")
  public Integer followers;
}
