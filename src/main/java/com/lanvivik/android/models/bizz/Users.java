package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson envelope that holds the users array under its JSON key.
 */
public class Users {

  @SerializedName("users")
  public List<User> users;
}
