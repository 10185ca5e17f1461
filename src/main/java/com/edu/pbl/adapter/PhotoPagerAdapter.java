/*
 * Each page is a new PhotoView created in instantiateItem and removed again in destroyItem. The
 * view itself is the key returned to the pager, which is why isViewFromObject compares by
 * identity. The photo list is kept by reference.
 */
package com.edu.pbl.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable page per photo, loaded from the photo's local path.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private ArrayList<QuestionAnswerFileBean> photos;

    public PhotoPagerAdapter(ArrayList<QuestionAnswerFileBean> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        // The image comes only from the local file at the bean's path, not from any remote
        // address.
        GlideImageLoader.loadFile(container.getContext(), new File(photos.get(position).getPath()), photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Answering POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
     * pages, so no page keeps the photo of an index that has since shifted.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after a photo is deleted.
        return POSITION_NONE;
    }
}
