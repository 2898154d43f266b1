/*
 * Retrofit interface for spam reports: spamsNew POSTs the given Spam as the request body to
 * spams/{namespace}/{item_id}, and the reply is read as an ErrorResponse, matching its documented
 * empty result.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Spam;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface SpamService {
    /**
     * Report a spam
     * @return empty
     */
    @POST("spams/{namespace}/{item_id}")
    Call<ErrorResponse> spamsNew(@Path("namespace") Namespace namespace,
                                       @Path("item_id") int item_id,
                                       @Body Spam spam);
}
