/*
 * Adds, removes and lists thumbs on items identified by a Namespace and an id, sending each
 * request through ThumbService and delivering the outcome as an event. Thumb and unthumb both
 * replace the event's extras with the namespace under "NS" and the id under "ITEM_ID", then post
 * the event themselves. One listener can therefore tell which item, in which namespace, changed.
 */
package com.lanvivik.android.data.article;

import android.os.Bundle;

import com.lanvivik.android.App;
import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.events.thumbservice.ThumbsDeleteResultEvent;
import com.lanvivik.android.events.thumbservice.ThumbsListResultEvent;
import com.lanvivik.android.events.thumbservice.ThumbsNewResultEvent;
import com.lanvivik.android.models.bizz.Thumbs;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.ThumbService;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;

public class ThumbManager extends DataManager {
    private static ThumbManager instance = null;

    private ThumbService thumbService;

    private ThumbManager() {
        thumbService = ServiceGenerator.createService(ThumbService.class);
    }

    public static synchronized ThumbManager getInstance() {
        if(instance == null) {
            instance = new ThumbManager();
        }
        return instance;
    }

    /**
     * Always asks for the first page of ten thumbs in the article namespace; there is no way to
     * page further or to list another namespace here.
     */
    public void queryThumbs(int articleID) {
        Call<Thumbs> call = thumbService.thumbsList(Namespace.article, articleID, 1, 10);
        call.enqueue(new ServiceCallback<>(ThumbsListResultEvent.class));
    }

    /**
     * 给条目点赞。
     *
     * @param ns 命名空间
     * @param itemID 条目 ID
     */
    public void thumb(final Namespace ns, final int itemID) {
        Call<ErrorResponse> call = thumbService.thumbsNew(ns, itemID);
        call.enqueue(new ServiceCallback<ErrorResponse>(ThumbsNewResultEvent.class) {
            @Override
            protected boolean onSuccess(ErrorResponse result) {
                // A fresh Bundle replaces any extras the event already had, so these two keys are
                // all listeners receive with it.
                Bundle b = new Bundle();
                b.putString("NS", ns.toString());
                b.putInt("ITEM_ID", itemID);

                event.setExtras(b);
                App.getInstance().postEvent(event);
                return false;
            }
        });
    }

    /**
     * 取消对条目的点赞。
     *
     * @param ns 命名空间
     * @param itemID 条目 ID
     */
    public void unthumb(final Namespace ns, final int itemID) {
        // Mirrors thumb with the same extras keys, but the event is a ThumbsDeleteResultEvent, so
        // listeners tell an add from a removal by event type.
        Call<ErrorResponse> call = thumbService.thumbsDelete(ns, itemID);
        call.enqueue(new ServiceCallback<ErrorResponse>(ThumbsDeleteResultEvent.class) {
            @Override
            protected boolean onSuccess(ErrorResponse result) {
                Bundle b = new Bundle();
                b.putString("NS", ns.toString());
                b.putInt("ITEM_ID", itemID);

                event.setExtras(b);
                App.getInstance().postEvent(event);
                return false;
            }
        });
    }
}
