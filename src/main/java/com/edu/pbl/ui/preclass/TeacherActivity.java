/*
 * Lists the academic support teachers and opens a detail screen for the one tapped. onCreate binds
 * the views, creates the adapter and the empty teachers list, starts loadTeachers and then sets
 * the click listener. The response builds one TeacherInfoModel per element of data and appends it
 * to teachers. It then toggles the list and no-data views and only afterwards hands teachers to
 * the adapter and the adapter to the ListView. Click positions are used as indexes into teachers,
 * the same list given to the adapter.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.SimpleRequests;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherActivity extends BaseActivity {

    //指导教师列表
    private ListView listView;
    //指导教师列表适配器
    private TeacherListAdapter adapter;
    //指导教师列表数据
    private List<TeacherInfoModel> teachers;
    //无数据布局视图
    private LinearLayout noDataLayout;
    //无数据文本视图
    private TextView noDataText;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_teacher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "学术支持",true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        listView = (ListView) findViewById(R.id.teacherList);
        noDataLayout = (LinearLayout) findViewById(R.id.public_ll_no_data);
        noDataText = (TextView) findViewById(R.id.public_tv_no_data);
        noDataText.setText(R.string.no_teacher_team);
        // teachers must exist before loadTeachers runs, since the callback appends to it.
        adapter = new TeacherListAdapter(this);
        teachers = new ArrayList<>();
        loadTeachers();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the tapped teacher to TeacherInfoActivity under the info extra; the cast
                // requires TeacherInfoModel to be Serializable.
                Intent intent = new Intent(TeacherActivity.this, TeacherInfoActivity.class);
                intent.putExtra("info", (Serializable) teachers.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 加载指导老师
     */
    private void loadTeachers() {
        // Fetches the teacher list; each outcome either fills the list or shows a dialog.
        SimpleRequests.getTeachers(this, new ResponseCallback() {
            @Override
            public void onResult(Object results, Exception ex) {
                try {
                    // ex不为null则说明请求失败
                    if (ex != null) {
                        // On a request failure, a missing network connection gives the no-network
                        // dialog and any other error gives the busy-server dialog; both cases log
                        // the exception message.
                        boolean isNetwork = AppUtils.isNetworkConnected();
                        if (!isNetwork) {
                            DialogHelper.show(new DialogConfig(TeacherActivity.this, TeacherActivity.this.getString(R.string.no_net),
                                    TeacherActivity.this.getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.show(new DialogConfig(TeacherActivity.this, "服务器繁忙", "请重试", "好"), null);
                        }
                        Log.d("Exception", "error: " + ex.getMessage());
                    } else {
                        JSONObject jobj = (JSONObject) results;
                        boolean success = jobj.getBoolean("success");
                        if (success) {
                            // getJSONArray throws when data is absent or is not an array, which
                            // lands in the catch below.
                            JSONArray jsonArray = jobj.getJSONArray("data");
                            Log.i("1---data---1", jsonArray.toString());

                            if (jsonArray != null) {
                                // Each element is read field by field through JsonUtils into a
                                // model. teachers is appended to without clearing, and
                                // loadTeachers runs once, from onCreate.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                    int ID = JsonUtils.getInt(object1, "ID");
                                    String name = JsonUtils.getString(object1, "name");
                                    String introduction = JsonUtils.getString(object1, "introduction");
                                    String file = JsonUtils.getString(object1, "file");
                                    int type = JsonUtils.getInt(object1, "type");
                                    String width = JsonUtils.getString(object1, "width");
                                    String height = JsonUtils.getString(object1, "height");
                                    String md5 = JsonUtils.getString(object1, "md5");
                                    TeacherInfoModel teacherInfoModel = new TeacherInfoModel(ID, name, introduction, file, type, width, height, md5);
                                    teachers.add(teacherInfoModel);
                                }
                                // The list shows when at least one teacher was parsed, and the
                                // no-data layout otherwise, so an empty data array shows the
                                // no_teacher_team message.
                                listView.setVisibility(teachers.size()>0?View.VISIBLE:View.GONE);
                                noDataLayout.setVisibility(teachers.size()>0?View.GONE:View.VISIBLE);
                                // The adapter is attached only here, so before a successful
                                // response the ListView has no adapter and no rows to tap.
                                adapter.setTeachers(teachers);
                                listView.setAdapter(adapter);
                            }
                        } else {
                            // A success=false response goes to ErrorDialogHelper with the whole
                            // response object.
                            ErrorDialogHelper.handleFailure(TeacherActivity.this, jobj);
                        }
                    }
                } catch (Exception e) {
                    // A cast or parse error is reported as a busy server.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.show(new DialogConfig(TeacherActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });
    }
}
