/*
 * Declares the article endpoints as Retrofit calls: a paged search, then create, fetch, update and
 * delete, the last four addressed by the numeric id in the path. Update uses POST on the same path
 * the fetch GETs.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Articles;
import com.lanvivik.android.models.bizz.Keywords;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 文章模块
 */
public interface ArticleService {
    /**
     * Keywords travel in the JSON body while page and per_page go in the query string.
     */
    @POST("articles/search")
    Call<Articles> articlesSearch(@Body Keywords params, @Query("page") int page, @Query("per_page") int per_page);

    @POST("articles")
    Call<Article> articlesNew(@Body Article params);

    @GET("articles/{id}")
    Call<Article> articlesDetail(@Path("id") int id);

    @POST("articles/{id}")
    Call<Article> articlesUpdate(@Path("id") int id, @Body Article params);

    @DELETE("articles/{id}")
    Call<ErrorResponse> articlesDelete(@Path("id") int id);
}
