/*
 * Seller details for a buyable link: slug, domain, name, icon URL and an assoc_id string.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class LinkBuyProvider {
    //供应商标识
    @SerializedName("slug")
    public String slug;
    //供应商域名
    @SerializedName("domain")
    public String domain;
    //供应商名字
    @SerializedName("name")
    public String name;
    @SerializedName("icon_url")
    public String iconURL;
    @SerializedName("assoc_id")
    public String assocID;

    /**
     * True only when name exactly equals one of the two literal store names; a null name gives
     * false because the literal is the receiver of equals.
     */
    public boolean isAlibaba() {
        return "天猫".equals(name) || "淘宝".equals(name);
    }
}
