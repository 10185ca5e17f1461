/*
 * Loads the signed-in user's reflection records and lists them. onCreate binds the views, builds
 * ReflectionAdapter over the checkModels list, then calls loadReflections. The response refills
 * that list, switches between the data and no-data layouts, and notifies the adapter. Request
 * errors, success=false responses and handling exceptions each end in a dialog instead.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.MyCheckModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.reflection.ReflectionAdapter;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.RequestSender;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReflectionListActivity extends BaseActivity {

    //我的反思列表
    private ListView listView;
    //我的反思列表适配器
    private ReflectionAdapter adapter;
    //反思列表数据
    private List<MyCheckModel> checkModels = new ArrayList<>();
    //有数据，无数据布局视图
    private LinearLayout hasDataLayout, noDataLayout;
    //无数据文本视图
    private TextView noDataText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reflection_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("white", "自我反思", true);
        listView = (ListView) findViewById(R.id.listMyLesson);
        hasDataLayout = (LinearLayout) findViewById(R.id.ll_have_data);
        noDataLayout = (LinearLayout) findViewById(R.id.public_ll_no_data);
        noDataText = (TextView) findViewById(R.id.public_tv_no_data);
        // The shared no-data layout gets this screen's message.
        noDataText.setText(R.string.no_reflections);
        // checkModels is created at field initialisation and passed here; loadReflections refills
        // this same list and then calls notifyDataSetChanged.
        adapter = new ReflectionAdapter(checkModels, this);
        listView.setAdapter(adapter);
        loadReflections();
    }

    /**
     * 加载反思
     */
    private void loadReflections() {
        // Requests the reflections of the employee whose ID UserSession holds.
        RequestSender.getMyChecks(UserSession.getEmployeeId(), activity, new ResponseCallback() {
            @Override
            public void onResult(Object results, Exception ex) {
                try {
                    // ex不为null则说明请求失败
                    if (ex != null) {
                        DialogHelper.show(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject jobj = (JSONObject) results;
                        boolean success = jobj.getBoolean("success");
                        if (success) {
                            // The org.json response is re-parsed with fastjson to pull out data,
                            // whose string form is then mapped to MyCheckModel objects.
                            com.alibaba.fastjson.JSONObject modelJSON = JSON.parseObject(jobj.toString());
                            Object obj = modelJSON.get("data");
                            String dataStr = obj.toString();
                            Logger.error("response", dataStr);
                            List<MyCheckModel> dataModels = JSON.parseArray(dataStr, MyCheckModel.class);
                            // Clearing first makes a repeated load replace the records instead of
                            // appending duplicates.
                            checkModels.clear();
                            checkModels.addAll(dataModels);
                            // Exactly one of the two layouts is visible: the data layout when at
                            // least one record arrived, the no-data message otherwise.
                            hasDataLayout.setVisibility(checkModels.size()>0?View.VISIBLE:View.GONE);
                            noDataLayout.setVisibility(checkModels.size()>0?View.GONE:View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            ErrorDialogHelper.handleFailure(activity, jobj);
                        }
                    }
                } catch (Exception e) {
                    // A cast or parse failure, such as a missing success key, ends in the same
                    // busy dialog as a request error.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.show(new DialogConfig(activity, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }
}
