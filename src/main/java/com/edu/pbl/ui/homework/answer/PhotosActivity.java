/*
 * Shows a list of QuestionAnswerFileBean photos from the intent in a full-screen pager, opened at
 * a given position, with a toolbar counter such as "2/5". Unless type is 2, a right-hand delete
 * button asks for confirmation, then moves the current photo from photos to deletedPhotos. Both
 * lists are returned as the activity result under "photos" and "photosDel". Paging keeps
 * currentPosition in step, and deletion acts on that index. Both launch helpers use request code
 * 10003.
 */
package com.edu.pbl.ui.homework.answer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.edu.pbl.adapter.PhotoPagerAdapter;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.widget.HackyViewPager;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pblstudent.R;

import java.util.ArrayList;

public class PhotosActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ArrayList<QuestionAnswerFileBean> photos;
    /**
     * Photos removed during this visit, returned next to the remaining ones so the caller can act
     * on both.
     */
    private ArrayList<QuestionAnswerFileBean> deletedPhotos ;
    /**
     * Index of the photo on screen; read from the intent, updated in onPageSelected, and used by
     * deletion and the title.
     */
    private int currentPosition;
    private HackyViewPager viewPager;
    private PhotoPagerAdapter photoAdapter;
    /**
     * Read from the "type" extra; it is -1 when absent, as with launchWithFlags, and the delete
     * button then stays visible.
     */
    private int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_photo;
    }

    private void deleteCurrentPhoto() {
        if (photos.size() == 0) {
            return;
        }
        DialogConfig dc = new DialogConfig(activity, "提示", "确认要删除该图片吗？", "确认", "取消", 14, R.color.warmGrey);
        DialogHelper.showConfirmDialog(dc, new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deletedPhotos.add(photos.get(currentPosition));
                photos.remove(currentPosition);
                // Example: deleting index 0 of three photos leaves two, and the title reads "1/2".
                if (photos.size() > 0) {
                    setTitleText(currentPosition + 1 + "/" + photos.size());
                    photoAdapter.notifyDataSetChanged();
                    Intent data = new Intent();
                    data.putExtra("photos", photos);
                    data.putExtra("photosDel",deletedPhotos);
                    // The result is set on every deletion, so leaving by the back button still
                    // hands back both lists as they stand.
                    setResult(RESULT_OK, data);
                } else {
                    Intent data = new Intent();
                    data.putExtra("photos", photos);
                    data.putExtra("photosDel",deletedPhotos);
                    setResult(RESULT_OK, data);
                    // Deleting the last remaining photo closes the viewer, since nothing is left
                    // to show.
                    finish();
                }
            }
        });

    }


    private void initData() {
        Intent data = getIntent();
        type = getIntent().getIntExtra("type", -1);
        currentPosition = data.getIntExtra("position", -1);
        photos = (ArrayList<QuestionAnswerFileBean>) data.getSerializableExtra("photos");
        // Always starts empty, so deletions from earlier visits are not carried over.
        deletedPhotos = new ArrayList<QuestionAnswerFileBean>();
        // type 2 is view-only: no delete button
        actionButton.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
        setTitleText(currentPosition + 1 + "/" + photos.size());
    }

    private void setActionClickListener() {
        actionButton.setOnClickListener(this);
    }


    public static void launchForResult(Activity activity, int position, int type, ArrayList<QuestionAnswerFileBean> photos) {
        Intent data = new Intent(activity, PhotosActivity.class);
        data.putExtra("position", position);
        data.putExtra("photos", photos);
        data.putExtra("type", type);
        activity.startActivityForResult(data, 10003);
    }

    /**
     * Like launchForResult but passes no type, so the delete button shows, and it adds
     * FLAG_ACTIVITY_CLEAR_TOP to the intent.
     */
    public static void launchWithFlags(Activity activity, int position, ArrayList<QuestionAnswerFileBean> photos) {
        Intent data = new Intent(activity, PhotosActivity.class);
        data.putExtra("position", position);
        data.putExtra("photos", photos);
        data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(data, 10003);

    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeping this in sync matters because deleteCurrentPhoto removes the item at
        // currentPosition.
        currentPosition = i;
        setTitleText(i + 1 + "/" + photos.size());

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Needs photos and currentPosition for the adapter and the starting page, so it must run after
     * initData.
     */
    protected void initView() {
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        photoAdapter = new PhotoPagerAdapter(photos);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(photoAdapter);
        viewPager.setCurrentItem(currentPosition, true);


    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            deleteCurrentPhoto();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setupToolbarWithText("white", "", true);

        initData();
        setRightButtonText("删除");
        setRightButtonTextColor(getResources().getColorStateList(R.color.red_text));
        initView();
        setActionClickListener();


    }
}
