/*
 * Turns a failed Retrofit response's error body into an ErrorResponse with Gson, and shows a toast
 * when the parsed status code is 500.
 */
package com.lanvivik.android.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanvivik.android.App;
import com.lanvivik.android.services.httpbody.ErrorResponse;
import com.lanvivik.android.util.ToastUtils;

import java.io.IOException;

import retrofit.Response;

public class ServiceErrorManager extends DataManager {

    private static ServiceErrorManager instance = null;

    private Gson gson;

    private ServiceErrorManager() {
        super();
        gson = new Gson();
    }

    /**
     * singleton on instance
     */
    public static synchronized ServiceErrorManager getInstance() {
        if (instance == null) {
            instance = new ServiceErrorManager();
        }
        return instance;
    }

    /**
     * Returns null if the body cannot be read or is not valid JSON for ErrorResponse. The error
     * body is read as a string here, and a response body can be read only once, so call this at
     * most once per response. For example, a body with statusCode 500 gives a toast plus the
     * parsed object, while one with 404 is returned with no toast.
     */
    public ErrorResponse extractEr(Response response) {
        ErrorResponse er = null;
        String errorJson = null;
        try {
             errorJson = response.errorBody().string();
        } catch (IOException e) {
            return er;
        }

        try {
            er = gson.fromJson(errorJson, ErrorResponse.class);
        } catch (JsonSyntaxException e) {
            return er;
        }

        // statusCode is a boxed Integer, so it is checked for null before the comparison unboxes
        // it.
        if (er != null && er.statusCode != null && er.statusCode == 500) {
            ToastUtils.showNormalToast(App.getInstance().getApplicationContext(), "服务器开了一个小差");
        }
        return er;
    }
}
