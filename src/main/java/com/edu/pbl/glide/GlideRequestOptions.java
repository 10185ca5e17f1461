package com.edu.pbl.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.g;

public final class GlideRequestOptions extends g implements Cloneable {

    @Override
    public GlideRequestOptions P() {
        return (GlideRequestOptions) super.P();
    }

    @Override
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    @Override
    public GlideRequestOptions R() {
        return (GlideRequestOptions) super.R();
    }

    @Override
    public GlideRequestOptions U(int width, int height) {
        return (GlideRequestOptions) super.U(width, height);
    }

    @Override
    public GlideRequestOptions V(int drawableId) {
        return (GlideRequestOptions) super.V(drawableId);
    }

    @Override
    public GlideRequestOptions W(Priority priority) {
        return (GlideRequestOptions) super.W(priority);
    }

    @Override
    public <Y> GlideRequestOptions b0(com.bumptech.glide.load.d_2<Y> option, Y y) {
        return (GlideRequestOptions)super.b0(option, y);
    }

    @Override
    public GlideRequestOptions c0(com.bumptech.glide.load.c_2 key) {
        return (GlideRequestOptions) super.c0(key);
    }

    @Override
    public GlideRequestOptions d0(float v) {
        return (GlideRequestOptions) super.d0(v);
    }

    @Override
    public GlideRequestOptions e0(boolean b) {
        return (GlideRequestOptions) super.e0(b);
    }

    @Override
    public GlideRequestOptions f0(h<Bitmap> transformation) {
        return (GlideRequestOptions) super.f0(transformation);
    }

    @Override
    public GlideRequestOptions j0(boolean b) {
        return (GlideRequestOptions) super.j0(b);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.request.a_2<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions e(Class<?> resourceClass) {
        return (GlideRequestOptions) super.e(resourceClass);
    }

    @Override
    public GlideRequestOptions f(j diskCacheStrategy) {
        return (GlideRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions h(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }

    @Override
    public GlideRequestOptions i(int drawableId) {
        return (GlideRequestOptions) super.i(drawableId);
    }

    @Override
    public GlideRequestOptions j(int drawableId) {
        return (GlideRequestOptions) super.j(drawableId);
    }

    @Override
    public GlideRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    public GlideRequestOptions O() {
        super.O();
        return (GlideRequestOptions)this;
    }
}
