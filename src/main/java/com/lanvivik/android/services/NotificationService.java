/*
 * Declares notification endpoints: a cursor-paged list, a read of the unreads resource and a
 * DELETE on that same path.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.NotificationUnreads;
import com.lanvivik.android.models.bizz.Notifications;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * 消息通知模块
 */
public interface NotificationService {
    /**
     * A null since_id, max_id or count is dropped from the query by Retrofit.
     */
    @GET("notifications")
    Call<Notifications> notifications(@Query("since_id") Integer sinceId, @Query("max_id") Integer maxId, @Query("count") Integer count);

    @GET("notifications/unreads")
    Call<NotificationUnreads> notificationsUnreads();

    @DELETE("notifications/unreads")
    Call<ErrorResponse> delNotificationsUnreads();
}
