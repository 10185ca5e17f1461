/*
 * Shows a dimmed set of actions at the bottom of the screen for one attached file: a header button
 * with the file's name, a preview button and a delete button. Preview either opens an image viewer
 * over the list given to setPhotoList or, for other files, downloads the server copy or opens the
 * local one. Delete hands the file to a FileActionListener. Every action ends with an exit
 * animation on the button panel, which clears the dim when it starts and dismisses the popup when
 * it ends.
 */
package com.edu.pbl.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.edu.pbl.request.RequestParams;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.ui.popup.DimPopupWindow;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.MediaDownloader;
import com.edu.pblstudent.R;

import java.util.ArrayList;

/**
 * 查看图片操作
 */
public class PhotoOptionPopup
		extends DimPopupWindow
		implements View.OnClickListener {

	private QuestionAnswerFileBean answerFile;
	private SelectButton albumButton;//预览
	private View buttonLayout;
	private SelectButton cameraButton;//文件名称
	private SelectButton cancelButton;
	private SelectButton fileButton;//删除
	private Activity activity2;
	private String uploadPath;
	private FileActionListener actionListener;
	private ArrayList<QuestionAnswerFileBean> photoList;

	public PhotoOptionPopup(Activity activity,String uploadPath,QuestionAnswerFileBean answerFile,FileActionListener actionListener) {
		super(activity);
		this.answerFile = answerFile;
		this.actionListener = actionListener;
		activity2 = activity;
		this.uploadPath = uploadPath;
		// Views are built here in the constructor, so answerFile must already be set and non-null.
		initViews();
	}

	private void initViews() {
		View layout = View.inflate(activity, R.layout.myandroid_layout_select_picutre, null);
		cameraButton = layout.findViewById(R.id.mBtCamera);
		albumButton = layout.findViewById(R.id.mBtAlbum);
		cancelButton = layout.findViewById(R.id.mBtCancel);
		fileButton = layout.findViewById(R.id.mBtFile);
		buttonLayout = layout.findViewById(R.id.mLayoutButton);

		cameraButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		fileButton.setOnClickListener(this);

		fileButton.setVisibility(View.VISIBLE);
		// When the button draws without a corner radius, zero for these two squares its two bottom
		// quarters instead of rounding them, as drawn by SelectButton.drawBorders.
		albumButton.leftSide = 0;
		albumButton.rightSide = 0;

		cameraButton.setText(answerFile.getName());
		cameraButton.setTextSize(13);
		cameraButton.setTextColor(activity2.getResources().getColor(R.color.warmGrey));
		albumButton.setText("预览");
		fileButton.setText("删除");

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		update();
	}

	private void uploadFile(final String path,String type) {
		// A file with a server ID is downloaded; a file without one, such as one the user just
		// added, is opened from its local path.
		if (!TextUtils.isEmpty(answerFile.getID()))//详情带的附件直接下载
		{
			RequestParams params;
			params = new RequestParams();
			params.setType(type);
			params.setId(answerFile.getID());
			String suffix;
			String name = answerFile.getName();
			// Takes the text after the last dot. A name with no dot yields the whole name, because
			// lastIndexOf returns -1.
			suffix = name.substring(name.lastIndexOf(".") + 1);
			String md5Value = answerFile.getMd5();
			if (md5Value == null) {
				md5Value = "";
			}
			// For example, type "2", ID "15", a null MD5 and the name "report.pdf" give the local
			// name "215_.pdf".
			String localName = type + params.getId() + "_" + md5Value + "." + suffix;
			MediaDownloader.downloadFile(localName, activity, params);
		} else {//用户新增的附件，直接打开文件
			SelectPicturePopup.openDocument(activity2,path);
		}
	}

	private void openPreview() {
		int startPosition = -1;
		// Finds the last entry whose name matches, since the loop does not break, and leaves -1 if
		// none matches. photoList must have been set through setPhotoList, or this loop throws.
		for (int i = 0; i < photoList.size(); i++) {
			if (answerFile.getName().equals(photoList.get(i).getName())) {
				startPosition = i;
			}
		}
		// An empty list opens nothing; a start position of -1 is still passed on when the list is
		// non-empty but has no match.
		if (!photoList.isEmpty()) {
			PhotosActivity.launchWithFlags(activity2, startPosition, photoList);
		}
	}

	public void dismissWithAnimation() {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popupwindow_exit);
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				// The dim clears as the exit animation begins, and dismiss waits for the
				// animation's end so it can play before the window goes.
				setDimmed(false);
			}
		};
		animation.setAnimationListener(listener);
		buttonLayout.startAnimation(animation);
	}

	public void setPhotoList(ArrayList<QuestionAnswerFileBean> photoList) {
		this.photoList = photoList;
	}

	public void showAtBottom(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		setDimmed(true);
	}

	@Override
	public void onClick(View v) {
		if (v == albumButton) {

			// The file's type decides between the image viewer and the download-or-open path.
			if (AppUtils.isFlagSet(answerFile.getType())){
				openPreview();
			}else {
				uploadFile(answerFile.getPath(),uploadPath);
			}
			// 预览
			dismissWithAnimation();

		} else if (v == cancelButton) {
			dismissWithAnimation();
		} else if (v == fileButton) {
			//删除
			actionListener.onDelete(answerFile);
			// The listener is called without a null check before closing, so a FileActionListener
			// must be supplied.
			dismissWithAnimation();
		}
	}

	public interface FileActionListener {
		void onDelete(QuestionAnswerFileBean fileBean);
	}
}
