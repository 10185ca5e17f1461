/*
 * Subclass of Glide's RequestOptions that redeclares the parent's fluent setters with
 * GlideRequestOptions as their return type. Every override except lock forwards to the parent and
 * casts the result. The cast holds because the parent returns either this object or a clone, and
 * cloning keeps the runtime class. GlideRequests converts any plain RequestOptions it is given
 * into this type, so a request manager's default options are always of this class.
 */
package com.edu.pbl.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Being final, the class has no subclasses, so a GlideRequestOptions cast never meets a more
 * specific runtime type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions placeholder(int drawableId) {
        return (GlideRequestOptions) super.placeholder(drawableId);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y y) {
        // Stores value y under the given option key; a second call with the same option replaces
        // the first value.
        return (GlideRequestOptions)super.set(option, y);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float v) {
        // Glide requires v between 0 and 1; 0.25 on a 400 by 400 target asks for a 100 by 100
        // image.
        return (GlideRequestOptions) super.sizeMultiplier(v);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean b) {
        return (GlideRequestOptions) super.skipMemoryCache(b);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean b) {
        return (GlideRequestOptions) super.useAnimationPool(b);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        // Copies every value set in options over this object's values. GlideRequests relies on
        // this to turn any RequestOptions into this type by applying it to a fresh instance.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public GlideRequestOptions autoClone() {
        // Locks this object, and later setter calls then work on a copy instead of failing.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions error(int drawableId) {
        // The error drawable appears when loading fails; the fallback drawable below appears only
        // when the model is null.
        return (GlideRequestOptions) super.error(drawableId);
    }

    @Override
    public GlideRequestOptions fallback(int drawableId) {
        return (GlideRequestOptions) super.fallback(drawableId);
    }

    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public GlideRequestOptions lock() {
        // The parent's return value is ignored and this object is returned directly; it is the
        // same object the parent locked. After lock, setters throw unless autoClone was used.
        super.lock();
        return (GlideRequestOptions)this;
    }
}
