/*
 * Reads the list of point types and the points filed under one type, whose String name forms the
 * path segment.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.PointTypes;
import com.lanvivik.android.models.bizz.Points;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * 用户积分模块
 */
public interface PointService {
    @GET("points/types")
    Call<PointTypes> pointsTypes();

    @GET("points/{point_type}")
    Call<Points> pointsTypeList(@Path("point_type") String point_type);
}
