/*
 * One block of an article or answer body: type is an ArticleBodyType, and the block's content sits
 * in the text, photo, link or place field.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;
import com.lanvivik.android.models.settings.ArticleBodyType;

public class BodyItem {
    //内容类型
    @SerializedName("type")
    public ArticleBodyType type;
    //编辑文本
    @SerializedName("text")
    public String text;
    //编辑照片ID
    @SerializedName("photo")
    public String photo;
    //编辑链接
    @SerializedName("link")
    public Link link;
    //编辑地址
    @SerializedName("place")
    public BodyPlace place;

}
