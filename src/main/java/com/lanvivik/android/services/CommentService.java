/*
 * Declares comment endpoints: listing and creating address the commented item by Namespace and
 * item id in the path, while deletion uses only the comment's own id.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.bizz.Comments;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 评论模块
 */
public interface CommentService {
    /**
     * page and per_page are primitive ints, so both always appear in the query string.
     */
    @GET("comments/{namespace}/{item_id}")
    Call<Comments> commentsList(@Path("namespace") Namespace namespace, @Path("item_id") int item_id, @Query("page") int page, @Query("per_page") int per_page);

    @POST("comments/{namespace}/{item_id}")
    Call<Comment> commentsNew(@Path("namespace") Namespace namespace, @Path("item_id") int item_id, @Body Comment params);

    @DELETE("comments/{id}")
    Call<ErrorResponse> commentsDelete(@Path("id") int id);
}
