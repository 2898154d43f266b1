/*
 * Topic categories, converted by Gson to and from the strings weekend, guys and topic.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 模块的分类
 */
public enum TopicCategory {
    @SerializedName("weekend") weekend,
    @SerializedName("guys") guys,
    @SerializedName("topic") topic,
}
