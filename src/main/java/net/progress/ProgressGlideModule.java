/*
 * Replaces Glide's default loader for GlideUrl to InputStream with an OkHttp one, so each network
 * image Glide loads goes through this client and its interceptor.
 */
package net.progress;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Glide module named in the manifest: Glide fetches network images with OkHttp through
 * ProgressInterceptor.
 */
@SuppressWarnings("deprecation")
public class ProgressGlideModule implements com.bumptech.glide.module.GlideModule {

    /**
     * Left empty, so Glide's default builder options stay.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // One client, built at registration and shared by all image loads.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ProgressInterceptor()).build();
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
