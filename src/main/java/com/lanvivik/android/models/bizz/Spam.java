package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.settings.SpamReason;

/**
 * Spam report payload: free-text body plus a SpamReason read from reason_type.
 */
public class Spam {

  @SerializedName("body")
  public String body;

  @SerializedName("reason_type")
  public SpamReason spamReason;

}
