package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

/**
 * Holds whether the viewing user is subscribed to the question.
 */
public class QuestionMine {

  @SerializedName("subscribed")
  public Boolean subscribed;
}
