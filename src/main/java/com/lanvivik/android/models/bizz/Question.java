/*
 * Gson-mapped question record. Its phrase, cover and photos, counters and the viewer's
 * subscription state sit in separate nested objects. The abstract key maps to abs because abstract
 * is a Java keyword. Boxed fields such as selected stay null when the key is absent. It extends
 * BaseModel and is marked Thumbable.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.settings.EditorStatus;

import java.util.Date;
import java.util.List;

public class Question extends BaseModel implements Thumbable {

  @SerializedName("id")
  public Integer id;

  @SerializedName("adjective")
  public String adjective;

  @SerializedName("noun")
  public String noun;

  @SerializedName("abstract")
  public String abs;

  @SerializedName("body")
  public List<BodyItem> body;

  @SerializedName("cover_url")
  public String coverURL;

  @SerializedName("selected")
  public Boolean selected;

  @SerializedName("status")
  public EditorStatus status;

  @SerializedName("counters")
  public QuestionCounters counters;

  @SerializedName("created_at")
  public Date createdAt;

  @SerializedName("updated_at")
  public Date updatedAt;

  @SerializedName("author")
  public User author;

  @SerializedName("photos")
  public List<String> photos;

  @SerializedName("mine")
  public QuestionMine mine;
}
