/*
 * Tests drive phone login and registration through the app's HttpClient against the StandIn
 * server, which is started before each test. The post helper seals the JSON with ResponseParser
 * and sends it as a form body. It then blocks until the callback completes a future and unseals
 * the reply. Any Set-Cookie on a reply is kept in the cookie field, so a later call in the same
 * test can send it back. The registration steps depend on this: the code request's reply sets the
 * cookie, and the register calls carry it.
 */
package com.bellatro.wk.stand.alone.recorder.network;


import com.bellatro.wk.stand.alone.recorder.crypto.RandomIdUtil;
import com.bellatro.wk.stand.alone.recorder.crypto.ResponseParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandIn;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's HttpClient and crypto envelope against the server stand-in, as the app's callbacks use them. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final HttpClient client = HttpClient.getInstance();
    /**
     * Holds the name=value part of the latest Set-Cookie reply header. It is null until a reply
     * sets one, and later posts in the same test read it.
     */
    private String cookie;

    @Before
    public void startStandIn() {
        StandIn.start();
    }

    /** Posts json in the envelope (with cookie, if given) and returns the decoded answer. */
    private String post(String url, String cookie, String json) throws Exception {
        // Each request is sealed with a fresh short id, and the two sealed strings become the two
        // form fields.
        String[] sealed = ResponseParser.encodeRequest(RandomIdUtil.generateShortId(), json);
        CompletableFuture<String> body = new CompletableFuture<>();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.header("Set-Cookie") != null) {
                    // Writes the field, not the cookie parameter that shadows it. Only the text
                    // before the first ';' is kept, which drops attributes such as Path.
                    HttpClientTest.this.cookie = response.header("Set-Cookie").split(";")[0];
                }
                body.complete(response.body().string());
            }
        };
        // A null cookie argument sends the request through post, with no cookie.
        if (cookie == null) {
            client.post(url, client.buildFormBody(sealed[0], sealed[1]), callback);
        } else {
            client.postWithCookie(url, cookie, client.buildFormBody(sealed[0], sealed[1]), callback);
        }
        // Waits at most 30 seconds. A transport failure surfaces from get as an ExecutionException
        // and a hang as a TimeoutException, and either one fails the test. The decoded first
        // element must be 16 characters long; the second is the JSON text returned.
        String[] answer = ResponseParser.parseResponse(body.get(30, TimeUnit.SECONDS));
        assertEquals(16, answer[0].length());
        return answer[1];
    }

    @Test
    public void phoneLoginAnswersWithTheUser() throws Exception {
        String uid = StandIn.addUser("13800000001", "secret");
        String answer = post("https://api.recorder-login.example/phone/login", null,
                "{\"username\":\"13800000001\",\"password\":\"secret\"}");
        // Checks the raw text, so the success key must come first and not merely be present.
        assertTrue(answer, answer.startsWith("{\"success"));
        assertEquals(uid, new JSONObject(answer).getString("success"));
        assertEquals("13800000001", new JSONObject(answer).getString("mobile"));
    }

    @Test
    public void wrongPasswordAndWrongCodeAreErrors() throws Exception {
        StandIn.addUser("13800000002", "secret");
        String answer = post("https://api.recorder-login.example/phone/login", null,
                "{\"username\":\"13800000002\",\"password\":\"guess\"}");
        assertEquals("Wrong password", new JSONObject(answer).getString("error"));

        String url = "https://api.recorder.example/phone/";
        // The code request is sent without a cookie; its reply is what sets the cookie field used
        // by both register posts.
        assertEquals("{\"success\":true}", post(url + "common/code", null, "{\"number\":\"13800000003\",\"type\":1}"));
        int code = Integer.parseInt(StandIn.lastCode("13800000003"));
        String register = "{\"number\":\"13800000003\",\"password\":\"pw\",\"code\":";
        // Sends a code that always differs from the real one without growing to seven digits.
        // 999999 becomes 100000; any other code gains one, e.g. 123456 becomes 123457.
        answer = post(url + "user/register", cookie, register + (code == 999999 ? 100000 : code + 1) + "}");
        assertEquals("Wrong verification code", new JSONObject(answer).getString("error"));
        // The correct code still works after a wrong attempt, and the following login proves the
        // account now exists with that password.
        assertEquals("{\"success\":true}", post(url + "user/register", cookie, register + code + "}"));
        assertTrue(post("https://api.recorder-login.example/phone/login", null,
                "{\"username\":\"13800000003\",\"password\":\"pw\"}").startsWith("{\"success"));
    }
}
