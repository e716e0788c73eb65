/*
 * Blurs each bitmap Glide loads by handing it to RenderScriptBlur with a fixed radius, and ties
 * caching to that radius. The disk cache key, equals and hashCode all combine ID with radius, so
 * Glide treats instances with equal radii as interchangeable.
 */
package net.branovel.palm.common.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import net.branovel.palm.common.RenderScriptBlur;

/**
 * Glide transformation that blurs the loaded image with RenderScriptBlur at the given radius.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "net.branovel.palm.common.transformation.BlurTransformation";

    private Context context;
    private int radius;

    public BlurTransformation(Context context, int radius) {
        // Only the application context is kept, so a long-lived transformation holds no activity.
        this.context = context.getApplicationContext();
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return RenderScriptBlur.blur(context, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius 10 writes the UTF-8 bytes of ID followed by "10", so each radius gets its own
        // cache key.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
}
