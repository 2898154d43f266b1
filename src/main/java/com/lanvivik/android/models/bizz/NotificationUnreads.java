/*
 * Unread notification counts for each kind: favorite, comment, follow, mention, selected and
 * thumb. Each count is a boxed Integer, so a kind missing from the JSON gives null, not zero, and
 * must be checked before unboxing.
 */
package com.lanvivik.android.models.bizz;

import com.google.gson.annotations.SerializedName;

public class NotificationUnreads {

    //收藏消息
    @SerializedName("favorite")
    public Integer favorite;

    //评论信息
    @SerializedName("comment")
    public Integer comment;

    //关注消息
    @SerializedName("follow")
    public Integer follow;

    //提及消息
    @SerializedName("mention")
    public Integer mention;

    //被选中消息
    @SerializedName("selected")
    public Integer selected;

    //点赞消息
    @SerializedName("thumb")
    public Integer thumb;
}
