/*
 * Update check data: whether an update exists, whether it is forced, a verbose text and the
 * download URL; the Boolean flags may be null.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class MetaVersion {
    @SerializedName("update")
    //更新
    public Boolean update;
    @SerializedName("verbose")
    //冗长的
    public String verbose;
    @SerializedName("force_update")
    //强制更新
    public Boolean forceUpdate;
    @SerializedName("download_url")
    //下载网址
    public String downloadURL;
}
