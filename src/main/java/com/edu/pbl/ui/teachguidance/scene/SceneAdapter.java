/*
 * Feeds a list of case-scenario items, each a SceneModel whose type string selects a row layout:
 * description text, video cover, audio player, scaled image, editable question or keyword. getView
 * builds each row and starts its loading: images through ImageDownloadTask with a full-screen
 * popup viewer, audio through MediaDownloader into a Player, and video covers through NoticeApi.
 * Question rows hand deletion to DeleteClickListener, and after confirmation deleteScene removes
 * the question on the server and then from the list. setCaseParams and setClassId only feed the
 * edit screen opened from question rows.
 */
package com.edu.pbl.ui.teachguidance.scene;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.request.RequestParams;
import com.edu.pbl.ui.teachguidance.AddQuestionActivity;
import com.edu.pbl.ui.teachguidance.VideoPlayActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.MediaDownloader;
import com.edu.pbl.utility.MixedRequests;
import com.edu.pbl.utility.NoticeApi;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UrlPrefs;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SceneAdapter extends BaseAdapter {
    private static final int TYPE_DESCRIPTION = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int TYPE_IMAGE = 3;
    private static final int TYPE_QUESTION = 4;
    private static final int TYPE_KEYWORD = 5;
    /**
     * Package-visible so DeleteClickListener and DeleteConfirmCallback can look up a row's item
     * and its current index. setScenes replaces the whole list.
     */
    List<SceneModel> scenes = new ArrayList<>();
    /**
     * Used for inflating views, showing dialogs and starting activities. The video and edit
     * handlers cast it to Activity, so it must be one when those rows are tapped.
     */
    Context context;
    private Activity activity;
    private ArrayList<HashMap<String, String>> sceneParams;
    private int caseId;
    private PopupWindow imagePopup;
    private PhotoView bigImageView;
    private int classId;
    /**
     * Holds the Player of the most recently built audio row; pausePlayback reaches only this one.
     */
    private Player player;

    public SceneAdapter(Context _context, Activity _context2) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        context = _context;
        activity = _context2;
    }

    /**
     * The item is read before the request is sent and removed by identity on success, so the
     * intended question is removed even if other rows disappeared while the request was pending. A
     * transport error, a false success flag (whose server message is shown) or a malformed
     * response each raise a dialog and leave the list unchanged.
     */
    final void deleteScene(final int position, int questionId) {
        final SceneModel target = scenes.get(position);
        MixedRequests.deleteTempQuestion(questionId, context, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                null
                        );
                        return;
                    }

                    // A result that is not a JSONObject throws ClassCastException and lands in the
                    // catch below.
                    JSONObject json = (JSONObject) result;

                    if (json.getBoolean("success")) {
                        Toast.makeText(context, "删除问题成功", Toast.LENGTH_LONG)
                                .show();
                        // Removes the item that was at the given position when the delete was sent.
                        scenes.remove(target);
                        notifyDataSetChanged();
                    } else {
                        String msg = json.getString("message");
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(context, msg, "删除问题失败", "好", "", 14, R.color.warmGrey),
                                null
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                            null
                    );
                }
            }
        });
    }

    /**
     * Builds a new full-screen popup on every call and assigns bigImageView, so it must run before
     * that view is loaded. Tapping the backdrop, the back icon or the photo itself dismisses the
     * popup.
     */
    private void showBigImage() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_big_img, null, false);
        imagePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT, true);

        imagePopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        imagePopup.setFocusable(true);
        imagePopup.setOutsideTouchable(true);
        imagePopup.setTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePopup.isShowing()) {
                    imagePopup.dismiss();
                }
            }
        });
        bigImageView = view.findViewById(R.id.imgBig);
        ImageView backButton = view.findViewById(R.id.pop_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imagePopup.isShowing()) {
                    imagePopup.dismiss();
                }
            }
        });
        bigImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                if (imagePopup.isShowing()) {
                    imagePopup.dismiss();
                }
            }
        });
    }

    /**
     * Requests play info for the video file and shows the first entry's coverURL in the thumbnail.
     * On success the play button appears and the notice layout hides; a false success flag does
     * the reverse. An empty data array throws inside the try and ends in the busy-server dialog,
     * the same as a transport error.
     */
    private void loadCover(final ImageView thumbnail, String file_url, final ImageView playButton, final LinearLayout notifyLayout) {
        NoticeApi.getPlayUrl(context, file_url, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                null
                        );
                        return;
                    }

                    JSONObject json = (JSONObject) result;

                    if (json.getBoolean("success")) {
                        JSONArray data = json.getJSONArray("data");
                        JSONObject cover = (JSONObject) data.get(0);
                        String URL = cover.getString("coverURL");
                        GlideImageLoader.loadUrl(context, URL, thumbnail);
                        playButton.setVisibility(View.VISIBLE);
                        notifyLayout.setVisibility(View.GONE);
                    } else {
                        playButton.setVisibility(View.GONE);
                        notifyLayout.setVisibility(View.VISIBLE);
                        String msg = json.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                            null
                    );
                }
            }
        });
    }

    @Override
    public int getCount() {
        // setScenes may store null, which shows as an empty list.
        if (scenes != null) {
            return scenes.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an item is deleted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type strings are compared case-sensitively, with keyword in lower case and the others
        // capitalized. Any other type falls through to BaseAdapter's default of 0, which equals
        // TYPE_DESCRIPTION, so such an item renders as a description row.
        if (scenes.get(position).getType().equals("Description")) {
            return TYPE_DESCRIPTION;
        } else if (scenes.get(position).getType().equals("Video")) {
            return TYPE_VIDEO;
        } else if (scenes.get(position).getType().equals("Voice")) {
            return TYPE_AUDIO;
        } else if (scenes.get(position).getType().equals("Img")) {
            return TYPE_IMAGE;
        } else if (scenes.get(position).getType().equals("Question")) {
            return TYPE_QUESTION;
        } else if (scenes.get(position).getType().equals("keyword")) {
            return TYPE_KEYWORD;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover all six TYPE_ values, 0 to 5, so the list only hands back a convertView of
        // the matching kind.
        return 6;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Only the video case reuses convertView; every other case inflates a fresh row on each
        // call.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_IMAGE:
                ImageHolder imageHolder = new ImageHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_scene_img, parent, false);
                imageHolder.image = convertView.findViewById(R.id.scene_img);
                convertView.setTag(R.id.Tag_Img, imageHolder);
                ImageHolder imgHolder = (ImageHolder) convertView.getTag(R.id.Tag_Img);
                // A missing md5 leaves an empty segment, so id 12 gives
                // ImgqueryScenarioFile12_.png. The click handler below uses the same name to look
                // up the cached file.
                String mdStr = scenes.get(position).getContent().get("md5");
                if (mdStr == null) {
                    mdStr = "";
                }
                final String imageFileName = "ImgqueryScenarioFile" + scenes.get(position).getContent().get("id") + "_" + mdStr + ".png";
                final RequestParams requestParams = new RequestParams();
                requestParams.setId(scenes.get(position).getContent().get("id"));
                requestParams.setAction("queryScenarioFile");

                // width and height must be numeric strings; a missing or non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                int imgWidth = Integer.valueOf(scenes.get(position).getContent().get("width"));
                int imgHeight = Integer.valueOf(scenes.get(position).getContent().get("height"));
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);

                // The row height keeps the image's aspect ratio at the screen width minus 16dp on
                // each side. On a 1080 px screen at density 3, the width is 1080 - 96 = 984, so an
                // 800x600 image gets 984 / 800 * 600 = 738 px. An image width of zero leaves the
                // height at 0.
                int width = outMetrics.widthPixels - 2 * AppUtils.dpToPx(context, 16);
                int height = 0;
                if (imgWidth > 0) {
                    height = (int) (width * 1.0 / imgWidth * imgHeight);
                }
                ViewGroup.LayoutParams layoutParams = imgHolder.image.getLayoutParams();
                // -1 is MATCH_PARENT.
                layoutParams.width = -1;
                layoutParams.height = height;
                imgHolder.image.setLayoutParams(layoutParams);
                ImageDownloadTask task = new ImageDownloadTask(context, imgHolder.image);
                task.loadImage(imageFileName, requestParams, imgHolder.image);

                imgHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Creates the popup and bigImageView first, because the lines below load
                        // into that view.
                        showBigImage();
                        StoragePaths path = new StoragePaths();
                        String posterPath = path.getImagesPath() + File.separator + imageFileName;
                        Logger.error("path=====", posterPath);
                        // A file saved under the images path with the row's name is shown
                        // directly. Otherwise a Download URL is built from the action, the item id
                        // and the user's token.
                        if (new File(posterPath).exists()) {
                            bigImageView.setImageBitmap(null);
                            GlideImageLoader.loadUrl(context, posterPath, bigImageView);
                        } else {
                            // Not cached yet: load the image from the server instead
                            bigImageView.setImageBitmap(null);
                            String url = UrlPrefs.getServiceUrl(context)
                                    + "/Download?action=" +
                                    requestParams.getAction()
                                    + "&ID=" + requestParams.getId()
                                    + "&token=" + UserPrefs.getToken()
                                    + "&version=" + "2.2";
                            GlideImageLoader.loadUrl(context, url, bigImageView);
                        }
                        imagePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                    }
                });
                break;
            case TYPE_AUDIO:
                AudioHolder audioHolder = new AudioHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_scene_audio, parent, false);
                audioHolder.player = convertView.findViewById(R.id.player);
                // Overwritten each time an audio row is built, so the field tracks the latest one.
                player = audioHolder.player;
                convertView.setTag(R.id.Tag_Voice, audioHolder);
                AudioHolder holder = (AudioHolder) convertView.getTag(R.id.Tag_Voice);
                String itemId = scenes.get(position).getContent().get("id");
                RequestParams params2 = new RequestParams();
                params2.setAction("queryScenarioFile");
                params2.setId(itemId);

                String md5 = scenes.get(position).getContent().get("md5");
                if (md5 == null) md5 = "";
                // Follows the same id and md5 pattern as images but ends in .mp3; it must match
                // the path checked below.
                String fileName = "queryScenarioFile" + params2.getId() + "_" + md5 + ".mp3";
                holder.player.bindActivity(this.activity, fileName);
                MediaDownloader.loadPlayer(fileName, context, params2, holder.player);
                StoragePaths path1 = new StoragePaths();
                String audioPath = path1.getFilePath() + "/" + fileName;
                // Audio rows are rebuilt on every getView call, so when this file's path is
                // reported as playing, startPlayback is called on the new row's player.
                boolean playing = holder.player.isPlayingPath(audioPath);
                if (playing) {
                    holder.player.startPlayback();
                }
                break;
            case TYPE_VIDEO:
                VideoHolder videoHolder;
                // Because view types are kept apart, a recycled convertView here is always a video
                // row, and its holder is read from the Tag_Video tag.
                if (convertView != null) {
                    videoHolder = (VideoHolder) convertView.getTag(R.id.Tag_Video);
                } else {
                    videoHolder = new VideoHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_scene_video, parent, false);
                    videoHolder.playButton = convertView.findViewById(R.id.videoButton);
                    videoHolder.notifyLayout = convertView.findViewById(R.id.notify);
                    LinearLayout videoLinearLayout = convertView.findViewById(R.id.videoLinearLayout);
                    videoHolder.thumbnail = convertView.findViewById(R.id.iv_video_player_thumb);
                    convertView.setTag(R.id.Tag_Video, videoHolder);
                }
                final String fileUrl = scenes.get(position).getContent().get("file");
                final String name = scenes.get(position).getContent().get("name");
                // The cover request runs on every bind, including for recycled views.
                loadCover(videoHolder.thumbnail, fileUrl, videoHolder.playButton, videoHolder.notifyLayout);
                final ImageView playButton = videoHolder.playButton;
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VideoPlayActivity.class);
                        intent.putExtra("vid", fileUrl);
                        intent.putExtra("fileName", name);
                        // VideoPlayActivity receives the file value as vid along with the display
                        // name, and opens with a shared-element transition from the play button
                        // under the name shareNames.
                        context.startActivity(intent,
                                ActivityOptions.makeSceneTransitionAnimation((Activity) context, playButton,
                                        "shareNames").toBundle());
                    }
                });
                break;
            case TYPE_DESCRIPTION:
                DescriptionHolder descriptionHolder = new DescriptionHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_scene_description, parent, false);
                descriptionHolder.nameText = convertView.findViewById(R.id.scene_name);
                descriptionHolder.contentText = convertView.findViewById(R.id.scene_content);
                convertView.setTag(R.id.Tag_Description, descriptionHolder);
                DescriptionHolder holder1 = (DescriptionHolder) convertView.getTag(R.id.Tag_Description);
                holder1.nameText.setText((CharSequence) scenes.get(position).getContent().get("name"));
                holder1.contentText.setText((CharSequence) scenes.get(position).getContent().get("description"));
                break;
            case TYPE_QUESTION:
                QuestionHolder questionHolder = new QuestionHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_scene_question, parent, false);
                questionHolder.questionText = convertView.findViewById(R.id.scene_question);
                questionHolder.answerText = convertView.findViewById(R.id.scene_answer);
                questionHolder.editButton = convertView.findViewById(R.id.btnEdit);
                questionHolder.deleteButton = convertView.findViewById(R.id.btnDelete);
                convertView.setTag(R.id.Tag_Question, questionHolder);
                QuestionHolder holder2 = (QuestionHolder) convertView.getTag(R.id.Tag_Question);
                // Status 2 or 3 hides the edit and delete buttons; any other value, including a
                // missing one, shows them. Both branches set the question and resolution text the
                // same way.
                if ("2".equals(scenes.get(position).getContent().get("status")) || "3".equals(scenes.get(position).getContent().get("status"))) {
                    holder2.questionText.setText((CharSequence) scenes.get(position).getContent().get("question"));
                    holder2.answerText.setText((CharSequence) scenes.get(position).getContent().get("resolution"));
                    holder2.editButton.setVisibility(View.GONE);
                    holder2.deleteButton.setVisibility(View.GONE);
                } else {
                    holder2.questionText.setText((CharSequence) scenes.get(position).getContent().get("question"));
                    holder2.answerText.setText((CharSequence) scenes.get(position).getContent().get("resolution"));
                    holder2.editButton.setVisibility(View.VISIBLE);
                    holder2.deleteButton.setVisibility(View.VISIBLE);
                }
                // Forwards the case params and ids from setCaseParams and setClassId, which stay
                // null and 0 if never called, plus the question text, resolution and scenario id.
                // The result returns under request code 0. A non-numeric id throws when the button
                // is tapped.
                holder2.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, AddQuestionActivity.class);
                        intent.putExtra("sceneName", sceneParams);
                        Bundle bundle = new Bundle();
                        bundle.putInt("medicalCaseID", caseId);
                        bundle.putInt("medicalClassID", classId);
                        bundle.putString("question", scenes.get(position).getContent().get("question"));
                        bundle.putString("resolution", scenes.get(position).getContent().get("resolution"));
                        bundle.putString("medicalCaseScenarioID", scenes.get(position).getContent().get("medicalCaseScenarioID"));
                        intent.putExtras(bundle);
                        intent.putExtra("questionId", Integer.valueOf(scenes.get(position).getContent().get("id")));
                        ((Activity) context).startActivityForResult(intent, 0);
                    }
                });


                // The row's item is captured now and deleted when the user confirms.
                holder2.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
                break;
            case TYPE_KEYWORD:
                KeywordHolder keywordHolder = new KeywordHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_scene_keyword, parent, false);
                keywordHolder.keywordText = convertView.findViewById(R.id.tv_keyword);
                // The keyword row sets no tag and keeps no holder.
                keywordHolder.keywordText.setText((CharSequence) scenes.get(position).getContent().get("keyword"));
                break;
            default:
                break;

        }

        return convertView;
    }


    /**
     * Stops only the latest audio row's Player, and does nothing until an audio row has been
     * built.
     */
    public void pausePlayback() {
        if (player != null) {
            player.stopPlayback();
        }

    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear after the next
     * notifyDataSetChanged.
     */
    public void setScenes(List<SceneModel> scenes) {
        this.scenes = scenes;
        notifyDataSetChanged();
    }

    /**
     * Read only by the question edit handler, which passes these values on to AddQuestionActivity.
     */
    public void setCaseParams(ArrayList<HashMap<String, String>> params, int caseId) {
        sceneParams = params;
        this.caseId = caseId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * Holders are stored as view tags under per-type ids, and only VideoHolder is read back from a
     * recycled view.
     */
    static class DescriptionHolder {
        TextView nameText;
        TextView contentText;
    }

    static class VideoHolder {
        ImageView playButton;
        LinearLayout notifyLayout;
        ImageView thumbnail;
    }

    static class ImageHolder {
        ImageView image;
    }

    static class AudioHolder {
        Player player;
    }

    static class QuestionHolder {
        TextView questionText;
        TextView answerText;
        TextView editButton;
        TextView deleteButton;
    }

    static class KeywordHolder {
        TextView keywordText;
    }
}
