/*
 * Search keywords string; the no-argument constructor lets Gson build the object, and the other
 * constructor sets keywords directly.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class Keywords {
    //关键词搜索
    public Keywords() {

    }

    public Keywords(String kw) {
        keywords = kw;
    }



    @SerializedName("keywords")
    public String keywords;
}
