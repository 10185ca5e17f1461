package com.edu.pbl.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.h;
import com.bumptech.glide.manager.l;
import com.bumptech.glide.manager.p;
import com.bumptech.glide.request.g;

import java.io.File;

public class GlideRequests extends h{

    public GlideRequests(com.bumptech.glide.c_2 glide, l lifecycle, p treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void z(g requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.z(requestOptions);
        } else {
            super.z(new GlideRequestOptions().a(requestOptions));
        }
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> d(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(this.a, this, resourceClass, this.b);
    }

    @Override
    public GlideRequestBuilder<Bitmap> k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public GlideRequestBuilder<Drawable> l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public GlideRequestBuilder<com.bumptech.glide.load.j.g.c_2> m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public GlideRequestBuilder<Drawable> s(File file) {
        return (GlideRequestBuilder) super.s(file);
    }

    @Override
    public GlideRequestBuilder<Drawable> t(Integer resourceId) {
        return (GlideRequestBuilder) super.t(resourceId);
    }

    @Override
    public GlideRequestBuilder<Drawable> u(String url) {
        return (GlideRequestBuilder) super.u(url);
    }

}
