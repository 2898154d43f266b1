/*
 * Recovers from HTTP 401 responses for OkHttp. authenticate reads the error body and posts it as
 * an event. Only when the server reports an expired token does it refresh the token synchronously
 * and return a copy of the failed request with the new Authorization header. getToken does the
 * refresh through AccountService and stores the new token in UserManager, so later requests read
 * it too. Returning null makes OkHttp hand the 401 to the caller.
 */
package com.lanvivik.android.services.authenticators;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lanvivik.android.App;
import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.events.HTTPErrorReponse401Event;
import com.lanvivik.android.models.Token;
import com.lanvivik.android.services.AccountService;
import com.lanvivik.android.services.ServiceGenerator;
import com.lanvivik.android.services.httpbody.ErrorResponse;
import com.lanvivik.android.ui.auth.MainActivity;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Proxy;

import retrofit.Call;

public class TokenAuthenticator implements Authenticator {

    @Override
    public Request authenticate(Proxy proxy, Response response) throws IOException {
        Request rtnRequest = null;
        // The first 401 counts 1, so a chain of up to three responses still gets a retry; a fourth
        // response (count 4) gives up.
        if (responseCount(response) > 3) {
            return rtnRequest;
        }
        StringBuilder sb = new StringBuilder();
        // The whole body is read line by line and joined without line breaks, which still parses
        // as one JSON object.
        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        String rspString = sb.toString();
        Log.d(MainActivity.LOGGER, "authenticate response is: " + rspString);

        Gson gson = new Gson();
        ErrorResponse errResponse = null;
        // A body that is not JSON leaves errResponse null, and the event below is then posted with
        // null.
        try {
            errResponse = gson.fromJson(rspString, ErrorResponse.class);
        } catch (JsonSyntaxException e) {
            Log.d(MainActivity.LOGGER, "authenticate response is not an error body");
        }
        App.getInstance().postEvent(new HTTPErrorReponse401Event(errResponse));

        // The error code -- token expired
        if (errResponse != null && ErrorResponse.CODE_TOKEN_EXPIRED.equals(errResponse.code)) {
            String authKey = "Authorization";
            String bearerToken = getToken();
            Request failedRequest = response.request();
            // Retrying only with a header that differs from the one that failed stops a loop that
            // resends the same token. A null token means the refresh failed, so the 401 stands.
            if (bearerToken != null && !bearerToken.equals(failedRequest.header(authKey))) {
                return failedRequest.newBuilder().header(authKey, bearerToken).build();
            }
        }

        return rtnRequest;
    }

    @Override
    public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
        return null; // Null indicates no attempt to authenticate.
    }

    private String getToken() {
        AccountService tokenService = ServiceGenerator.createService(AccountService.class);
        Token currentToken = new Token(UserManager.getInstance().getToken());
        Call<Token> tokenRefreshCall = tokenService.refreshToken(currentToken);

        String rtnToken = null;
        retrofit.Response<Token> rspToken;
        try {
            rspToken = tokenRefreshCall.execute();
        } catch (IOException e) {
            return rtnToken;
        }
        Token refreshed = rspToken.body();
        // A failed refresh has no body
        if (refreshed == null) {
            return rtnToken;
        }
        UserManager.getInstance().setToken(refreshed.token);
        rtnToken = "Bearer " + refreshed.token;
        return rtnToken;
    }

    /**
     * Walks priorResponse back to the first response, counting this one plus each earlier redirect
     * or retry.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }
}
