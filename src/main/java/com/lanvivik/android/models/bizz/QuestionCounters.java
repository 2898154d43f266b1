package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

/**
 * Per-question counts as boxed Integers, so an absent key leaves null rather than zero.
 */
public class QuestionCounters {

  @SerializedName("reads")
  public Integer reads;

  @SerializedName("subscriptions")
  public Integer subscriptions;

  @SerializedName("answers")
  public Integer answers;

  @SerializedName("photos")
  public Integer photos;

  @SerializedName("favorites")
  public Integer favorites;
}
