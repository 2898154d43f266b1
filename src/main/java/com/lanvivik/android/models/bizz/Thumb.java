package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.settings.Namespace;

import java.util.Date;

/**
 * Records one thumb given by an author at a time, with a Namespace value beside separate article
 * and answer fields. This class does not decide which of those two fields is filled.
 */
public class Thumb {

  @SerializedName("id")
  public Integer id;

  @SerializedName("namespace")
  public Namespace namespace;

  @SerializedName("article")
  public Article article;

  @SerializedName("answer")
  public Answer answer;

  @SerializedName("author")
  public User author;

  @SerializedName("created_at")
  public Date createdAt;
}
