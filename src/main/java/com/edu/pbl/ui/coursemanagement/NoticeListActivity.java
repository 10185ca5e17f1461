/*
 * Lists every open class returned by queryAllOpenClass so the user can pick an announcement.
 * onCreate binds an adapter to an empty list and then calls loadNotices. That call fetches the
 * classes, reshapes each one into a course model and hands the new list to the adapter.
 */
package com.edu.pbl.ui.coursemanagement;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseAnnounceAdapter;
import com.edu.pbl.ui.coursemanagement.adaptermodel.CourseDetailsModel;
import com.edu.pbl.utility.ApiFacade;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity {
    private ListView listView ; //list view showing the courses
    /**
     * Replaced with a new list on each successful load; the adapter receives the new list through
     * updateCourseList.
     */
    private LinkedList<CourseDetailsModel> courseList; //course list
    private CourseAnnounceAdapter adapter; //adapter for course list
    /**
     * After a load this holds the last parsed item, because the parsing loop reuses this field for
     * every entry.
     */
    private CourseDetailsModel selectedModel;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏黑色字体
        Window window = getWindow();
        View decorView = window.getDecorView();
        //全屏布局+状态栏黑色字体
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        //创建工具条
        setupToolbarWithText("white","选择公开课公告",true);

        listView = (ListView) findViewById(R.id.classAnnounceListView);
        courseList = new LinkedList<CourseDetailsModel>();
        adapter = new CourseAnnounceAdapter(courseList, activity);
        listView.setAdapter(adapter);
        loadNotices();
    }


    /**
     * 加载课程列表
     */
    private void loadNotices(){
        showProgress();
        ApiFacade.queryAllOpenClass(activity, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        // Separates a lost connection from a server-side failure, so the dialog
                        // text points the user at the right cause.
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(
                                    NoticeListActivity.this.activity, getString(R.string.no_net), getString(R.string.check_net),
                                    "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(
                                    NoticeListActivity.this.activity, "服务器繁忙", "请重试",
                                    "好"), null);
                        }
                    } else {
                        JSONObject jsonResult = (JSONObject) response;

                        if (jsonResult.getBoolean("success")) {
                            JSONArray resultArray = jsonResult.getJSONArray("data");
                            JSONObject jsonModel;
                            //创建课程集合
                            courseList = new LinkedList<CourseDetailsModel>();
                            for (int i = 0; i < resultArray.length(); i++) {
                                jsonModel = resultArray.getJSONObject(i);
                                selectedModel = CourseDetailsModel.parseJson(jsonModel);
                                selectedModel.setType(2);
                                selectedModel.setStatus(0);
                                selectedModel.setPublicClassID(selectedModel.getID());
                                selectedModel.setID(""); //清除ID
                                courseList.add(selectedModel);
                            }

                            //如果没有返回任何课程，隐藏列表
                            if (courseList.size() < 1) {
                                // This screen loads only once, and nothing here makes the list
                                // visible again after it is hidden.
                                listView.setVisibility(View.GONE);
                            }
                            adapter.updateCourseList(courseList);
                        } else {
                            //显示错误信息给用户
                            ErrorDialogHelper.showRetryError(NoticeListActivity.this.activity, jsonResult);
                        }
                    }
                } catch (Exception ignored) {
                    //处理异常信息
                    ignored.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + ignored.getMessage());

                    //显示错误信息给用户
                    DialogHelper.showDialogNotCancelable(new DialogConfig(
                            NoticeListActivity.this.activity, "服务器繁忙", "请重试"
                            , "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }
}
