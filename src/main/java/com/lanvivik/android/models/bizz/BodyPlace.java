/*
 * Place data embedded in a body block, read field by field from JSON. Every member is a String
 * except location, which nests lat and lng in BodyPlaceLocation. The aal1 to aal4 values are kept
 * as separate strings alongside address and full_address. Any field may be null when the server
 * omits it.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class BodyPlace {
    //ID
    @SerializedName("id")
    public String id;
    @SerializedName("vendor_id")
    public String vendorID;
    //地址名
    @SerializedName("name")
    public String name;
    @SerializedName("tel")
    public String tel;
    @SerializedName("address")
    public String address;
    @SerializedName("aal1")
    public String aal1;
    @SerializedName("aal2")
    public String aal2;
    @SerializedName("aal3")
    public String aal3;
    @SerializedName("aal4")
    public String aal4;
    @SerializedName("country")
    public String country;
    @SerializedName("district")
    public String district;
    @SerializedName("full_address")
    public String fullAddress;
    //地址数据
    @SerializedName("location")
    public BodyPlaceLocation location;
    @SerializedName("provider")
    public String provider;

}
