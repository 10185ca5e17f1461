/*
 * Binds each homework answer into a RecyclerView row: avatar, author name, source, answer text,
 * time, like icon and count, and a nested five-column grid of attached files drawn by the inner
 * ImageAdapter. Copy and edit taps go straight to OnAnswerActionListener. A delete tap first needs
 * confirmation and a successful server call in deleteAnswer before the listener is told. A like
 * tap changes the local like list and count at once in toggleLike, then sends the change through
 * sendLikeRequest. LikeResponseCallback then either replaces the list with the server's copy or,
 * when an error dialog is confirmed, undoes the local change through updateLikeState. The context
 * must be a BaseActivity, and a successful delete also casts it to HomeWorkActivity to show a
 * toast.
 */
package com.edu.pbl.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.StoragePaths;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.request.RequestParams;
import com.edu.pbl.request.UserContentRequest;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.homework.info.AnswerBean;
import com.edu.pbl.ui.homework.info.AnswerLikeBean;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.FileDownloader;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeworkAnswerAdapter extends BaseRecyclerAdapter<AnswerBean> {
    /**
     * May be null; every call site checks for null before forwarding copy, edit or delete.
     */
    private OnAnswerActionListener listener;
    /**
     * Compared with the current role in convert to decide whether the copy icon shows. It stays
     * null until setOwnerId is called.
     */
    private String ownerId;
    /**
     * Keeps the constructor context for dialogs, string lookups and the casts to BaseActivity and
     * HomeWorkActivity.
     */
    Context context2;
    /**
     * Same list handed to the superclass; deleteAnswer reads from it by index to find the item it
     * reports to onDelete.
     */
    List<AnswerBean> answers;

    public interface OnAnswerActionListener {
        void onCopy(AnswerBean item);

        void onEdit(AnswerBean item);

        void onDelete(AnswerBean item);
    }

    public HomeworkAnswerAdapter(Context context, List<AnswerBean> datas, OnAnswerActionListener listener) {
        super(context, R.layout.item_home_answer, datas);
        this.context2 = context;
        this.answers = datas;
        this.listener = listener;
    }

    /**
     * Holds the answer and the position it had when its row was bound. A click only opens a
     * confirmation dialog; the delete request is sent only after the user confirms.
     */
    class DeleteClickListener implements View.OnClickListener {
        final AnswerBean answer;
        final int position;
        final HomeworkAnswerAdapter adapter;

        DeleteClickListener(HomeworkAnswerAdapter adapter,
                            AnswerBean answer, int position) {
            this.adapter = adapter;
            this.answer = answer;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only a confirm handler is attached, so dismissing or cancelling the dialog leaves
            // the answer untouched.
            DialogHelper.showConfirmDialog(new DialogConfig(
                            adapter.context2, "提示", adapter.context2.getResources()
                            .getString(R.string.alert_delete_answer), "确认", "取消", 14,
                            R.color.warmGrey),
                    new DeleteConfirmListener(this));
        }

        class DeleteConfirmListener implements PopupAlertDialog.ConfirmListener {
            final DeleteClickListener clickListener;

            DeleteConfirmListener(DeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onConfirm() {
                // Passes the shared answers list and the bind-time position, so onDelete later
                // receives whatever item sits at that index when the server replies.
                clickListener.adapter.deleteAnswer(clickListener.answer.getID(),
                        clickListener.adapter.answers, clickListener.position);
            }
        }
    }

    /**
     * Shows a deleting progress indicator, sends a deleteByID request for the given ID, and
     * handles the reply on the callback. Only a reply whose success flag is true reaches onDelete.
     * The adapter never removes the row or notifies itself, so the list update is left to the
     * listener.
     */
    final void deleteAnswer(String ID, final List<AnswerBean> answers, final int position) {
        RequestParams param = new RequestParams();
        param.setId(ID);
        param.setMethodName("deleteByID");
        ((BaseActivity) context2).showProgressOfType(ProgressDialog.ProgressType.deleting);
        RequestHelper.requestHomeWorkAnswer(context2, param, new ResponseCallback() {

            @Override
            public void onResult(Object result, Exception ex) {
                // All handling sits inside this try, so the hideProgress call after the catch runs
                // on every outcome: transport error, server refusal, success or a parsing
                // exception.
                try {
                    // A transport failure shows a "no network" dialog when the device is offline,
                    // and a "server busy, retry" dialog otherwise. Neither dialog has a handler
                    // attached.
                    if (ex != null) {
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(
                                            context2,
                                            context2.getString(R.string.no_net), context2.getString(R.string.check_net),
                                            "好"),
                                    null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(
                                            context2, "服务器繁忙", "请重试",
                                            "好"),
                                    null);
                        }
                    } else {
                        JSONObject res = (JSONObject) result;
                        // A missing "success" key throws JSONException, and a result that is not a
                        // JSONObject throws ClassCastException. Both are caught below and shown as
                        // the busy dialog.
                        if (res.getBoolean("success")) {
                            ((HomeWorkActivity) context2).showToast("删除成功");
                            if (listener != null) {
                                listener.onDelete(answers.get(position));
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(context2,
                                    (JSONObject) result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogHelper.showDialogNotCancelable(new DialogConfig(
                                    context2, "服务器繁忙", "请重试",
                                    "好", "", 14, R.color.warmGrey),
                            null);
                    Logger.error("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
                ((BaseActivity) context2).hideProgress();
            }

        });
    }

    /**
     * Undoes an optimistic like change. The caller passes the like state and count recorded after
     * the toggle. If the answer was liked, the count drops by one and the like is removed;
     * otherwise the count rises by one and the like is added. For example, liked with a count of 4
     * becomes unliked with a count of 3.
     */
    final void updateLikeState(boolean isThumpUp, AnswerBean answer, AnswerLikeBean employeeLike, int zan) {
        answer.setAnswerLikeNum(String.valueOf(isThumpUp ? zan - 1 : zan + 1));
        if (isThumpUp) {
            answer.getAnswerLike().remove(employeeLike);
        } else {
            answer.getAnswerLike().add(employeeLike);
        }
        // Rebinds every row, so the like icon and count refresh from the changed answer.
        notifyDataSetChanged();
    }

    /**
     * Handles the reply to a like or unlike request. On success it replaces the answer's likes
     * with the server's list. On any failure it shows a dialog whose confirm button rolls the
     * local change back.
     */
    class LikeResponseCallback implements ResponseCallback {
        final HomeworkAnswerAdapter adapter;
        /**
         * The like state taken after toggleLike's local change, not before it.
         */
        final boolean wasLiked;
        final AnswerBean answer;
        final AnswerLikeBean like;
        /**
         * sendLikeRequest fills this with the like count, not a row index, and the rollback uses
         * it as that count.
         */
        final int position;

        LikeResponseCallback(HomeworkAnswerAdapter adapter,
                             boolean wasLiked,
                             AnswerBean answer,
                             AnswerLikeBean like,
                             int position) {
            this.adapter = adapter;
            this.wasLiked = wasLiked;
            this.answer = answer;
            this.like = like;
            this.position = position;
        }

        @Override
        public void onResult(Object result, Exception ex) {
            try {
                // Transport failure: the dialog's confirm calls LikeErrorRetry, which rolls back
                // instead of sending the request again.
                if (ex != null) {
                    DialogHelper.showDialogNotCancelable(new DialogConfig(
                                    adapter.context2, "服务器繁忙", "请重试", "好"),
                            new LikeErrorRetry(this));
                } else {
                    JSONObject res = (JSONObject) result;
                    if (res.getBoolean("success")) {
                        // Re-serialises the org.json reply and parses its "data" array with
                        // fastjson into AnswerLikeBean objects. A missing "data" key throws
                        // NullPointerException, which the catch below handles.
                        List<AnswerLikeBean> listTemp = JSON.parseArray(
                                JSON.parseObject(res.toString()).get("data").toString(), AnswerLikeBean.class);
                        answer.setAnswerLike(listTemp);
                        // The server's list becomes authoritative: two returned likes set the
                        // count to "2", whatever the optimistic value was.
                        answer.setAnswerLikeNum(String.valueOf(listTemp.size()));
                        adapter.notifyDataSetChanged();
                    } else {
                        // The server refused the change; confirming the error dialog rolls the
                        // local state back through LikeFailRetry.
                        ErrorDialogHelper.showErrorDialog(adapter.context2, (JSONObject) result,"请重试",
                                new LikeFailRetry(this));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DialogHelper.showDialogNotCancelable(new DialogConfig(
                        adapter.context2, "服务器繁忙", "请重试", "好", "", 14,
                        R.color.warmGrey), new LikeExceptionRetry(this));
                Logger.error("Exception", "Failed to handle WebAPI response: " + e.getMessage());
            }
        }

        /**
         * Confirming calls updateLikeState with the values stored in the callback, which reverses
         * the optimistic change. No request is sent again.
         */
        class LikeErrorRetry implements PopupAlertDialog.ConfirmListener {
            final LikeResponseCallback callback;
            LikeErrorRetry(LikeResponseCallback callback) { this.callback = callback; }
            @Override public void onConfirm() {
                callback.adapter.updateLikeState(callback.wasLiked, callback.answer, callback.like, callback.position);
            }
        }
        /**
         * Same rollback as LikeErrorRetry, attached to the dialog shown when the server answers
         * with a failure.
         */
        class LikeFailRetry implements PopupAlertDialog.ConfirmListener {
            final LikeResponseCallback callback;
            LikeFailRetry(LikeResponseCallback callback) { this.callback = callback; }
            @Override public void onConfirm() {
                callback.adapter.updateLikeState(callback.wasLiked, callback.answer, callback.like, callback.position);
            }
        }
        /**
         * Same rollback again, attached to the dialog shown when handling the reply throws.
         */
        class LikeExceptionRetry implements PopupAlertDialog.ConfirmListener {
            final LikeResponseCallback callback;
            LikeExceptionRetry(LikeResponseCallback callback) { this.callback = callback; }
            @Override public void onConfirm() {
                callback.adapter.updateLikeState(callback.wasLiked, callback.answer, callback.like, callback.position);
            }
        }
    }

    /**
     * Decides like or unlike by checking whether any existing like carries the current user's
     * employee ID. It then updates the count and the list locally before sending the request, so
     * the UI can reflect the change before the server replies.
     */
    private void toggleLike(AnswerBean answer) {
        AnswerLikeBean employeeLike = findOwnLike(answer);
        // A count string that is not a number throws NumberFormatException here, and nothing in
        // this method catches it.
        int zan = Integer.valueOf(answer.getAnswerLikeNum());
        List<AnswerLikeBean> listTemp = answer.getAnswerLike();
        boolean isDelete = false;
        // Matches on employee ID only. For example, likes from users "7" and "9" with the current
        // user "9" choose the unlike branch.
        for (int j = 0; j < listTemp.size(); j++) {
            if (listTemp.get(j).getEmployeeID().equals(employeeLike.getEmployeeID())) {
                isDelete = true;
                break;
            }
        }
        if (isDelete) {
            answer.setAnswerLikeNum(String.valueOf(zan - 1));
            answer.getAnswerLike().remove(employeeLike);
            // The removal branch sends "0" and the add branch sends "1" as the request content.
            sendLikeRequest("0", answer);
        } else {
            answer.setAnswerLikeNum(String.valueOf(zan + 1));
            answer.getAnswerLike().add(employeeLike);
            sendLikeRequest("1", answer);
        }
    }

    /**
     * Builds the list that PhotosActivity receives. It keeps only files whose type passes
     * AppUtils.isFlagSet and gives each one a cache path under the images directory. Names and
     * types are copied; IDs and md5 values are not.
     */
    final ArrayList<QuestionAnswerFileBean> buildImageList(List<QuestionAnswerFileBean> files) {
        ArrayList<QuestionAnswerFileBean> imgList = new ArrayList<QuestionAnswerFileBean>();
        for (int x = 0; x < files.size(); x++) {
            if (AppUtils.isFlagSet(files.get(x).getType())) {
                QuestionAnswerFileBean f = new QuestionAnswerFileBean();
                String md5Str = files.get(x).getMd5();
                if (md5Str == null) {
                    md5Str = "";
                }
                // A null md5 becomes empty, so a file with ID "12" and no md5 maps to
                // "ImgqueryHomeWorkAnswerFile12_.png".
                String fileName = "Img"
                        + "queryHomeWorkAnswerFile" + files.get(x).getID() + "_"
                        + md5Str + ".png";
                f.setName(files.get(x).getName());
                f.setType(files.get(x).getType());
                f.setPath(new StoragePaths().getImagesPath() + "/" + fileName);
                imgList.add(f);
            }
        }
        return imgList;
    }

    /**
     * Grid adapter for one answer's attachments. setupImages passes the same list as both the
     * display data and the files field, and the click handler rebuilds the photo list from that
     * field.
     */
    class ImageAdapter extends BaseRecyclerAdapter<QuestionAnswerFileBean> {
        final List files;
        final HomeworkAnswerAdapter adapter;

        ImageAdapter(HomeworkAnswerAdapter adapter, Context context,
                     int resourceId, List objects, List files) {
            super(context, resourceId, objects);
            this.adapter = adapter;
            this.files = files;
        }

        @Override
        protected void convert(BaseViewHolder holder,
                               QuestionAnswerFileBean f, int position) {
            ImageView imageView = (ImageView) holder.findView(R.id.img);
            TextView tv = (TextView) holder.findView(R.id.tvImgName);
            String name = f.getName();
            String type = f.getType();
            // Type "1" entries are fetched with queryHomeWorkAnswerFile under the same file-name
            // pattern as buildImageList; the caption is cleared.
            if (type.equals("1")) {
                tv.setText("");
                String md5Str = f.getMd5();
                if (md5Str == null) {
                    md5Str = "";
                }
                String fileName = "Img"+"queryHomeWorkAnswerFile" + f.getID() + "_" + md5Str + ".png";
                RequestParams param = new RequestParams();
                param.setMethodName("queryHomeWorkAnswerFile");
                param.setId(f.getID());
                ImageDownloadTask task = new ImageDownloadTask(context, imageView);
                task.loadImage(fileName, param, imageView);
            } else {
                // Other types show an icon chosen by AppUtils.getFileIconByType, with the file
                // name as caption (empty when the name is null).
                imageView.setImageResource(AppUtils.getFileIconByType(type));
                tv.setText(AppUtils.nullToEmpty(name));
            }

            imageView.setOnClickListener(new ImageClickListener(this, f));
        }

        /**
         * Opens the photo viewer for images and starts a download for every other type.
         */
        class ImageClickListener implements View.OnClickListener {
            final QuestionAnswerFileBean file;
            final ImageAdapter imageAdapter;

            ImageClickListener(ImageAdapter imageAdapter, QuestionAnswerFileBean file) {
                this.imageAdapter = imageAdapter;
                this.file = file;
            }

            @Override
            public void onClick(View v) {
                if (file.getType().equals("1")) {
                    // Rebuilds the photo list from all of this answer's files, so the viewer can
                    // page through every image, not just the one tapped.
                    ArrayList<QuestionAnswerFileBean> bmpDefaultPics = imageAdapter.adapter.buildImageList(imageAdapter.files);
                    int id = -1;
                    // Finds the tapped image by name. The last match wins when names repeat, and
                    // the index stays -1 when no name matches.
                    for (int i = 0; i < bmpDefaultPics.size(); i++) {
                        if (TextUtils.equals(file.getName(), bmpDefaultPics.get(i).getName())) {
                            id = i;
                        }
                    }
                    // The adapter's context must be an Activity, because the viewer is started for
                    // a result.
                    PhotosActivity.launchForResult((Activity) imageAdapter.context, id, 2, bmpDefaultPics);
                } else {
                    RequestParams param = new RequestParams();
                    param.setMethodName("queryHomeWorkAnswerFile");
                    param.setId(file.getID());
                    String fileName = file.getName();
                    // The extension is the text after the last dot: "report.pdf" gives "pdf". A
                    // name with no dot yields the whole name, because lastIndexOf returns -1 and
                    // substring(0) follows.
                    String postfix = fileName.substring(fileName.lastIndexOf(".") + 1);
                    String md5Str = file.getMd5();
                    if (md5Str == null) {
                        md5Str = "";
                    }
                    fileName = "queryHomeWorkAnswerFile" + param.getId() + "_"
                            + md5Str + "." + postfix;
                    FileDownloader downloader = new FileDownloader(
                            imageAdapter.context);
                    downloader.downloadFile(fileName, param);
                }
            }

        }

    }

    /**
     * Returns a new like object for the current user rather than an element of the answer's list.
     * It copies type and ID from the last existing like with the same employee ID, if one exists.
     */
    private AnswerLikeBean findOwnLike(AnswerBean data) {
        AnswerLikeBean employeeLike = new AnswerLikeBean();
        // When the user has not liked the answer, the result keeps type "0" and has no ID.
        employeeLike.setType("0");
        employeeLike.setEmployeeID(UserPrefs.getEmployeeId());
        for (int i = 0; i < data.getAnswerLike().size(); i++) {
            if (data.getAnswerLike().get(i).getEmployeeID()
                    .equals(employeeLike.getEmployeeID())) {
                employeeLike.setType(data.getAnswerLike().get(i).getType());
                employeeLike.setID(data.getAnswerLike().get(i).getID());
            }
        }
        return employeeLike;
    }

    /**
     * A new ImageAdapter is created on every bind, so the grid always reflects the answer's
     * current file list.
     */
    private void setupImages(List<QuestionAnswerFileBean> files,
                             RecyclerView gridView) {
        gridView.setAdapter(new ImageAdapter(this, context2,
                R.layout.layout_homework_question_img, files, files));
    }

    /**
     * Sends the like change for the answer with the current user's ID. It runs after toggleLike
     * has already updated the count and list, so the recorded count and like state describe the
     * new local state that a rollback must undo.
     */
    private void sendLikeRequest(String content, AnswerBean answer) {
        UserContentRequest request = new UserContentRequest();
        request.setContent(content);
        request.setUserId(UserPrefs.getEmployeeId());
        request.setId(answer.getID());
        int zan = Integer.valueOf(answer.getAnswerLikeNum());
        AnswerLikeBean employeeLike = findOwnLike(answer);
        // The check goes through List.contains, so whether it succeeds depends on how
        // AnswerLikeBean defines equality. The result becomes wasLiked in the callback.
        boolean isThumpUp = answer.getAnswerLike().contains(employeeLike);
        RequestHelper.updateLikeStatus(context2, request, new LikeResponseCallback(
                this, isThumpUp, answer, employeeLike, zan));
    }

    public void onPositionChanged(int which) {

    }

    public void onMessageShown(String message) {

    }

    /**
     * Takes effect only when a row is next bound; rows already on screen keep their copy-icon
     * visibility until then.
     */
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Fills one answer row and attaches its handlers. The like icon, avatar, attachment grid, and
     * the visibility of the edit, delete and copy icons are all worked out again on each bind.
     */
    @Override
    protected void convert(BaseViewHolder mHolder, final AnswerBean answer, final int position) {
        ImageView ivMember = (ImageView) mHolder.findView(R.id.imgMember);
        TextView tvAnswerer = (TextView) mHolder.findView(R.id.tvAnswerer);
        TextView tvAnswer = (TextView) mHolder.findView(R.id.tvAnswer);
        TextView tvAnswerTime = (TextView) mHolder.findView(R.id.tvAnswerTime);
        TextView tvSource = (TextView) mHolder.findView(R.id.tvSource);
        ImageView ivEdit = (ImageView) mHolder.findView(R.id.item_answer_iv_edit);
        ImageView ivDelete = (ImageView) mHolder.findView(R.id.item_answer_iv_delete);
        ImageView ivCopy = (ImageView) mHolder.findView(R.id.item_answer_iv_copy);
        RecyclerView gvImagenum = (RecyclerView) mHolder.findView(R.id.item_answer_rcv);
        LinearLayout likeL = (LinearLayout) mHolder.findView(R.id.item_ll_like);
        ImageView likeTextView = (ImageView) mHolder.findView(R.id.item_iv_like);
        TextView tvLikeNum = (TextView) mHolder.findView(R.id.item_tv_like_num);
        tvLikeNum.setText(answer.getAnswerLikeNum());
        // Uses the same contains check as sendLikeRequest to pick the filled or empty like icon.
        boolean isThumpUp = answer.getAnswerLike().contains(findOwnLike(answer));
        if (isThumpUp) {
            likeTextView.setImageResource(R.drawable.icon_zan);
        } else {
            likeTextView.setImageResource(R.drawable.icon_zan_n);
        }
        // The avatar path is looked up from a cache keyed by the answer author's employee ID.
        String imgPath = AppUtils.getCachedValue(answer.getEmployeeID());
        GlideImageLoader.loadAvatar(context2, imgPath,
                ivMember);
        int PROBLEM_IMAGE_COLUMNS = 5;
        GridLayoutManager localGridLayoutManager = new GridLayoutManager(context2, PROBLEM_IMAGE_COLUMNS);
        gvImagenum.setLayoutManager(localGridLayoutManager);
        setupImages(answer.getAnswerFile(), gvImagenum);

        // Edit and delete show only in the student app, and only when the current user wrote the
        // answer.
        boolean isAuthor = AppUtils.isStudentApp(context2)
                && AppUtils.isCurrentUser(answer.getEmployeeID());
        ivDelete.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        ivEdit.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
        // Copy shows when the current user matches ownerId or when the app is not the student app.
        boolean isManager = AppUtils.matchesCurrentRole(ownerId) || !AppUtils.isStudentApp(context2);
        ivCopy.setVisibility(isManager ? View.VISIBLE : View.GONE);
        tvAnswerer.setText(AppUtils.nullToEmpty(answer.getEmployeeName()));
        tvSource.setText(AppUtils.nullToEmpty(answer.getDocumentSource()));
        tvAnswer.setText(AppUtils.nullToEmpty(answer.getAnswer()));
        tvAnswerTime.setText(AppUtils.nullToEmpty(answer.getUpdatedDatetime()));
        ivCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopy(answer);
                }
            }
        });

        ivEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(answer);
                }
            }
        });

        // Captures this bind's position; if the list changes without a rebind, the confirmed
        // delete reads a different index.
        ivDelete.setOnClickListener(new DeleteClickListener(
                HomeworkAnswerAdapter.this, answer, position));

        likeL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(answer);
            }


        });
    }

}
