/*
 * Maps a promotion's target_url to an Android Intent for the screen it points at.
 * getIntentForTarget tests the URL against four forms in turn and hands it to one private builder
 * per form. Each builder re-matches the URL to pull out its groups, and returns null when no case
 * fits. The compiled patterns are static, so every construction recompiles them and all instances
 * share the latest set. The detail builder compiles its own copy instead.
 */
package com.lanvivik.android.models.bizz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.settings.EditorStatus;
import com.lanvivik.android.models.settings.PromotionBlock;
import com.lanvivik.android.ui.SearchedQuestionsActivity;
import com.lanvivik.android.ui.answer.AnswerDetailActivity;
import com.lanvivik.android.ui.article.ArticleDetailActivity;
import com.lanvivik.android.ui.auth.MainActivity;
import com.lanvivik.android.ui.profile.UserProfileActivity;
import com.lanvivik.android.ui.question.QuestionDetailActivity;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Promotion {

  @SerializedName("id")
  public Integer id;

  @SerializedName("title")
  public String title;

  @SerializedName("body")
  public String body;

  @SerializedName("target_url")
  public String targetURL;

  @SerializedName("cover_url")
  public String coverURL;

  @SerializedName("status")
  public EditorStatus status;

  @SerializedName("block")
  public PromotionBlock block;

  @SerializedName("created_at")
  public Date createdAt;

  @SerializedName("updated_at")
  public Date updatedAt;

  @SerializedName("published_at")
  public Date publishedAt;

  private static String DETAIL_PAGE_REG = "^big://(\\w+)/(\\d+)$";
  private static String USER_PROFILE_REG = "^big://users/(\\d+)/profile$";
  private static String SEARCH_WITH_PARAMS_REG = "^big://(\\w+)/search\\?params=(.*)$";
  /**
   * Any http or https URL, which goes to an external view.
   */
  private static String EXTERNAL_LINKS = "^https?://.*$";

  private static Pattern detailPage;
  private static Pattern searchPage;
  private static Pattern userProfilePage;
  private static Pattern webPage;

  /**
   * Assigns the shared static patterns. The search and profile builders read these fields, so they
   * rely on this constructor having run at least once.
   */
  public Promotion() {
     detailPage = Pattern.compile(DETAIL_PAGE_REG, Pattern.CASE_INSENSITIVE);
     userProfilePage = Pattern.compile(USER_PROFILE_REG, Pattern.CASE_INSENSITIVE);
     searchPage = Pattern.compile(SEARCH_WITH_PARAMS_REG, Pattern.CASE_INSENSITIVE);
     webPage = Pattern.compile(EXTERNAL_LINKS, Pattern.CASE_INSENSITIVE);
  }

  public Intent getIntentForTarget(Context ctx) {
    if (targetURL != null) {
      Log.d(MainActivity.LOGGER, "promotion target url: " + targetURL);
      if (targetURL.matches(DETAIL_PAGE_REG)) {
        return getIntentForDetailPageActivity(ctx);
      } else if (targetURL.matches(USER_PROFILE_REG)) {
        return getIntentForUserProfileActivity(ctx);
      } else if (targetURL.matches(SEARCH_WITH_PARAMS_REG)) {
        return getIntentForSearchPageActivity(ctx);
      } else if (targetURL.matches(EXTERNAL_LINKS)) {
        return getIntentForExternalPage(ctx);
      }
    }
    // Reached for a null URL or one that fits none of the forms, so null means no navigation
    // target.
    return null;
  }

  /**
   * Builds an implicit ACTION_VIEW intent with no target class, leaving the system to pick a
   * handler. ctx is not used.
   */
  private Intent getIntentForExternalPage(Context ctx) {
    Intent it = new Intent();
    it.setAction(Intent.ACTION_VIEW);
    Uri contentUrl = Uri.parse(targetURL);
    it.setData(contentUrl);
    return it;
  }

  private Intent getIntentForSearchPageActivity(Context ctx) {
    Matcher matcher = searchPage.matcher(targetURL);
    // The anchored case-insensitive pattern finds a match whenever the dispatcher's case-sensitive
    // full match succeeded.
    if (matcher.find()) {
      String itemType = matcher.group(1);
      String params = matcher.group(2);

      QuestionSearchParams searchParams;
      Intent it = null;
      Gson gson = new Gson();
      String keywords;
      // Only the questions type with non-null keywords builds an intent. Any other type word
      // leaves it null.
      switch (itemType) {
        case "questions":
          try {
            // Gson yields null for empty input, so an empty params group gives no keywords.
            searchParams = gson.fromJson(params, QuestionSearchParams.class);
            keywords = searchParams == null ? null : searchParams.keywords;
            if (keywords != null) {
              it = new Intent();
              it.setClass(ctx, SearchedQuestionsActivity.class);
              it.putExtra(SearchedQuestionsActivity.KEYWORDS, keywords);
            }
          } catch (JsonSyntaxException e) {
            // malformed params yield no intent
          }
          break;
        case "products":
          try {
            searchParams = gson.fromJson(params, QuestionSearchParams.class);
            keywords = searchParams == null ? null : searchParams.keywords;
          } catch (JsonSyntaxException e) {
            // malformed params yield no intent
          }
          break;
      }
      return it;
    }
    return null;
  }

  private Intent getIntentForUserProfileActivity(Context ctx) {
    Intent it = null;
    Matcher matcher = userProfilePage.matcher(targetURL);
    if (matcher.find()) {
      // The digits group can exceed int range, for example 99999999999, and parseInt then throws
      // NumberFormatException to the caller.
      int userID = Integer.parseInt(matcher.group(1));
      it = new Intent(ctx, UserProfileActivity.class);
      it.putExtra("userId", userID);
    }
    return it;
  }

  private Intent getIntentForDetailPageActivity(Context ctx) {
    Log.d(MainActivity.LOGGER, "getIntentForDetailPageActivity. " +  "   " + targetURL);
    Intent it = null;
    Pattern pattern = Pattern.compile(DETAIL_PAGE_REG, Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(targetURL);
    if (matcher.find()) {
      String itemType = matcher.group(1);
      int itemID = Integer.parseInt(matcher.group(2));
      switch (itemType) {
        case "questions":
          it = new Intent(ctx, QuestionDetailActivity.class);
          it.putExtra("QUESTION_ID", itemID);
          break;
        case "answers":
          it = new Intent(ctx, AnswerDetailActivity.class);
          it.putExtra("ANSWER_ID", itemID);
          break;
        case "articles":
          it = new Intent(ctx, ArticleDetailActivity.class);
          it.putExtra("ARTICLE_ID", itemID);
          break;
      }
    }
    return it;
  }
}
