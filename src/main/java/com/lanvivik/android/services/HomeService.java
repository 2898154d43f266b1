/*
 * Declares the home-page reads as Retrofit GETs: carousels, latest feed posts, daily hot users and
 * answers, and three cursor-paged lists that take since_id, max_id and count as boxed Integers.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Answers;
import com.lanvivik.android.models.bizz.Choices;
import com.lanvivik.android.models.bizz.Feeds;
import com.lanvivik.android.models.bizz.Promotions;
import com.lanvivik.android.models.bizz.Questions;
import com.lanvivik.android.models.bizz.Users;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 首页模块
 */
public interface HomeService {
    @GET("home/carousels")
    Call<Promotions> homeCarousels();

    /**
     * Retrofit leaves a null Integer out of the query string, so passing null, null and 20 sends
     * only count=20.
     */
    @GET("home/choices")
    Call<Choices> homeChoices(@Query("since_id") Integer sinceId, @Query("max_id") Integer maxId, @Query("count") Integer count);

    @GET("home/feeds-latest-posts")
    Call<Feeds> homeFeedsLatestPosts();

    @GET("home/feeds")
    Call<Feeds> homeFeeds(@Query("since_id") Integer sinceId, @Query("max_id") Integer maxId, @Query("count") Integer count);

    @GET("home/latest-questions")
    Call<Questions> homeLatestQuestions(@Query("since_id") Integer sinceId, @Query("max_id") Integer maxId, @Query("count") Integer count);

    @GET("home/daily-hot-users")
    Call<Users> homeDailyHotUsers();

    @GET("home/daily-hot-answers")
    Call<Answers> homeDailyHotAnswers();
}
