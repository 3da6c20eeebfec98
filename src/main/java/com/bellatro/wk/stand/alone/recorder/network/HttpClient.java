/*
 * Wraps one shared OkHttpClient that sends asynchronous GET and POST requests, plus helpers that
 * build URL-encoded form and multipart bodies carrying a uuid and a data string. getInstance
 * creates the client once, lazily, with 60-second connect and read timeouts. Its TLS socket
 * factory and trust manager both use the same static PlatformTrustManager, which defers to the
 * platform's default X509 trust manager, and host names are checked by HttpsURLConnection's
 * default verifier. Callers build a body, then pass it with a Callback to post or postWithCookie;
 * results arrive only through that Callback, on OkHttp's background threads.
 */
package com.bellatro.wk.stand.alone.recorder.network;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient {
    private final String tag = "CMY";
    /**
     * Volatile so the double-checked initialisation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile HttpClient instance;
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static and created at class load, before any constructor runs, so createSslSocketFactory and
     * the builder's sslSocketFactory call both receive this same object.
     */
    private static PlatformTrustManager trustManager = new PlatformTrustManager();

    private HttpClient() {
        // Passing trustManager again next to the socket factory makes OkHttp's certificate checks
        // match the ones the SSLContext was initialised with.
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .sslSocketFactory(createSslSocketFactory(), trustManager)
                .hostnameVerifier(new DefaultHostnameVerifier())
                .build();
    }

    @SuppressLint("TrulyRandom")
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is presented; the only trust
            // manager is the platform-delegating one.
            sc.init(null, new TrustManager[] { trustManager }, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        // Stays null if getting or initialising the TLS context throws, because the exception is
        // caught without action.
        return ssfFactory;
    }

    // Delegates certificate checks to the platform's default trust store.
    private static class PlatformTrustManager implements X509TrustManager {

        /**
         * Resolved once per instance; if no default X509 manager is found it stays null, the check
         * methods then throw and getAcceptedIssuers returns an empty array.
         */
        private final X509TrustManager platformManager = findPlatformManager();

        private static X509TrustManager findPlatformManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default set of trusted CA
                // certificates.
                factory.init((KeyStore) null);
                // Returns the first X509 manager among those the factory offers, ignoring any
                // others.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (platformManager == null) {
                throw new CertificateException("No platform trust manager");
            }
            platformManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (platformManager == null) {
                throw new CertificateException("No platform trust manager");
            }
            platformManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformManager == null ? new X509Certificate[0] : platformManager.getAcceptedIssuers();
        }
    }


    private static class DefaultHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Looks up the default verifier on every call, so whatever HttpsURLConnection holds at
            // that moment decides.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    }

    private OkHttpClient client ;

    /**
     * The unlocked first test skips the lock once the instance exists; the second test inside the
     * lock stops two threads that both saw null from each creating a client.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }


    /**
     * Maps the file name's extension through the JDK's file name map; an extension the map does
     * not know yields application/octet-stream.
     */
    public static String guessContentType(String file) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(file);
        return null == type ? "application/octet-stream" : type;
    }

    /**
     * The encoded body lists data first, then uuid.
     */
    public RequestBody buildFormBody(String uuid, String data) {
        FormBody.Builder bodyBuilder = new FormBody.Builder()
                .add("data", data)
                .add("uuid", uuid);
        return bodyBuilder.build();
    }

    public RequestBody buildMultipartBody(String uuid, String jsonData, List<String> fileList) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Null or empty lists, empty paths and paths to missing files add nothing, so the body may
        // hold only the two text parts.
        if (fileList != null && fileList.isEmpty() == false) {
            for (int i = 0; i < fileList.size(); i++) {
                String filepath = fileList.get(i);
                if (TextUtils.isEmpty(filepath) == false) {
                    try {
                        File file = new File(filepath);
                        if (file.exists()) {
                            // Part names follow the list index, not a count of added files: index
                            // 0 is named file, 1 is file1, 2 is file2, so a skipped entry leaves a
                            // gap in the numbering.
                            multipartBuilder.addPart(
                                    Headers.of("Content-Disposition", "form-data; name=\"file" + ((i > 0) ? i : "") + "\"; filename=\"" + file.getName() + "\""),
                                    RequestBody.create(MediaType.parse(guessContentType(filepath)), file));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Text parts are appended after every file part.
        multipartBuilder.addFormDataPart("data", jsonData);
        multipartBuilder.addFormDataPart("uuid", uuid);
        return multipartBuilder.build();
    }

    /**
     * The cookie string is sent as given in one cookie header; the call is queued and this method
     * returns before any response.
     */
    public void postWithCookie(String url,String cookie,RequestBody body, Callback callback) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("cookie",cookie)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Plain GET with no extra headers; both failure and response reach the caller only through the
     * callback.
     */
    public void get(String url, Callback callback) throws IOException{
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void post(String url, RequestBody body, Callback callback) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
