/*
 * Turns a failed Retrofit response's error body into an ErrorResponse with Gson and logs its
 * status code, code and message. It returns null when the body cannot be read or parsed. largeLog
 * splits long text over several Log.i calls.
 */
package com.lanvivik.android.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanvivik.android.services.httpbody.ErrorResponse;

import java.io.IOException;

import retrofit.Response;

public class ErrorUtils {
    public static ErrorResponse errorResponse(Response response) {
        ErrorResponse er = null;
        String errorStr;
        try {
            errorStr = response.errorBody().string();
            if(errorStr == null)
                return er;
        } catch (IOException e) {
            e.printStackTrace();
            return er;
        }

        Gson gson = new Gson();
        try {
            er = gson.fromJson(errorStr, ErrorResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return er;
        }
        // Gson returns null for an empty body, and this check stops the statusCode read below in
        // that case.
        if(er == null)
            return er;
        // Statuses 400, 401 and 500 log with the HTTP message as a prefix; any other status logs
        // only status, code and message.
        if(er.statusCode == 400) {
            ErrorUtils.largeLog("BIG_APP_ANDROID", "发生错误了，httpMessage: " + response.message() + " httpCode: 400, code: " + er.code + ", message: " + er.message);
        } else if (er.statusCode == 401) {
            ErrorUtils.largeLog("BIG_APP_ANDROID", "发生错误了，httpMessage: " + response.message() + " httpCode: 401, code: " + er.code + ", message: " + er.message);
        } else if (er.statusCode == 500) {
            ErrorUtils.largeLog("BIG_APP_ANDROID", "发生错误了，httpMessage: " + response.message() + " httpCode: 500, code: " + er.code + ", message: " + er.message);
        } else {
            ErrorUtils.largeLog("BIG_APP_ANDROID", "httpCode: " + er.statusCode + ", code: " + er.code + ", message: " + er.message);
        }
        return er;
    }

    public static void largeLog(String tag, String content) {
        // Logs in 4000-character pieces by recursion; for example, a 9000-character text prints as
        // pieces of 4000, 4000 and 1000 characters.
        if (content.length() > 4000) {
            Log.i(tag, content.substring(0, 4000));
            largeLog(tag, content.substring(4000));
        } else {
            Log.i(tag, content);
        }
    }
}
