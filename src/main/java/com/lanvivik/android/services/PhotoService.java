/*
 * Uploads a photo by posting a Photo as JSON and reads the reply as a Photo.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.Photo;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 图像模块
 */
public interface PhotoService {
    @POST("photos")
    Call<Photo> upload(@Body Photo param);
}
