package com.edu.pbl.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g;
import com.bumptech.glide.h;
import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.f;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends g<TranscodeType> implements Cloneable {

    GlideRequestBuilder(com.bumptech.glide.c_2 c, h requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(c, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k0(f<TranscodeType> requestListener) {
        return (GlideRequestBuilder) super.k0(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.request.a_2<?> options) {
        return (GlideRequestBuilder) super.a(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e(Class<?> resourceClass) {
        return (GlideRequestBuilder) super.e(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(j diskCacheStrategy) {
        return (GlideRequestBuilder) super.f(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g() {
        return (GlideRequestBuilder) super.g();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.h(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i(int drawableId) {
        return (GlideRequestBuilder) super.i(drawableId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> q0(g<TranscodeType> requestBuilder) {
        return (GlideRequestBuilder) super.q0(requestBuilder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j(int drawableId) {
        return (GlideRequestBuilder) super.j(drawableId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> z0(File file) {
        return (GlideRequestBuilder) super.z0(file);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> A0(Integer resourceId) {
        return (GlideRequestBuilder) super.A0(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> B0(Object model) {
        return (GlideRequestBuilder) super.B0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> C0(String string) {
        return (GlideRequestBuilder) super.C0(string);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> P() {
        return (GlideRequestBuilder) super.P();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Q() {
        return (GlideRequestBuilder) super.Q();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> R() {
        return (GlideRequestBuilder) super.R();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> U(int width, int height) {
        return (GlideRequestBuilder) super.U(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> V(int drawableId) {
        return (GlideRequestBuilder) super.V(drawableId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W(Priority priority) {
        return (GlideRequestBuilder) super.W(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> b0(com.bumptech.glide.load.d_2<Y> option, Y value) {
        return (GlideRequestBuilder) super.b0(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c0(com.bumptech.glide.load.c_2 key) {
        return (GlideRequestBuilder) super.c0(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d0(float value) {
        return (GlideRequestBuilder) super.d0(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e0(boolean flag) {
        return (GlideRequestBuilder) super.e0(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> G0(g<TranscodeType> requestBuilder) {
        return (GlideRequestBuilder) super.G0(requestBuilder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f0(com.bumptech.glide.load.h<Bitmap> transformation) {
        return (GlideRequestBuilder) super.f0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j0(boolean flag) {
        return (GlideRequestBuilder) super.j0(flag);
    }

}
