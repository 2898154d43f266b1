/*
 * Editing states that Gson converts to and from JSON strings spelled exactly like the constants,
 * such as draft.
 */
package com.lanvivik.android.models.settings;

import com.google.gson.annotations.SerializedName;

/**
 * 文章(问题)编辑状态
 */
public enum EditorStatus {
    @SerializedName("published") published,
    @SerializedName("unpublished") unpublished,
    @SerializedName("draft") draft,
    @SerializedName("deleted") deleted
}
