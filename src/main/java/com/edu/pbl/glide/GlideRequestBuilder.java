/*
 * Subclass of Glide's RequestBuilder whose overrides only forward to the parent and narrow the
 * return type. A chain such as load(...).placeholder(...).into(...) therefore stays typed as
 * GlideRequestBuilder. It adds no state of its own, and every request setting lives in the parent.
 * Instances are created by GlideRequests.as.
 */
package com.edu.pbl.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package can create builders; GlideRequests.as passes
     * its own Glide, manager and context here.
     */
    GlideRequestBuilder(Glide c, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(c, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        // The raw cast is unchecked. It holds because the parent returns this builder or a clone
        // of it, and Object-based cloning keeps the runtime class GlideRequestBuilder.
        return (GlideRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Merges the given options into this builder's settings; a value applied later replaces
        // one set earlier, so call order matters.
        return (GlideRequestBuilder) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The copy is made through Object.clone, so it is also a GlideRequestBuilder and the cast
        // cannot fail.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(int drawableId) {
        return (GlideRequestBuilder) super.error(drawableId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> requestBuilder) {
        // Takes a whole second request that runs when this one fails, unlike error(int), which
        // only shows a drawable.
        return (GlideRequestBuilder) super.error(requestBuilder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> fallback(int drawableId) {
        // The fallback drawable is shown when the model given to load is null; no request is
        // attempted in that case.
        return (GlideRequestBuilder) super.fallback(drawableId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    /**
     * The optional transforms apply only to resource types that have a matching transformation and
     * skip the others instead of failing.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the target size in pixels instead of measuring the view; for example 200 by 100
        // decodes for that size whatever the view's size.
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int drawableId) {
        return (GlideRequestBuilder) super.placeholder(drawableId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float value) {
        // Glide requires value between 0 and 1; 0.5 on a 200 by 100 target asks for a 100 by 50
        // image.
        return (GlideRequestBuilder) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        // true bypasses only the in-memory cache; disk caching is still governed by
        // diskCacheStrategy.
        return (GlideRequestBuilder) super.skipMemoryCache(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> requestBuilder) {
        // The given request's result is shown until this full request finishes.
        return (GlideRequestBuilder) super.thumbnail(requestBuilder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequestBuilder) super.useAnimationPool(flag);
    }

}
