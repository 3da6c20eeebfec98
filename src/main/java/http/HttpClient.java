/*
 * A single shared OkHttp client with 10-second connect and read timeouts is created on first use
 * and reused for every request. post2 sends a blocking POST with the given body. It returns the
 * response text on a success status and null otherwise. Network failures propagate as IOException,
 * and Android forbids such blocking network calls on the main thread.
 */
package http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    /**
     * Being volatile lets the double-checked locking in getInstance hand other threads a fully
     * built instance.
     */
    private static volatile HttpClient instance;

    private final String tag = "XYZ";

    private OkHttpClient client;

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                // The second check stops two threads that both saw null from building two clients.
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public String post2(String url, RequestBody requestBody) throws IOException {

        Request request = new Request.Builder().url(url).post(requestBody).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            // string() reads the whole body into memory and closes it.
            return response.body().string();
        }

        return null;
    }
}
