/*
 * Lets the hosting activity hear of each newly posted comment and close the comments popup.
 */
package com.lanvivik.android.ui.comment;

import com.lanvivik.android.models.bizz.Comment;
import com.lanvivik.android.models.settings.Namespace;

public interface CanPopupCommentsFragment {
    void newCommentPosted(Namespace ns, int ItemID, Comment comment);

    void closeCommentFragment();
}
