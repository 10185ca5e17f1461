/*
 * Shows the personal message list and reloads it from the server each time the screen resumes.
 * loadMessages rebuilds the shared messages list from the response and sets the empty-state
 * layout. When any message carries an organization UUID, it passes those UUIDs to
 * loadOrganizationInfo, which writes each organization's image URL onto matching messages and then
 * refreshes the adapter. The action button calls the mark-all-read endpoint, sets the badge count
 * to 0 and reloads. messages and organizationUuids are created in onCreate and reused by every
 * load, so onCreate must run before any load.
 */
package com.edu.pbl.organization.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pbl.adapter2.PersonalMessageAdapter;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.organization.model.OrganizationRecordModel;
import com.edu.pbl.redspot.BadgeManager;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表界面
 */
public class PersonalMessaesActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ListView messageList;
    private LinearLayout noMessageLayout;
    /**
     * Shared with the adapter and cleared and refilled in place by loadMessages, so the adapter is
     * notified rather than replaced.
     */
    private List<OrganizationRecordModel> messages = null;
    private PersonalMessageAdapter adapter = null;
    /**
     * UUIDs collected by the last load, one entry per message with a non-empty organizationUUID,
     * so the same UUID can appear more than once.
     */
    private LinkedList<String> organizationUuids = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_messaes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "消息", true);

        Window w = getWindow();
        w.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        actionButton.setText("一键已读");
        actionButton.setTextColor(getResources().getColor(R.color.black));

        context = this;
        messageList = findViewById(R.id.PersonalMessageList);
        noMessageLayout = findViewById(R.id.layoutNoMessage);
        messages = new LinkedList<OrganizationRecordModel>();
        // The cast holds because messages was just created as a LinkedList, and the adapter's
        // constructor takes that type.
        adapter = new PersonalMessageAdapter((LinkedList<OrganizationRecordModel>) messages, context);
        messageList.setAdapter(adapter);

        organizationUuids = new LinkedList<String>();

        actionButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume rather than once in onCreate, so the list follows the server
        // each time the screen comes back to the front.
        loadMessages();
        // Redraws from whatever messages holds right now; the load callbacks notify again after
        // they change the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据组织列表获取组织详细信息
     *
     * @param organizationUuidList 所有需要获取详细信息的组织uuid
     */
    private void loadOrganizationInfo(LinkedList<String> organizationUuidList) {
        // Sends all collected UUIDs in one request. No progress is shown here because loadMessages
        // already showed it, and this callback hides it at the end.
        OrganizationApiRequests.getOrganizationImageInfo(organizationUuidList, this, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception ex) {
                try {
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(PersonalMessaesActivity.this, "服务器繁忙", "请重试",
                                        "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject responseJson = (JSONObject) result;
                        boolean success = responseJson.getBoolean("success");
                        if (success == true) {
                            JSONArray organizationJsonArr = responseJson.getJSONArray("data");
                            int orgLen = organizationJsonArr.length();
                            for (int i = 0; i < orgLen; i++) {
                                JSONObject organizationJsonObj = organizationJsonArr.getJSONObject(i);
                                String organizationUuid = JsonUtils.getStringOrNull(organizationJsonObj, "organizationUuid");
                                String organizationName = JsonUtils.getStringOrNull(organizationJsonObj, "organizationName");
                                String organizationImgUrl = JsonUtils.getStringOrNull(organizationJsonObj, "organizationImgUrl");
                                // Compares each message's getTime() value with the returned
                                // organizationUuid. Every match gets organizationImgUrl via
                                // setRemark, so several messages from one organization all get the
                                // image. A null organizationUuid from getStringOrNull matches
                                // nothing, since equals(null) is false.
                                for (int j = 0; j < messages.size(); j++) {
                                    if (messages.get(j).getTime().equals(organizationUuid)) {
                                        messages.get(j).setRemark(organizationImgUrl);
                                    }
                                }
                            }
                            // Notifies once after every entry is patched, rather than once per
                            // match.
                            adapter.notifyDataSetChanged();
                        } else {
                            ErrorDialogHelper.showRetryError(PersonalMessaesActivity.this, responseJson);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(PersonalMessaesActivity.this, "服务器繁忙", "请重试",
                                    "好", "", 14, R.color.warmGrey), null);
                }
                // Reached after the success, error and catch branches alike.
                hideProgress();
            }
        });
    }

    /**
     * 获取我的消息列表
     */
    private void loadMessages() {
        // Progress stays visible until this callback's hideProgress. When an organization lookup
        // follows, that callback calls hideProgress as well.
        showProgress();
        OrganizationApiRequests.getPersonMessage(this, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception ex) {

                try {
                    if (ex != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(PersonalMessaesActivity.this, "服务器繁忙", "请重试",
                                        "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject responseJson = (JSONObject) result;
                        boolean success = responseJson.getBoolean("success");
                        if (success == true) {
                            JSONArray messagesJsonArr = responseJson.getJSONArray("data");
                            // Both lists are cleared only after success is confirmed, so a network
                            // error or a failed response leaves the previous messages on screen.
                            messages.clear();
                            organizationUuids.clear();
                            for (int i = 0; i < messagesJsonArr.length(); i++) {
                                JSONObject organizationJsonObj = messagesJsonArr.getJSONObject(i);
                                // getString throws when a key is missing, which jumps to the catch
                                // below.
                                String Type = organizationJsonObj.getString("Type");
                                String logUuid = organizationJsonObj.getString("logUuid");
                                String title = organizationJsonObj.getString("title");
                                String message = organizationJsonObj.getString("message");
                                String isReaded = organizationJsonObj.getString("isReaded");
                                String event = organizationJsonObj.getString("event");
                                String createDatetime = organizationJsonObj.getString("createdDatetime");
                                String organizationUuid = organizationJsonObj.getString("organizationUUID");
                                OrganizationRecordModel newOrgMsg = new OrganizationRecordModel(Type, logUuid,
                                        title, message, isReaded, organizationUuid, event, createDatetime);
                                messages.add(newOrgMsg);
                                if (organizationUuid != null && !organizationUuid.equals("")) {
                                    organizationUuids.add(organizationUuid);
                                }

                            }
                            // When a lookup follows, the adapter is notified from its callback
                            // after the image URLs are set; otherwise it is notified here.
                            // Example: three messages with organizationUUID values "a", "" and "a"
                            // give organizationUuids ["a", "a"], so the lookup runs.
                            if (organizationUuids.size() > 0) {
                                loadOrganizationInfo(organizationUuids);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The empty-state layout is shown only when the server returned zero
                            // messages, independently of the adapter refresh.
                            if (messagesJsonArr.length() < 1) {
                                noMessageLayout.setVisibility(View.VISIBLE);
                            } else {
                                noMessageLayout.setVisibility(View.GONE);
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(PersonalMessaesActivity.this, responseJson);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    // messages may have been cleared and partly refilled above.
                    adapter.notifyDataSetChanged();
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(PersonalMessaesActivity.this, "服务器繁忙", "请重试",
                                    "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });

    }

    /**
     * 一键已读：将所有消息置为已读后刷新列表
     */
    @Override
    public void onClick(View v) {

        // This request shows no progress of its own; on success, loadMessages shows progress while
        // the list is fetched again.
        OrganizationApiRequests.updatePushMessagesRead(this, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception ex) {
                try {
                    if (ex == null) {
                        JSONObject responseJson = (JSONObject) result;
                        if (responseJson.getBoolean("success")) {
                            // The badge count goes to 0 because the server reported that all
                            // messages were marked read.
                            BadgeManager.getInstance().updateBadge(PersonalMessaesActivity.this,0);
                            // Reloads so each item's isReaded value comes fresh from the server.
                            loadMessages();
                        } else {
                            ErrorDialogHelper.showRetryError(PersonalMessaesActivity.this, responseJson);
                        }

                    } else {

                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(PersonalMessaesActivity.this, "服务器繁忙", "请重试",
                                        "好", "", 14, R.color.warmGrey), null);
                    }
                } catch (Exception e) {
                    // A malformed response, such as one missing the success key, lands here and
                    // shows the same server-busy dialog.
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(PersonalMessaesActivity.this, "服务器繁忙", "请重试",
                                    "好", "", 14, R.color.warmGrey), null);

                }
            }
        });

    }

}
