/*
 * Renders an image message as a thumbnail and opens it full screen in a popup on tap. bind shows
 * the message's bitmap, cropping tall ones, and shows a spinner while a right-side message has
 * status "2". It also wires the click, failure and long-press handlers. A click hides the
 * keyboard, stops audio playback, builds a fresh popup through showPopup, then loads the image
 * from the local path or the chat server into the popup's PhotoView.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.audio.AudioPlayerManager;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片消息
 */
public class ImageMessageHolder extends ChatItemHolder {
    protected ImageView imageView;
    /**
     * showPopup rebuilds this on each tap, together with popupView and bigImageView.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private PhotoView bigImageView;
    private AVLoadingIndicatorView loadingView;
    /**
     * Set only after super() returns, so initViews, which runs inside super(), uses getContext()
     * instead.
     */
    private Context context;

    public ImageMessageHolder(Context context, ViewGroup parent, int viewType, ClickListener listener, LongClickListener longListener) {
        super(context, parent, viewType, listener, longListener);
        this.context = context;
    }

    /**
     * Builds a full-screen, focusable popup on a black background. The back button, a tap on the
     * background and a tap on the photo all dismiss it. It does not show the popup; the caller
     * does that after starting the image load.
     */
    private void showPopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_big_img, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        ImageView imageView = view.findViewById(R.id.pop_iv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        bigImageView = view.findViewById(R.id.imgBig);
        popupView = view.findViewById(R.id.pop_view);
        bigImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                if (!(popupWindow.isShowing())) return;
                popupWindow.dismiss();
            }
        });

    }

    @Override
    public void bind(Object data) {
        super.bind(data);

        Message message = (Message) data;
        if (!(message instanceof ImgMessage))
            return;

        //强制类型转换
        final ImgMessage image = (ImgMessage) message;
        final File file = new File(image.getLocalPath());//文件路径
        // FIT_XY stretches the bitmap to the view's bounds, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        //图片过高时只截取从三分之一高度起的300像素显示
        Bitmap bitmap = image.getBitmap();
        // A null bitmap leaves the image view unchanged.
        if (bitmap != null) {
            int bitmapHeight = bitmap.getHeight();
            // For example, height 900 keeps rows 300 to 599. Because the height exceeds 700, a
            // third of it plus 300 always stays inside the bitmap.
            if (bitmapHeight > 700) {
                bitmap = Bitmap.createBitmap(bitmap, 0, bitmapHeight / 3, bitmap.getWidth(), 300);
            }
            Logger.error("bitmapHeight===", bitmapHeight + "===");
            imageView.setImageBitmap(bitmap);
        }

        // Only the right layout has a loading view. Status "2" shows it and disables taps on the
        // image until a later bind sees another status.
        if (viewType == 1) {
            if (message.getSentStatus().equals("2")) {
                loadingView.setVisibility(View.VISIBLE);
                imageView.setEnabled(false);
            } else {
                loadingView.setVisibility(View.GONE);
                imageView.setEnabled(true);
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                AudioPlayerManager.getInstance().stopPlayback();/*停止音频播放*/
                // showPopup creates bigImageView, so it must run before either load below.
                showPopup();
                // Without a local file, the image is fetched from the chat server by file id and
                // the user's token, as downloadMessageFile asks for it. Otherwise it loads from
                // the local path.
                if (!file.exists()) {
                    bigImageView.setImageBitmap(null);
                    String url = UrlPrefs.getChatShortUrl(context) + "/message/file?id=" + image.getFileUri()
                            + "&token=" + UserPrefs.getToken();
                    GlideImageLoader.loadUrl(getContext(), url, bigImageView);
                } else {
                    bigImageView.setImageBitmap(null);
                    GlideImageLoader.loadUrl(getContext(),image.getLocalPath(), bigImageView);
                }
                // Shows the popup anchored to popupView with a 92-pixel vertical offset and
                // centered gravity.
                popupWindow.showAsDropDown(popupView, 0, 92, Gravity.CENTER);
            }
        });
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure marker passes this image message to the item listener.
                itemListener.onItemClick(image);
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only right-side items report long presses. Returning true consumes the press, so
                // no click follows it.
                if (viewType == 1) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(v, image);
                    }
                }
                return true;
            }
        });


    }

    @Override
    public void initViews() {
        super.initViews();
        // Inflates the side-specific image layout into the content area. The spinner exists only
        // in the right layout.
        if (viewType == 0) {//左补局
            contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_left_img, null));
            imageView = itemView.findViewById(R.id.chat_left_img_content);
        } else if (viewType == 1) {
            contentLayout.addView(View.inflate(getContext(), R.layout.layout_chat_item_right_img, null));
            imageView = itemView.findViewById(R.id.chat_right_img_content);
            loadingView = itemView.findViewById(R.id.loadingView);
            loadingView.setIndicatorColor(getContext().getResources().getColor(R.color.warmGrey));
        }
    }

    /**
     * Hides the soft keyboard for the activity window. The item's context must be an Activity, or
     * the cast throws ClassCastException.
     */
    public void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager == null) return;
        manager.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getDecorView().getWindowToken(), 0);
    }
}
