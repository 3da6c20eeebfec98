/*
 * Loads a drawable resource, a URL or a path into an ImageView through Glide with centre-crop, no
 * memory cache, no animation, and one fallback drawable shown while loading and on error. A single
 * instance holds a RequestManager bound to the application context, and http or https URLs are
 * wrapped in a GlideUrl carrying the shared header set. Each load returns false when there is no
 * RequestManager or Glide throws OutOfMemoryError or IllegalArgumentException, and true once the
 * request is handed to the view.
 */
package com.bellatro.wk.stand.alone.recorder.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;

public class ImageLoader {
    /**
     * Null when the instance was built with a null context; every load then returns false.
     */
    RequestManager requestManager;
    static ImageLoader instance;
    /**
     * Built in getInstance alongside the instance and attached to every remote request.
     */
    static Headers glideHeaders;

    private ImageLoader(Context context) {
        if (context == null) return;
        this.requestManager = Glide.with(context.getApplicationContext());
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                instance = new ImageLoader(context);
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                builder.addHeader("Referer", "https://assets.example");
                glideHeaders = builder.build();
            }
        }
        return instance;
    }

    public boolean loadResource(int resId, ImageView view, int defaultResId) {
        if (requestManager == null) return false;
        try {
            // skipMemoryCache(true) makes each load decode again instead of reusing an in-memory
            // copy.
            DrawableTypeRequest<?> request = requestManager.load(resId);
            request.skipMemoryCache(true);
            request.placeholder(defaultResId);
            request.error(defaultResId);
            request.centerCrop();
            request.dontAnimate();
            request.into(view);
        } catch (OutOfMemoryError | IllegalArgumentException ex) {
            return false;
        }
        return true;
    }

    public boolean loadImage(String url, ImageView view, int defaultResId) {
        if (requestManager == null) return false;
        try {
            DrawableTypeRequest<?> request;
            // url must not be null; only http and https get the header, and anything else goes to
            // Glide as a plain string.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // remote images are requested with the Referer header
                GlideUrl urlWithHeaders = new GlideUrl(url, glideHeaders);
                request = requestManager.load(urlWithHeaders);
                request.skipMemoryCache(true);
                request.placeholder(defaultResId);
                request.error(defaultResId);
                request.centerCrop();
            } else {
                request = requestManager.load(url);
                request.skipMemoryCache(true);
                request.placeholder(defaultResId);
                request.error(defaultResId);
                request.centerCrop();
            }
            request.dontAnimate();
            request.into(view);
        } catch (OutOfMemoryError | IllegalArgumentException ex) {
            return false;
        }
        return true;
    }
}
