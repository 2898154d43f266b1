/*
 * Declares metadata endpoints: countries and locations are plain GETs, while versions POSTs a
 * ClientVersion body and parses the answer as MetaVersion.
 */
package com.lanvivik.android.services;

import com.lanvivik.android.models.bizz.ClientVersion;
import com.lanvivik.android.models.bizz.MetaCountries;
import com.lanvivik.android.models.bizz.MetaLocations;
import com.lanvivik.android.models.bizz.MetaVersion;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * 元数据模块
 */
public interface MetaService {
    @GET("metadata/countries")
    Call<MetaCountries> metadataCountries();

    @GET("metadata/locations")
    Call<MetaLocations> metadataLocations();

    /**
     * The only call here that sends a body.
     */
    @POST("metadata/versions")
    Call<MetaVersion> metadataVersions(@Body ClientVersion params);
}
