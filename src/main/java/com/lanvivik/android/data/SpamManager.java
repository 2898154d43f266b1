/*
 * Singleton that sends a spam report. sendSpam passes the namespace, id and Spam body to
 * SpamService and enqueues the request asynchronously. The outcome is delivered as a
 * SpamsNewResultEvent through ServiceCallback rather than returned.
 */
package com.lanvivik.android.data;

import com.lanvivik.android.events.spamservice.SpamsNewResultEvent;
import com.lanvivik.android.models.bizz.Spam;
import com.lanvivik.android.models.settings.Namespace;
import com.lanvivik.android.services.ServiceCallback;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.SpamService;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import retrofit.Call;

public class SpamManager extends DataManager {

    private static SpamManager instance = null;
    SpamService spamService;

    private SpamManager() {
        super();
        spamService = ServiceGenerator.createService(SpamService.class);
    }

    /**
     * Created lazily on first call; synchronized so concurrent first calls build only one
     * instance.
     */
    public synchronized static SpamManager getInstance() {
        if (instance == null) {
            instance = new SpamManager();
        }
        return instance;
    }

    public void sendSpam(Namespace ns, int id,Spam spam) {
        Call<ErrorResponse> call = spamService.spamsNew(ns,id,spam);
        call.enqueue(new ServiceCallback<>(SpamsNewResultEvent.class));
    }

}
