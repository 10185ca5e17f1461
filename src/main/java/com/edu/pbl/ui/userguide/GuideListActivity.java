/*
 * Loads the list of guides from the server and shows them in a ListView. onCreate sets up the
 * toolbar and the list, then calls loadGuides. loadGuides shows progress and calls
 * SyncHelper.getAppUsage. Its callback turns each entry of the data array into a GuideModel built
 * from the description and service URL, then installs a new GuideListAdapter over that list.
 * Transport errors, unsuccessful replies and parse failures each show a dialog, and the progress
 * indicator is hidden after both the try and catch paths.
 */
package com.edu.pbl.ui.userguide;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.edu.pbl.adapter.GuideListAdapter;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.userguide.model.GuideModel;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.SyncHelper;
import com.edu.pblstudent.R;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 使用教程列表显示画面
 */
public class GuideListActivity extends BaseActivity {

    private ListView guideList;  // 教程列表一览
    private GuideListAdapter guideAdapter;
    /**
     * Recreated on every load and filled inside the callback; the adapter receives this same list
     * object.
     */
    private LinkedList<GuideModel> guides = null; // 临时用于获取文档Url的列表
    /**
     * Set to the activity in onCreate so the callback can hand it to the adapter.
     */
    private Context context;

    private void loadGuides() { // 从服务器加载使用教程列表内容
        showProgress();

        guides = new LinkedList<GuideModel>();
        SyncHelper.getAppUsage(this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        // A transport error leaves any list already on screen unchanged.
                        DialogHelper.showDialogNotCancelable(new DialogConfig(GuideListActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) response;
                        guides.clear();
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each entry must have ID, description, serviceUrl and showOrder keys;
                            // getString throws on a missing one, and the catch shows the busy
                            // dialog instead of a list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject entity = jsonArray.getJSONObject(i);
                                String id = entity.getString("ID");
                                String description = entity.getString("description");
                                String serviceUrl = entity.getString("serviceUrl");
                                String showOrder = entity.getString("showOrder");
                                // Only description and serviceUrl are kept in the model.
                                GuideModel guideModel = new GuideModel(description, serviceUrl);
                                guides.add(guideModel);

                            }

                            // A new adapter is built on each success, so the list shows exactly
                            // the entries of this reply; an empty data array gives an empty list.
                            guideAdapter = new GuideListAdapter(guides, context);
                            guideList.setAdapter(guideAdapter);
                            guideAdapter.notifyDataSetChanged(); // 刷新列表显示
                        } else {
                            // An unsuccessful reply shows a retry error built from the reply and
                            // leaves the list as it was.
                            ErrorDialogHelper.showRetryError(GuideListActivity.this, jsonObject);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(GuideListActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Pairs with showProgress at the start of loadGuides.
                hideProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { // 创建使用教程列表Activity
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "使用教程", true);
        context = this;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // 全屏布局, 浅色状态栏
        guideList = (ListView) findViewById(R.id.guideList);

        // Runs once per creation; nothing reloads the list on resume.
        loadGuides();
    }

    @Override
    protected int getLayoutResId() {                               // 返回使用教程列表Activity资源id
        return R.layout.activity_guide_list;
    }
}
