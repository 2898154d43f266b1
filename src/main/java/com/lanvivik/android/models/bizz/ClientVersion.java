/*
 * Client version data: boxed major, minor and revision numbers, the ClientOS platform and a
 * channel string, each null if missing from the JSON.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class ClientVersion {
    //主版本号
    @SerializedName("major")
    public Integer major;
    //次版本号
    @SerializedName("minor")
    public Integer minor;
    //操作系统
    @SerializedName("os")
    public ClientOS os;
    //修订号
    @SerializedName("revision")
    public Integer revision;
    //渠道
    @SerializedName("channel")
    public String channel;

}
