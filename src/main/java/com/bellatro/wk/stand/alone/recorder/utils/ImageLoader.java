package com.bellatro.wk.stand.alone.recorder.utils;

import android.content.Context;
import android.widget.ImageView;

import b.a.a.d.c.e;
import b.a.a.d.c.g;
import b.a.a.d.c.l;
import b.a.a.d_2;
import b.a.a.i_2;
import b.a.a.m;

/**
 * Singleton whose loads return false instead of throwing on OutOfMemoryError or
 * IllegalArgumentException.
 */
public class ImageLoader {
    m requestManager;
    static ImageLoader instance;
    static g glideHeaders;

    /**
     * With a null context requestManager stays null, and every load then returns false.
     */
    private ImageLoader(Context context) {
        if (context == null) return;
        this.requestManager = i_2.b(context.getApplicationContext());
    }

    /**
     * The Referer header set is built together with the instance and shared by every later remote
     * request.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                instance = new ImageLoader(context);
                l.a_2 builder = new l.a_2();
                builder.a("Referer", "https://assets.example");
                glideHeaders = builder.a();
            }
        }
        return instance;
    }

    public boolean loadResource(int resId, ImageView view, int defaultResId) {
        if (requestManager == null) return false;
        try {
            d_2 request = requestManager.a(resId);
            request.a_10(true);
            request.a_4(defaultResId);
            request.b_5(defaultResId);
            request.e();
            request.c_5();
            request.a(view);
        } catch (OutOfMemoryError | IllegalArgumentException ex) {
            return false;
        }
        return true;
    }

    /**
     * url must be non-null. Only http and https URLs are wrapped with the header set, and anything
     * else is passed as a plain string.
     */
    public boolean loadImage(String url, ImageView view, int defaultResId) {
        if (requestManager == null) return false;
        try {
            d_2 request;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // remote images are requested with the Referer header
                e urlWithHeaders = new e(url, glideHeaders);
                request = requestManager.b(urlWithHeaders);
                request.a_10(true);
                request.a_4(defaultResId);
                request.b_5(defaultResId);
                request.e();
            } else {
                request = requestManager.a(url);
                request.a_10(true);
                request.a_4(defaultResId);
                request.b_5(defaultResId);
                request.e();
            }
            request.c_5();
            request.a(view);
        } catch (OutOfMemoryError | IllegalArgumentException ex) {
            return false;
        }
        return true;
    }
}
