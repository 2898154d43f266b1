/*
 * Reads recommended choices and tags, and saves tags by posting a Tags body to the same path the
 * tags GET reads from.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Choices;
import com.lanvivik.android.models.bizz.Tags;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * 推荐模块
 */
public interface RecommenderService {
    @GET("recommender/choices")
    Call<Choices> recommenderChoices();

    @GET("recommender/tags")
    Call<Tags> getRecommenderTags();

    @POST("recommender/tags")
    Call<ErrorResponse> saveRecommenderTags(@Body Tags params);
}
