/*
 * Lists organization messages and lets the user reject one with a typed reason. onResume and the
 * adapter's refresh callback both reload through loadMessages. That method clears and refills the
 * messages list shared with the adapter and toggles an empty-state view. A reject tap from the
 * adapter opens a full-screen popup, and confirming sends status "3" with the typed reason through
 * updateMessageStatus. On success, updateMessageStatus reloads the list, and for status "1" it
 * also opens the agree-details screen first.
 */
package com.edu.pbl.organization.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.pbl.adapter2.OrganizationMessageAdapter;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.organization.model.OrganizationMessageModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing the adapter's listener lets rows ask this activity to reload via refresh and to
 * open the reject popup via onRejectClick.
 */
public class OrganizationMessageActivity extends BaseActivity implements OrganizationMessageAdapter.MessageActionListener {
    private Context context;
    /**
     * The adapter is built over this same list object, so loadMessages mutates it in place. It
     * must be a LinkedList because of the cast where the adapter is created.
     */
    private List<OrganizationMessageModel> messages = null;
    private OrganizationMessageAdapter messageAdapter = null;
    private ListView messageListView;
    private PopupWindow popupWindow;
    private View popupView;
    private EditText rejectReasonInput;
    /**
     * Holds the text read from the reason field when the popup's confirm button is pressed; an
     * empty string is passed on as-is.
     */
    private String rejectReason = "";
    private LinearLayout emptyView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_organization_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "组织消息", true);
        //状态栏颜色浅色，状态栏文字深色
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        context = this;
        messageListView = (ListView) findViewById(R.id.organizatioonMessageList);
        emptyView = findViewById(R.id.layoutNoMessage);

        // Inflated once and reused by every reject popup. Nothing here clears the reason field, so
        // text typed in an earlier popup is still there when it opens again.
        popupView = getLayoutInflater().inflate(R.layout.layout_pop_textview, null);

        messages = new LinkedList<>();
        // The cast holds because messages was assigned a new LinkedList on the line above.
        messageAdapter = new OrganizationMessageAdapter((LinkedList<OrganizationMessageModel>) messages, context);
        messageListView.setAdapter(messageAdapter);

        messageAdapter.setListener(this);

        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from any screen opened from
        // here.
        loadMessages();

        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        loadMessages();
    }

    @Override
    public void onRejectClick(LinearLayout view, int position) {
        showRejectPopup(view, position);

        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state after the popup opens, with the
        // HIDE_NOT_ALWAYS flag.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //发送信息状态信息到服务器
    private void updateMessageStatus(OrganizationMessageModel model, String sureAddress, String rejectReason, String applyStatus) {
        // Sends the reply with the given status and reason. In this file the only caller passes
        // "3"; the branch for "1" opens OrganizationMessageDetailsAgreeActivity before reloading.
        showProgress();
        OrganizationApiRequests.replyApply(this, model, sureAddress, rejectReason, applyStatus, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception e) {
                try {
                    if (e != null) {
                        // After a failed request, the network check picks between a no-network
                        // dialog and a server-busy dialog.
                        if (!AppUtils.isNetworkConnected()) {
                            // 没网络
                            DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageActivity.this, getString(R.string.no_net),
                                    getString(R.string.check_net), "好"), null);
                        } else {
                            // 服务器繁忙
                            DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageActivity.this, "服务器繁忙",
                                    "请重试", "好"), null);
                        }
                    } else {
                        JSONObject json = (JSONObject) response;
                        if (json.getBoolean("success")) {
                            if (applyStatus.equals("1")) {
                                Intent intent = new Intent(OrganizationMessageActivity.this, OrganizationMessageDetailsAgreeActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if that activity is already in the
                                // task, the activities above it are finished and it is brought
                                // forward.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            // Reloading after a successful reply makes the list show the message's
                            // new status from the server.
                            loadMessages();
                        } else {
                            ErrorDialogHelper.showRetryError(OrganizationMessageActivity.this, json);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageActivity.this, "服务器繁忙",
                            "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    //加载消息列表
    private void loadMessages() {
        // Each element must carry every key read below, because JSONObject.getString throws on a
        // missing key. That jumps to the catch block and skips both the empty-view update and the
        // adapter notification.
        showProgress();
        OrganizationApiRequests.getOrganizationMessage(this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception e) {
                try {
                    if (e != null) {
                        // 服务器繁忙
                        DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageActivity.this, "服务器繁忙",
                                "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject json = (JSONObject) response;
                        if (json.getBoolean("success")) {
                            JSONArray jsonArray = json.getJSONArray("data");
                            //清空列表等待重新添加
                            messages.clear();
                            //添加元素
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String logUuid = object.getString("logUuid");
                                String logType = object.getString("logType");
                                String subSystemUuid = object.getString("subSystemUuid");
                                String userUuid = object.getString("userUuid");
                                String userName = object.getString("userName");
                                String imageUrl = object.getString("imageUrl");
                                String note = object.getString("note");
                                String isRead = object.getString("isRead");
                                String isDelete = object.getString("isDelete");
                                String applyStatus = object.getString("applyStatus");
                                String timestamp = object.getString("timestamp");

                                OrganizationMessageModel o = new OrganizationMessageModel(logUuid, logType, subSystemUuid, userUuid, userName, imageUrl, note, isRead, isDelete, applyStatus, timestamp);
                                messages.add(o);
                            }

                            // The empty-state view is visible only when the data array has zero
                            // elements, and it is hidden again on the next non-empty load.
                            if (jsonArray.length() < 1) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                            //提醒适配器数据改变
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            ErrorDialogHelper.showRetryError(OrganizationMessageActivity.this, json);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMessageActivity.this, "服务器繁忙",
                            "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    //展示拒绝理由的弹框
    private void showRejectPopup(LinearLayout appLayout, int position) {
        // A new PopupWindow is created on each tap around the shared popupView. Passing true makes
        // it focusable so the reason field can take keyboard input.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView tvBack = (TextView) popupView.findViewById(R.id.tvBack);
        TextView tvSure = (TextView) popupView.findViewById(R.id.tvSure);
        rejectReasonInput = (EditText) popupView.findViewById(R.id.etRejectReason);
        // The model is looked up once here and captured by the confirm handler.
        final OrganizationMessageModel rejectModel = messages.get(position);

        // Giving the popup a background is what lets touches outside it dismiss it, which
        // setOutsideTouchable relies on.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        toggleKeyboard(false);

        popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_organization_message, null), Gravity.CENTER, 0, 0);
        //popupWindow在弹窗的时候背景半透明
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // The activity window's alpha is lowered to 0.5 while the popup shows. The dismiss
        // listener sets it back to 1.
        params.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back dismisses without sending anything. The dismiss listener still runs
                // and restores the window alpha.
                popupWindow.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read before dismissing, and dismissing does not clear the field.
                rejectReason = rejectReasonInput.getText().toString();
                popupWindow.dismiss();
                // The message was looked up when the popup opened, so a reload that finishes
                // while the popup is open does not change which message this picks.
                final OrganizationMessageModel model = rejectModel;
                // The organization name from AppConfig is sent as the sureAddress argument, with
                // status "3" for a rejection.
                updateMessageStatus(model, AppConfig.organizationName, rejectReason, "3");
            }
        });
        //当popupWindow消失时，背景完全显示
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs for every way the popup closes: back, confirm, or an outside touch.
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }
}
