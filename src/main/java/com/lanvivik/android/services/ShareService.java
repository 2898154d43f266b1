/*
 * Retrofit interface for sharing: sharesNew POSTs to shares/{namespace}/{item_id}, filling both
 * path segments, and reads the reply as a TraceCode.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.TraceCode;
import com.lanvivik.android.models.settings.Namespace;

import retrofit.Call;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ShareService {
    /**
     * Share an item.
     * @return QR TraceCode
     */
    @POST("shares/{namespace}/{item_id}")
    Call<TraceCode> sharesNew(@Path("namespace") Namespace namespace, @Path("item_id") int item_id);
}
