package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

/**
 * JSON search filter parsed from a promotion's params. Only keywords is read there; the other
 * fields stay unused.
 */
public class QuestionSearchParams extends BaseModel implements Thumbable {

  @SerializedName("adjective")
  public String adjective;

  @SerializedName("noun")
  public String noun;

  @SerializedName("keywords")
  public String keywords;

  @SerializedName("sort")
  public String sort;
}
