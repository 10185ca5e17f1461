/*
 * Static helpers that load a network URL or a local File into an ImageView with Glide. Each public
 * method first checks the Context and does nothing when it is null or is an Activity that is
 * finishing or destroyed. It then calls one of two private builders that set up the same request:
 * full disk caching, one drawable for placeholder, error and null model, high priority, no
 * animation, and rounded corners when the radius is positive.
 */
package com.edu.pbl.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.edu.pblstudent.R;

import java.io.File;

/**
 * 图片加载类
 */
public class GlideImageLoader {

    /**
     * Returns true when a load must be skipped. A context that is not an Activity is judged only
     * on being null, so an application context always passes. An Activity is rejected once it is
     * finishing or destroyed, because Glide refuses to start a load for a destroyed Activity.
     */
    public static boolean isInvalidContext(Context context) {
        if (!(context instanceof Activity)) return null == context;
        Activity activity = (Activity) context;
        if (null == activity
                || activity.isFinishing()) return true;

        // isDestroyed exists only from JELLY_BEAN_MR1 on, so older releases are checked with
        // isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) return true;
        }
        return false;
    }

    public static void loadAvatar(Context context, String url, ImageView target) {
        if (isInvalidContext(context)) return;
        // Avatars get 10-pixel rounded corners and the default head image, shown while loading, on
        // failure and for a null url.
        loadUrlInternal(context, url, target, 10, R.drawable.image_userdefaultheadimage);
    }

    public static void loadFile(Context context, File file, ImageView target) {
        if (isInvalidContext(context)) return;
        // A radius of 0 means the file is shown without any corner transform.
        loadFileInternal(context, file, target, 0, R.drawable.icon_default_image);
    }

    public static void loadUrl(Context context, String url, ImageView target) {
        if (isInvalidContext(context)) return;
        loadUrlInternal(context, url, target, 0, R.drawable.icon_default_image);
    }

    private static void loadUrlInternal(Context context, String url, ImageView target, int radius, int placeholderRid) {

        // Only a positive radius adds a RoundedCorners bitmap transform; 0 or a negative value
        // leaves the image as decoded.
        RequestOptions options = radius > 0
                ? RequestOptions.bitmapTransform(new RoundedCorners(radius))
                : RequestOptions.noTransformation();

        // The same drawable serves as placeholder, error and fallback, so the view shows it while
        // loading, when loading fails and when url is null.
        Glide
                .with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderRid)
                .error(placeholderRid)
                .fallback(placeholderRid)
                .priority(Priority.HIGH)
                .apply(options)
                .dontAnimate()
                // 加载图片到 ImageView
                .into(target);
    }

    private static void loadFileInternal(Context context, File file, ImageView target, int radius, int placeholderRid) {

        RequestOptions options = radius > 0
                ? RequestOptions.bitmapTransform(new RoundedCorners(radius))
                : RequestOptions.noTransformation();

        Glide
                .with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderRid)
                .error(placeholderRid)
                .fallback(placeholderRid)
                .priority(Priority.HIGH)
                .apply(options)
                .dontAnimate()
                // 加载图片到 ImageView
                .into(target);
    }
}
