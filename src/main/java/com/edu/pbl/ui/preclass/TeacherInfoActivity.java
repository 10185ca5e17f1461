/*
 * Shows one teacher's profile. The TeacherInfoModel passed in the intent supplies the name and
 * introduction for the text views and the id and md5 that build the photo request and its cache
 * key. ImageDownloadTask then fills the image view.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.request.TeacherPhotoQueryRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pblstudent.R;

public class TeacherInfoActivity extends BaseActivity {
    private ImageView imgTeacher;
    private TextView tvName;
    private TextView tvInfo;
    private TeacherInfoModel teacherInfo;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_teacher_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "教师信息", true);
        // Dark status-bar icons, and content laid out under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The "info" extra must be present, because getMd5 is called on it below without a check.
        teacherInfo = (TeacherInfoModel) getIntent().getSerializableExtra("info");

        imgTeacher = findViewById(R.id.imgTeacher);
        tvName = findViewById(R.id.tvName);
        tvInfo = findViewById(R.id.tvInfo);

        // A null md5 becomes an empty string, so a teacher with id 12 and no md5 gets the key
        // "ImgqueryTeacherPhoto12_.png". The key changes whenever the md5 changes.
        String checkString = teacherInfo.getMd5();
        if(checkString == null){
            checkString = "";
        }
        String imgKey = "ImgqueryTeacherPhoto"
                + teacherInfo.getId() + "_" + checkString + ".png";

        TeacherPhotoQueryRequest teacherPhotoQueryRequest = new TeacherPhotoQueryRequest();
        teacherPhotoQueryRequest.setId(String.valueOf(teacherInfo.getId()));
        teacherPhotoQueryRequest.setMethod("queryTeacherPhoto");
        // The same image view is passed to the constructor and to loadImage, so the result lands
        // in imgTeacher.
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(activity, imgTeacher);
        imageDownloadTask.loadImage(imgKey, teacherPhotoQueryRequest, imgTeacher);
        tvName.setText(teacherInfo.getName());
        tvInfo.setText(teacherInfo.getIntroduction());

    }
}
