/*
 * Keeps one shared instance that sends trace-code requests through a ShareService made by
 * ServiceGenerator, and holds the most recently set ShareInfo in memory. requestTraceCode only
 * enqueues the Retrofit call and returns at once; the response is handed to a ServiceCallback
 * built with SharesNewResultEvent.class.
 */
package com.lanvivik.android.data.share;

import com.lanvivik.android.data.DataManager;
import com.lanvivik.android.events.shareservice.SharesNewResultEvent;
import com.lanvivik.android.models.TraceCode;
import com.lanvivik.android.models.bizz.ShareInfo;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.ShareService;

import retrofit.Call;

public class ShareManager extends DataManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ShareManager instance = new ShareManager();
    private ShareService shareService;

    private ShareInfo shareInfo;

    private ShareManager() {
        shareService = ServiceGenerator.createService(ShareService.class);
    }

    public static ShareManager getInstance() {
        return instance;
    }

    public void requestTraceCode(Namespace ns, int itemID) {
        Call<TraceCode> call = shareService.sharesNew(ns, itemID);
        call.enqueue( new ServiceCallback<TraceCode>(SharesNewResultEvent.class) );
    }

    /**
     * convenience methods
     */

    public ShareInfo getShareInfo() {
        return this.shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
