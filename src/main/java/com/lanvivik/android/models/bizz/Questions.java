package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope that holds the questions array under its JSON key.
 */
public class Questions {

  @SerializedName("questions")
  public List<Question> questions;
}
