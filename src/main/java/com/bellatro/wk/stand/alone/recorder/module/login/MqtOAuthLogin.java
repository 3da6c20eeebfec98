/*
 * Carries out an OAuth2 authorization-code login on top of OAuth2Platform. buildAuthUrl gives the
 * authorize address. When the platform passes the callback URL to handleResult, the code is
 * exchanged for an access token by POST, and the token is then used to GET the user profile. The
 * raw profile JSON is stored under "result" in the platform's preference store before the
 * listener's onComplete fires. Failed or unsuccessful HTTP requests are passed to the listener's
 * onError through notifyError, from within the HTTP client's callbacks.
 */
package com.bellatro.wk.stand.alone.recorder.module.login;

import android.net.Uri;
import android.util.Log;

import com.nordatec.oauth2.exception.OAuth2Exception;
import com.nordatec.oauth2.platform.OAuth2Platform;
import com.bellatro.wk.stand.alone.recorder.network.HttpClient;
import com.bellatro.wk.stand.alone.recorder.module.login.entity.AccessToken;

import java.io.IOException;

import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class MqtOAuthLogin extends OAuth2Platform {
    /**
     * Never changed; returned by getPlatformId.
     */
    private int platformId = 0;
    private HttpClient httpClient = HttpClient.getInstance();
    private Gson jsonMapper = new Gson();
    private void exchangeCodeForToken(String siteCallbackUrl) {
        Uri siteCallbackUri = Uri.parse(siteCallbackUrl);
        // The authorization code is read from the code query parameter; if it is absent,
        // getQueryParameter gives null.
        String code = siteCallbackUri.getQueryParameter("code");
        // redirect_uri is everything before the first '?', e.g. a callback ending in /cb?code=abc
        // sends the address ending in /cb; with no '?', indexOf returns -1 and substring throws
        // out of handleResult.
        FormBody formBody = new FormBody.Builder().add("grant_type", "authorization_code").add("client_id", "YOUR_CLIENT_ID").add("client_secret", "YOUR_CLIENT_SECRET").add("code", code).add("redirect_uri", siteCallbackUrl.substring(0, siteCallbackUrl.indexOf("?"))).build();
        try {
            // The exchange continues in AccessTokenCallback; an exception while starting the call
            // is only logged, so the listener hears nothing.
            httpClient.post("https://oauth.provider.example/oauth2/accessToken", formBody, new AccessTokenCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchUserInfo(String accessToken) {
        try {
            // The access token travels as a query parameter on the GET.
            httpClient.get("https://oauth.provider.example/oauth2/userInfo?access_token=" + accessToken, new UserInfoCallback());
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the token step, a failure to start this request is reported to the listener.
            notifyError("Request user data error");
        }
    }

    private class AccessTokenCallback implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            notifyError("Request AccessToken error:" + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                String tokenStr = response.body().string();
                Log.d("OAuth2", "token received");
                AccessToken accessToken = jsonMapper.fromJson(tokenStr, AccessToken.class);
                // If Gson yields no token object, e.g. for an empty body, the flow stops without
                // calling the listener.
                if (accessToken != null) {
                    fetchUserInfo(accessToken.getAccess_token());
                }
            } else {
                // Unsuccessful responses are closed here because their body is never read.
                response.close();
                notifyError("Request AccessToken unsuccessful");
            }
        }
    }

    private class UserInfoCallback implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            notifyError("Request user data error:" + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful()) {
                String userInfoJson = response.body().string();
                Log.d("OAuth2", "userdata:" + userInfoJson);
                // The profile must be stored before onComplete, because MqtAuthListener reads it
                // back from this store under "result".
                if (getPrefStore() != null) {
                    getPrefStore().putString("result", userInfoJson);
                }
                if (getListener() != null) {
                    getListener().onComplete(MqtOAuthLogin.this);
                }
            } else {
                response.close();
                notifyError("Request user data unsuccessful");
            }
        }
    }

    /**
     * Does nothing without a listener; otherwise wraps the message in an OAuth2Exception.
     */
    private void notifyError(String errorMsg) {
        if (getListener() != null) {
            getListener().onError(this, new OAuth2Exception(errorMsg));
        }
    }

    @Override
    public String buildAuthUrl(String appKey, String appSecret, String redirectUri) {
        // Plain concatenation inserts appKey and redirectUri without URL encoding;
        // response_type=code selects the code flow that handleResult finishes.
        return "https://oauth.provider.example/oauth2/authorize?client_id=" + appKey + "&response_type=code" + "&redirect_uri=" + redirectUri;
    }

    @Override
    public void handleResult(String callbackUrl) {
        exchangeCodeForToken(callbackUrl);
    }

    @Override
    public int getPlatformId() {
        return platformId;
    }
}
