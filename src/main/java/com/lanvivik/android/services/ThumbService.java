package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Thumbs;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit interface for thumbs. The same path takes PUT to add a thumb, DELETE to remove it and
 * GET to list who gave one.
 */
public interface ThumbService {
	/**
	 * Delete the current user's thumb for the given resource type and id.
     * @return empty
	 */
	@DELETE("thumbs/{namespace}/{item_id}")
	Call<ErrorResponse> thumbsDelete(@Path("namespace") Namespace namespace, @Path("item_id") int item_id);

	/**
	 * Return the users for the thumbs of the item.
     * @return Thumbs
	 */
	@GET("thumbs/{namespace}/{item_id}")
	Call<Thumbs> thumbsList(@Path("namespace") Namespace namespace, @Path("item_id") int item_id, @Query("page") int page, @Query("per_page") int per_page);

	/**
	 * Return the list of thumbs related to the current user
     * @return Thumbs
	 */
	@GET("thumbs/{namespace}")
	Call<Thumbs> thumbsMine(@Path("namespace") Namespace namespace, @Query("page") int page, @Query("per_page") int per_page);

	/**
	 * Update the current user's thumb for the given resource type and id.
     * @return empty
	 */
	@PUT("thumbs/{namespace}/{item_id}")
	Call<ErrorResponse> thumbsNew(@Path("namespace") Namespace namespace, @Path("item_id") int item_id);
}
