/*
 * Shows the classes returned by queryMyOpenClasses in an expandable list grouped by day, with
 * pull-to-refresh, and opens a class or a team from that list. loadLessonList fetches and parses
 * the classes, then hands them to buildLessonList, which fills dateModels and lessonItems and
 * rebuilds the adapter. A load runs on view creation, on a pull or tap refresh, after an OK result
 * for request 101, and on three course broadcasts. A class tap goes through loadImageUrls, then
 * enterCourse, and for the student app on to loadCourseDetail, which finds the user's own group
 * and starts either CourseIntroductionActivity or DebriefNewActivity. Adapter indexes point into
 * lessonItems, so they hold only against the list the current adapter was built from.
 */
package com.edu.pbl.ui.preclass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.ImageModel;
import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.common.StudentGroup;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.CourseActions;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.preclass.lessonlist.LessonDateModel;
import com.edu.pbl.ui.preclass.lessonlist.LessonItemModel;
import com.edu.pbl.ui.preclass.lessonlist.LessonListAdapter;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SpringView calls onRefresh on a pull because bindListeners registers this fragment as its
 * listener.
 */
public class LessonListFragment extends Fragment implements  SpringView.OnFreshListener {

    /**
     * Holds one entry per distinct day, in the order each day first appears in the response. It is
     * cleared and refilled on every successful load.
     */
    private ArrayList<LessonDateModel> dateModels = new ArrayList<>();
    /**
     * Runs in step with dateModels: entry i holds dateModels[i] plus the classes of that day. The
     * adapter and both click handlers index into it with lessonIndex and classIndex.
     */
    private ArrayList<LessonItemModel> lessonItems = new ArrayList<>();
    private LessonListAdapter lessonAdapter = null;
    /**
     * Id of the last tapped class. onChildClick sets it, and enterCourse and the
     * DebriefNewActivity launch in loadCourseDetail read it later.
     */
    private int medicalClassId;
    /**
     * teamId, teacherMembers, managerId, courseTimeArray, medicalClass, groupProgress,
     * teamLockProgress and studentGroups are filled by loadCourseDetail's callback and read when
     * it builds the launch intent. Of these student-path fields, only medicalCaseScenarioId is
     * reset to 0 after a launch.
     */
    private int teamId = 0;
    private MedicalClassTeamMembers teacherMembers = new MedicalClassTeamMembers();
    /**
     * A nonzero medicalCaseScenarioId after the group search sends the student to
     * DebriefNewActivity. medicalCaseId is copied from the tapped class by enterCourse.
     */
    private int medicalCaseScenarioId, medicalCaseId;
    private String managerId;
    private JSONArray courseTimeArray;
    private String courseTimeText;
    private MedicalClass medicalClass;
    private int groupProgress, teamLockProgress;
    private List<StudentGroup> studentGroups;

    private ExpandableListView lessonListView;
    private LinearLayout emptyView;
    private TextView refreshTextView;
    /**
     * Set in onAttach from the host activity.
     */
    private EmptyStateListener emptyStateListener;

    /**
     * Inflated in onCreateView from one of two layouts, chosen by AppUtils.isStudentApp;
     * showWelcomePopup wraps it in welcomePopup.
     */
    private View welcomePopupView;
    private PopupWindow welcomePopup;
    private SpringView springView;
    /**
     * Is 1 while a pull-to-refresh load runs. loadLessonList then neither shows nor hides the
     * progress dialog, and its callback sets the flag back to 0.
     */
    private int refreshing = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page tracking that onResume opens under the same name with true.
        Analytics.trackPage("课程列表", false);
    }

    /**
     * Network callbacks may finish when getActivity() returns null, so hiding is skipped in that case
     * instead of throwing.
     */
    private void hideProgressDialog() {
        if(getActivity() != null)
        ((BaseActivity) getActivity()).hideProgress();
    }

    /**
     * Whatever getActivity() returns must implement this, because onAttach casts it. onListEmpty(true) is
     * sent only for an empty result from a load started with index 0.
     */
    public interface EmptyStateListener {
        void onListEmpty(boolean on);
    }

    /**
     * Any of the three course actions reloads with index 0. That load shows the progress dialog
     * unless a pull refresh is running, and it may report an empty list to emptyStateListener.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CourseActions.ACTION_COURSE_REFRESH) ||
                    action.equals(CourseActions.ACTION_COURSE_LIST_CHANGED) ||
                    action.equals(CourseActions.ACTION_COURSE_UPDATED)) {
                loadLessonList(0);
            }
        }
    };

    /**
     * Runs on every onResume. It reads the first entry of the response's data array as a
     * UserTokenModel and shows a non-cancelable re-login dialog when its userStatus is anything
     * other than "2". An empty data array shows nothing, a failed response shows the retry error,
     * and any parse or null error is only logged.
     */
    private void queryUserStatus() {
        UserApi.queryCurrentUser(getActivity(), new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception exception) {
                try {
                    if (exception != null) {
                        Logger.error("queryByEmployeeId====", exception.toString());
                    } else {
                        JSONObject response = (JSONObject) result;
                        boolean success = response.getBoolean("success");
                        if (success) {
                            // The org.json response is parsed again with fastjson so the data
                            // array can be bound straight to UserTokenModel.
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.toString());
                            List<UserTokenModel> models = JSON.parseArray(jsonObject.get("data").toString(), UserTokenModel.class);
                            if (models != null && models.size() > 0) {
                                final UserTokenModel userTokenModel = models.get(0);
                                if (!userTokenModel.getUserStatus().equals("2")) {
                                    showDialog("用户状态异常", "请重新登录", "Error0001");
                                }
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(getActivity(),response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("queryByEmployeeId====", e.toString());
                }

            }
        });
    }

    /**
     * Shows the loading dialog, fetches image URLs for the given ids and stores each
     * employeeId-to-imageUrl pair in AppConfig.cache, then calls enterCourse. The image step never
     * blocks entry: a network error, an exception or any failure code except the two token errors
     * still enters the course. Only TokenError0001 or TokenError0002 stops with the retry dialog.
     */
    private void loadImageUrls(String ids, final int lessonIndex, final int classIndex) {
        //请求接口
        ((BaseActivity) getActivity()).showProgressOfType(ProgressDialog.ProgressType.loading);
        UserApi.queryMedicalClassImageUrls(getActivity(), ids, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception exception) {
                String code = "";
                try {
                    if (exception != null) {
                        Logger.error("error", exception.toString());
                        hideProgressDialog();
                        enterCourse(lessonIndex, classIndex);
                    } else {
                        JSONObject response = (JSONObject) result;
                        boolean success = response.getBoolean("success");
                        if (success) {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.toString());
                            List<ImageModel> models = JSON.parseArray(jsonObject.get("data").toString(), ImageModel.class);
                            if (models != null && models.size() > 0) {
                                for (int i = 0; i < models.size(); i++) {
                                    final ImageModel image = models.get(i);
                                    AppConfig.cache.put(image.getEmployeeId(), image.getImageUrl());
                                }
                                Logger.error("getImageUrls====", AppConfig.cache.toString());
                            }
                            // The loading dialog stays up on this path. enterCourse hides it for
                            // the non-student app, and loadCourseDetail's callback hides it after
                            // the detail request.
                            enterCourse(lessonIndex, classIndex);
                        } else {
                            code = response.getString("messageCode");
                            hideProgressDialog();
                            // Uses contains rather than equals, so any messageCode that embeds
                            // either token code also matches.
                            if (code.contains("TokenError0001") || code.contains("TokenError0002") ) {
                                ErrorDialogHelper.showRetryError(getActivity(),response);
                            } else {
                                enterCourse(lessonIndex, classIndex);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    enterCourse(lessonIndex, classIndex);
                }

            }
        });
    }
    /**
     * Fetches one class's details for the student app and decides which screen to open. The data
     * array is read element by element, but every element overwrites the same fields, so the last
     * element decides. The callback then searches studentGroups for the member whose employee id
     * equals UserSession.getEmployeeId() and copies that group's id, manager, scenario, lock and
     * progress. The progress dialog is hidden at the end of the callback on every path.
     */
    private void loadCourseDetail(int id , final int lessonIndex, final int classIndex){
        ApiRequests.getClassDetails(id, getActivity(), new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception exception) {
                try {
                    if (exception != null) {
                        DialogHelper.showDialogNotCancelable(
                                new DialogConfig(getActivity(), "服务器繁忙",
                                        "请重试","好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + exception.getMessage());
                    } else {
                        JSONObject object = (JSONObject) result;
                        boolean success = object.getBoolean("success");
                        if (success) {
                            JSONObject jsonObj;
                            JSONArray jsonDataArray = object.getJSONArray("data");
                            // Defaults for when the fields are absent: no unread homework, and
                            // modelType 1, which later becomes the boolean extra false through
                            // modelType != 1.
                            int unReadHomeworkNum = 0;
                            int modelType = 1;
                            Log.i("1---data---1", jsonDataArray.toString());
                            if (jsonDataArray != null) {
                                for (int j = 0; j < jsonDataArray.length(); j++) {
                                    jsonObj = jsonDataArray.getJSONObject(j);
                                    //教师信息
                                    JSONArray teacherArray = jsonObj.getJSONArray("teacher");
                                    // A fresh object is made per data element. Every teacher entry
                                    // writes into it, so after the loop it holds the last teacher
                                    // in the array; an empty teacher array leaves all its fields
                                    // at their defaults.
                                    teacherMembers = new MedicalClassTeamMembers();
                                    for (int k = 0; k < teacherArray.length(); k++) {
                                        teacherMembers.id = JsonUtils.getIntOrDefault(teacherArray.getJSONObject(k), "ID");
                                        teacherMembers.userID = JsonUtils.getIntOrDefault(teacherArray.getJSONObject(k), "userID");
                                        teacherMembers.employeeName = JsonUtils.getStringOrNull(teacherArray.getJSONObject(k), "employeeName");
                                        teacherMembers.employeeID = JsonUtils.getStringOrNull(teacherArray.getJSONObject(k), "employeeID");
                                        teacherMembers.userAvatarVersion = JsonUtils.getIntOrDefault(teacherArray.getJSONObject(k), "avatarVersion");
                                    }
                                    //课程信息
                                    final MedicalClass cls = new MedicalClass();
                                    // ID, medicalCaseID, medicalCaseName, name, address, status,
                                    // teacher, time and group are required here. If one is
                                    // missing, a getter throws into the catch, which shows the
                                    // busy dialog without launching anything.
                                    cls.setId(jsonDataArray.getJSONObject(j).getInt("ID"));
                                    if (jsonDataArray.getJSONObject(j).has("unReadHomeworkNum")) {
                                        unReadHomeworkNum = jsonDataArray.getJSONObject(j).getInt("unReadHomeworkNum");
                                    } else {
                                        unReadHomeworkNum = 0;
                                    }
                                    cls.setMedicalCaseID(jsonDataArray.getJSONObject(j).getInt("medicalCaseID"));
                                    cls.setMedicalCaseName(jsonDataArray.getJSONObject(j).getString("medicalCaseName"));
                                    cls.setName(jsonDataArray.getJSONObject(j).getString("name"));
                                    cls.setAddress(jsonDataArray.getJSONObject(j).getString("address"));
                                    cls.setStatus(jsonDataArray.getJSONObject(j).getInt("status"));
                                    // biasType is optional here, unlike in loadLessonList, where a
                                    // missing biasType fails the whole parse.
                                    if (jsonDataArray.getJSONObject(j).has("biasType"))
                                    {
                                        modelType = jsonDataArray.getJSONObject(j).getInt("biasType");
                                        cls.setModelType(modelType);
                                    }
                                    cls.setMembersPerGroup(JsonUtils.getIntOrDefault(jsonDataArray.getJSONObject(j), "membersPerGroup"));
                                    cls.setIsRemind(JsonUtils.getIntOrDefault(jsonDataArray.getJSONObject(j), "isRemind"));
                                    cls.setType(JsonUtils.getIntOrDefault(jsonDataArray.getJSONObject(j), "type"));
                                    medicalClass = cls;

                                    //课程时间
                                    courseTimeArray = jsonDataArray.getJSONObject(j).getJSONArray("time");
                                    // The start comes from the first time entry's day plus
                                    // startTime, and the end from the last entry's day plus
                                    // endTime, both parsed as yyyy-MM-dd HH:mm:ss. With entries
                                    // for day A and day B the text reads "A start - B end" in
                                    // AppConfig.dateFormat. An empty time array throws at index 0
                                    // and lands in the catch.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date startTime = format.parse(courseTimeArray.getJSONObject(0).getString("day") + " " + courseTimeArray.getJSONObject(0).getString("startTime"));
                                    Date endTime = format.parse(courseTimeArray.getJSONObject(courseTimeArray.length()-1).getString("day") + " " + courseTimeArray.getJSONObject(courseTimeArray.length()-1).getString("endTime"));
                                    courseTimeText = AppConfig.dateFormat.format(startTime) + " - " + AppConfig.dateFormat.format(endTime);

                                    //分组信息
                                    JSONArray jsonGroupArray = jsonDataArray.getJSONObject(j).getJSONArray("group");
                                    // Rebuilt per data element, so only the last element's groups
                                    // take part in the user search below.
                                    studentGroups = new ArrayList<>();
                                    for (int g = 0; g < jsonGroupArray.length(); g++) {
                                        final StudentGroup sg = new StudentGroup();
                                        sg.ID = JsonUtils.getIntOrDefault(jsonGroupArray.getJSONObject(g), "ID");
                                        sg.name = JsonUtils.getStringOrNull(jsonGroupArray.getJSONObject(g), "name");
                                        sg.manager = JsonUtils.getStringOrNull(jsonGroupArray.getJSONObject(g), "manager");
                                        sg.managerName = JsonUtils.getStringOrNull(jsonGroupArray.getJSONObject(g), "managerName");
                                        sg.medicalCaseScenarioID = JsonUtils.getIntOrDefault(jsonGroupArray.getJSONObject(g), "medicalCaseScenarioID");
                                        sg.medicalCaseScenarioName = JsonUtils.getStringOrNull(jsonGroupArray.getJSONObject(g), "medicalCaseScenarioName");
                                        sg.progress = JsonUtils.getIntOrDefault(jsonGroupArray.getJSONObject(g), "progress");
                                        sg.progressName = JsonUtils.getStringOrNull(jsonGroupArray.getJSONObject(g), "progressName");

                                        //成员信息
                                        JSONArray jsonMemberArray = jsonGroupArray.getJSONObject(g).getJSONArray("member");
                                        ArrayList<MedicalClassTeamMembers> list = new ArrayList<>();
                                        for (int k = 0; k < jsonMemberArray.length(); k++) {
                                            JSONObject jsonObject = jsonMemberArray.getJSONObject(k);
                                            MedicalClassTeamMembers teamMembers = new MedicalClassTeamMembers();
                                            // Detail members must carry both employeeID and
                                            // employeeName, while list members in loadLessonList
                                            // need only employeeID.
                                            teamMembers.setEmployeeID(jsonObject.getString("employeeID"));
                                            teamMembers.setEmployeeName(jsonObject.getString("employeeName"));
                                            list.add(teamMembers);
                                        }
                                        sg.memberList = list;
                                        sg.lockProgress = JsonUtils.getIntOrDefault(jsonGroupArray.getJSONObject(g), "lockProgress");
                                        // Holds the progress of the last parsed group until the
                                        // search below finds the user's own group and overwrites
                                        // it.
                                        groupProgress = Integer.valueOf(sg.progress);
                                        studentGroups.add(sg);
                                    }

                                }
                                //寻找对应同组学生
                                List<String> memberId = new ArrayList<>();
                                // Scans every member of every group. If the user appears in
                                // several groups, the last match wins. If the user is not found,
                                // medicalCaseScenarioId keeps its previous value, which each
                                // launch branch resets to 0, so the introduction screen is chosen.
                                for (int i = 0; i < studentGroups.size(); i++) {
                                    for (int j1 = 0; j1 < studentGroups.get(i).memberList.size(); j1++) {
                                        memberId.add(studentGroups.get(i).memberList.get(j1).getEmployeeID());
                                        if (studentGroups.get(i).memberList.get(j1).getEmployeeID().equals(UserSession.getEmployeeId())) {
                                            teamId = studentGroups.get(i).ID;
                                            managerId = studentGroups.get(i).manager;
                                            medicalCaseScenarioId = studentGroups.get(i).medicalCaseScenarioID;
                                            teamLockProgress = studentGroups.get(i).lockProgress;
                                            groupProgress = studentGroups.get(i).progress;
                                        }
                                    }
                                }
                            }
                            // Status 2 gives the "class has ended" dialog instead of a launch, and
                            // the same value sets checkStatus in buildLessonList. Otherwise, a
                            // user group with scenario 0 opens the introduction screen with the
                            // list item's id and times. Any other scenario sends the collected
                            // group, class and teacher data to the debrief screen.
                            if (medicalClass.getStatus() != 2) {
                                if (medicalCaseScenarioId == 0) {
                                    Intent intent = new Intent(getActivity(), CourseIntroductionActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("ID", lessonItems
                                            .get(lessonIndex)
                                            .getClassList()
                                            .get(classIndex)
                                            .getId());
                                    bundle.putString("startTime", lessonItems
                                            .get(lessonIndex)
                                            .getClassList()
                                            .get(classIndex)
                                            .getStartTime());
                                    bundle.putString("endTime", lessonItems
                                            .get(lessonIndex)
                                            .getClassList()
                                            .get(classIndex)
                                            .getEndTime());
                                    intent.putExtras(bundle);
                                    intent.putExtra("modelType", modelType != 1);
                                    // Started from the fragment, so the result comes back to this
                                    // fragment's onActivityResult, where an OK result for 101
                                    // refreshes the list.
                                    startActivityForResult(intent, 101);
                                    // Reset after every launch so the next detail load does not
                                    // inherit this class's scenario when the user is missing from
                                    // the next class's groups.
                                    medicalCaseScenarioId = 0;
                                } else {
                                    Intent intent = new Intent(getActivity(), DebriefNewActivity.class);
                                    intent.putExtra("TEAM_ID", teamId);
                                    intent.putExtra("progress", groupProgress);
                                    intent.putExtra("managerId", managerId);
                                    intent.putExtra("medicalClassID", medicalClassId);
                                    intent.putExtra("medicalCaseID", medicalCaseId);
                                    intent.putExtra("medicalCaseScenarioID", medicalCaseScenarioId);
                                    intent.putExtra("medicalClass", medicalClass);
                                    intent.putExtra("courseTime", courseTimeArray.toString());
                                    intent.putExtra("teacher", teacherMembers);
                                    intent.putExtra("isLock", teamLockProgress);
                                    intent.putExtra("showPop", 0);
                                    intent.putExtra("modelType", modelType != 1);
                                    intent.putExtra("unReadHomeworkNum", unReadHomeworkNum);
                                    // Launched through the host activity, so its result is
                                    // delivered to the activity's onActivityResult and is not
                                    // routed to this fragment as request 1000.
                                    getActivity().startActivityForResult(intent, 1000);
                                    medicalCaseScenarioId = 0;
                                }
                            } else {
                                DialogHelper.showDialogNotCancelable(
                                        new DialogConfig(getActivity(), "该课程已经结束","",  "好", "", 14, R.color.warmGrey), null);
                                medicalCaseScenarioId = 0;
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(getActivity(),object);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(getActivity(), "服务器繁忙",
                                    "请重试","好"), null);
                }
                // Runs after every branch, including the catch, so the dialog shown by
                // loadImageUrls is closed here for the student path.
                hideProgressDialog();
            }
        });
    }
    /**
     * Builds a new adapter over lessonItems on every load. A class tap starts the image,
     * enterCourse and detail chain. A team tap uses only data already parsed by loadLessonList and
     * opens the debrief screen directly, without any request.
     */
    private void setupAdapter() {
        lessonAdapter = new LessonListAdapter(lessonItems, getActivity());
        lessonListView.setAdapter(lessonAdapter);
        lessonAdapter.setOnItemClickListener(new LessonListAdapter.OnItemClickListener() {
            @Override
            public void onChildClick(final int lessonIndex, final int classIndex) {
                // Stored in the field before the request, so enterCourse and the detail callback
                // see the same id.
                medicalClassId = lessonItems
                        .get(lessonIndex)
                        .getClassList()
                        .get(classIndex)
                        .getId();
                // The tapped class id, as a string, is the only id sent for images.
                loadImageUrls(String.valueOf(medicalClassId), lessonIndex, classIndex);
            }

            @Override
            public void onTeamClick(int lessonIndex, int classIndex, int teamIndex) {
                //进入DebriefNewActivity，页面查看
                MedicalClass mc = lessonItems.get(lessonIndex).getClassList().get(classIndex);
                StudentGroup team = mc.getTeams().get(teamIndex);

                int scenarioId = team.medicalCaseScenarioID;

                // Scenario 0 means the group has not entered a scenario, as the prompt below says;
                // no screen opens then.
                if (scenarioId != 0) {
                    int modelType = mc.getModelType();
                    String courseTimeArray = mc.getCourseTimeArray();
                    // The teacher passed on carries only the employee id and name that
                    // loadLessonList read from teacherEmployeeID and teacherName. Their setters
                    // were never called when those fields were absent.
                    MedicalClassTeamMembers teacherMembers = new MedicalClassTeamMembers();
                    teacherMembers.setEmployeeID(mc.getTeacherId());
                    teacherMembers.setEmployeeName(mc.getTeacherName());
                    Intent intent = new Intent(getActivity(), DebriefNewActivity.class);
                    intent.putExtra("medicalCaseID", mc.getMedicalCaseID());
                    intent.putExtra("TEAM_ID",team.ID);
                    intent.putExtra("managerId", team.manager);
                    intent.putExtra("medicalClass", mc);
                    intent.putExtra("courseTime", courseTimeArray);
                    intent.putExtra("teacher", teacherMembers);
                    intent.putExtra("progress", team.progress);
                    intent.putExtra("medicalCaseScenarioID", scenarioId);
                    intent.putExtra("medicalClassID", mc.getId());
                    intent.putExtra("modelType", modelType != 1);
                    // Unlike the student detail path, this intent has no isLock, showPop or
                    // unReadHomeworkNum extras, and it is started from the fragment.
                    startActivityForResult(intent, 1000);
                } else {
                    DialogHelper.showConfirmDialog(
                            new DialogConfig(getActivity(), "提示",
                                    "该小组未进入场景", "确认"), null);
                }


            }
        });
    }


    /**
     * For the non-student app, opens the introduction screen straight from the list data and hides
     * the dialog that loadImageUrls showed. For the student app, records the tapped class's
     * medicalCaseId and loads its details; that callback hides the dialog and chooses the screen.
     */
    private void enterCourse(int lessonIndex, int classIndex) {
        if (!AppUtils.isStudentApp(getActivity())) {//非学生登录时进入单独课程页面
            hideProgressDialog();
            Intent intent = new Intent(getActivity(), CourseIntroductionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ID", medicalClassId);
            bundle.putString("startTime", lessonItems
                    .get(lessonIndex)
                    .getClassList()
                    .get(classIndex)
                    .getStartTime());
            bundle.putString("endTime", lessonItems
                    .get(lessonIndex)
                    .getClassList()
                    .get(classIndex)
                    .getEndTime());
            // modelType 1 maps to false and every other value to true, the same mapping as the
            // detail and team paths.
            intent.putExtra("modelType",  lessonItems
                    .get(lessonIndex)
                    .getClassList()
                    .get(classIndex).getModelType() != 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 101);
        } else {
            medicalCaseId = lessonItems.get(lessonIndex).getClassList().get(classIndex).getMedicalCaseID();
            loadCourseDetail( medicalClassId, lessonIndex,classIndex);
        }
    }

    /**
     * Groups classList by day into dateModels and lessonItems, then rebuilds the adapter, expands
     * every group, blocks collapsing and scrolls to a target day. It appends to both lists, so
     * callers must clear them first, as loadLessonList does.
     */
    private void buildLessonList(List<MedicalClass> classList) {

        // Keeps distinct days in first-appearance order by checking each day against those already
        // added. For days A, B, A, C it yields A, B, C. The i == 0 branch only skips the check
        // while the list is empty.
        for (int i = 0; i < classList.size(); i++) {
            if (i == 0) {
                String dateStr = classList.get(i).getDay();
                dateModels.add(new LessonDateModel(dateStr));
            } else {
                String tempDate = classList.get(i).getDay();
                int j = 1;
                for (int m = 0; m < dateModels.size(); m++) {
                    if (tempDate.equals(dateModels.get(m).getmDate())) {
                        j = 0;
                    }
                }
                if (j == 1) {
                    dateModels.add(new LessonDateModel(tempDate));
                }
            }
        }
        /**
         * 默认选中最接近当前日期天的lesson
         * 1. 优先选择当前日期
         * 2. 如果当前日期没有lesson，选择日期大于当前日期的lesson
         */
        int targetIndex = 0;
        // Today's day always wins when present, even if a later day was found first. Otherwise the
        // target is the first day in list order that is later than today, and with neither it
        // stays 0. For days C, E, A with today B (A < B < C < E) the target is 0; with today E it
        // is 1.
        boolean needTarget = true;
        for (int i = 0; i < dateModels.size(); i++) {
            LessonItemModel lessonItemModel = new LessonItemModel();

            LessonDateModel dateModel = dateModels.get(i);
            String day = dateModel.getmDate();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String today = format.format(new Date());

            if (!day.equals(today)) {
                //找到第一个大于当前日期的day lesson
                if (needTarget) {
                    Date toadyDate = null;
                    Date dayDate = null;
                    try {
                        dayDate = format.parse(day);
                        toadyDate = format.parse(today);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (dayDate.getTime() > toadyDate.getTime()) {
                        targetIndex = i;
                        needTarget = false;
                    }
                }
            } else {
                targetIndex = i;
                needTarget = false;
            }

            String dateStr = dateModel.getmDate();
            ArrayList<MedicalClass> classes = new ArrayList<>();
            // Each day scans the whole classList, so classes keep their response order within a
            // day. checkStatus is true exactly for status 2.
            for (int j = 0; j < classList.size(); j++) {
                MedicalClass medicalClass = classList.get(j);
                if (medicalClass.getDay().equals(dateStr)) {
                        medicalClass.setCheckStatus(classList.get(j).getStatus() == 2);
                        classes.add(medicalClass);

                }
            }

            lessonItemModel.setLessonDateModel(dateModel);
            lessonItemModel.setClassList(classes);
            lessonItems.add(lessonItemModel);
        }

        setupAdapter();

        //Expand all the groups
        int groupCount = lessonListView.getCount();
        // getCount is read once, before any expandGroup call, while the new adapter's groups are
        // still collapsed.
        for (int i = 0; i < groupCount; i++) {
            lessonListView.expandGroup(i);
        }
        lessonListView.setGroupIndicator(null);

        //remove ExpandableListView divider
        lessonListView.setDivider(null);

        //set in ExpandableListView , that GroupItem can't click
        ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes group clicks, so tapping a day header cannot collapse
                // it.
                return true;
            }
        };
        lessonListView.setOnGroupClickListener(onGroupClickListener);
        // Scrolls to the day chosen above.
        lessonListView.setSelectedGroup(targetIndex);

        // Ends the SpringView refresh animation on the success path; the failure paths in
        // loadLessonList call finishRefresh themselves.
        finishRefresh();
    }
    /**
     * 监听器
     */
    private void bindListeners() {
        // A pull goes through onRefresh, which suppresses the progress dialog.
        springView.setListener(this);
        refreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls loadLessonList directly while refreshing is still 0, so the progress
                // dialog shows. Since 11 is not 0, an empty result does not call onListEmpty.
                loadLessonList(11);
            }
        });
    }

    private void showDialog(String title, String content, String messageCode) {
        // The dialog cannot be dismissed by back or outside touch; only its button closes it.
        DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), messageCode,
                title, content, "好"), null);
    }

    /**
     * Shows the welcome popup full screen, centred over the activity's mySpringView, and dims the
     * window to alpha 0.5. The cancel layout and the button both only dismiss it. The dismiss
     * listener clears the dim flag and restores alpha 1 however the popup closes.
     */
    private void showWelcomePopup() {//新版本进入首页
        welcomePopup = new PopupWindow(welcomePopupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        LinearLayout cancelLayout = welcomePopupView.findViewById(R.id.layoutCancel);//取消
        Button btnKnown = welcomePopupView.findViewById(R.id.btnKnow);//不再提醒
        welcomePopup.setBackgroundDrawable(new BitmapDrawable());
        welcomePopup.setFocusable(true);
        welcomePopup.setTouchable(true);
        welcomePopup.setOutsideTouchable(true);
        welcomePopup.showAtLocation((View) getActivity().findViewById(R.id.mySpringView), Gravity.CENTER, 0, 0);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcomePopup.dismiss();
            }
        });
        btnKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcomePopup.dismiss();
            }
        });

        welcomePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    private void finishRefresh() {
        springView.onFinishFreshAndLoad();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checks the user status on every resume, not only on first creation.
        queryUserStatus();
        // A null, empty or different stored version all count as not yet shown, so the popup
        // appears on each resume until "2.2" is stored.
        if (UserSession.getVersion() == null
                || UserSession.getVersion().equals("")
                || !UserSession.getVersion().equals("2.2")) {//第一次进入课程列表显示
            // Posted to springView so it runs once the view is attached, which showAtLocation
            // needs. The version is saved only after the popup has been shown.
            springView.post(new Runnable() {
                @Override
                public void run() {
                    showWelcomePopup();
                    UserSession.setVersion("2.2");
                }
            });
        }
        Analytics.trackEvent(getActivity(), "COURSE_LIST");
        Analytics.trackPage("课程列表", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 101, the introduction screen started from this fragment,
        // triggers a refresh; every other result is ignored.
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case 101://进入课程详情页
                // Goes through onRefresh so refreshing is set and no progress dialog appears.
                onRefresh();//刷新列表
                break;

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement EmptyStateListener.
        emptyStateListener = (EmptyStateListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered on the host activity here and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CourseActions.ACTION_COURSE_LIST_CHANGED);
        intentFilter.addAction(CourseActions.ACTION_COURSE_UPDATED);
        intentFilter.addAction(CourseActions.ACTION_COURSE_REFRESH);
        getActivity().registerReceiver(actionReceiver, intentFilter);

        View view = inflater.inflate(R.layout.fragment_lesson_list, container, false);
        springView = view.findViewById(R.id.mySpringView);
        emptyView = view.findViewById(R.id.ll_no);
        refreshTextView = view.findViewById(R.id.tv_refresh);
        springView.setHeader(new DefaultHeader(getActivity()));
        lessonListView = view.findViewById(R.id.lesson_listview);
        TextView footer = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.shopping_footer_layout, null);
        // The welcome popup content depends on the app variant; it is shown only later, from
        // onResume.
        if (AppUtils.isStudentApp(getActivity())){
            welcomePopupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_student_welcomepop, null);
        }
        else {
            welcomePopupView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop_welcome, null);
        }

        // Initial load with index 0, so an empty first result is reported through
        // emptyStateListener.
        loadLessonList(0);
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            // Pairs with the registration in onCreateView.
            getActivity().unregisterReceiver(actionReceiver);
        }
    }

    @Override
    public void onRefresh() {
        // Marks a pull refresh, so loadLessonList leaves the progress dialog alone while the
        // SpringView header shows its own refresh state.
        refreshing = 1;
        loadLessonList(11);
    }

    @Override
    public void onLoadmore() {
    }

    /**
     * Fetches all classes, parses them and rebuilds the list. index matters only for the empty
     * check: 0 (initial load, broadcasts) may report an empty list, and 11 (refresh paths) never
     * does. Every error path shows a dialog and calls finishRefresh. The progress dialog is hidden
     * at the end only if it was shown, and refreshing goes back to 0.
     */
    public void loadLessonList(final int index) {

        if (refreshing <= 0) {
            ((BaseActivity) getActivity()).showProgressOfType(ProgressDialog.ProgressType.loading);
        }
        ApiRequests.queryMyOpenClasses(getActivity(), new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception exception) {
                try {
                    if (exception != null) {
                        // On a request failure, the dialog wording depends on whether the device
                        // has a network connection.
                        if (!AppUtils.isNetworkConnected()) {//未连接网络
                            DialogHelper.showDialogNotCancelable(
                                    new DialogConfig(getActivity(), getString(R.string.no_net),
                                            getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(
                                    new DialogConfig(getActivity(), "服务器繁忙",
                                            "请重试", "好"), null);
                        }

                        finishRefresh();
                    } else {
                        JSONObject object = (JSONObject) result;
                        boolean success = object.getBoolean("success");
                        if (success) {
                            List<MedicalClass> classList = new LinkedList<MedicalClass>();

                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray != null) {

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MedicalClass cls = new MedicalClass();
                                    // ID, medicalCaseID, name, address, day, startTime, endTime,
                                    // timeArray, status, type and biasType are required. A missing
                                    // one throws into the catch, which shows the busy dialog, and
                                    // the previous list stays because the clears below have not
                                    // run yet.
                                    cls.setId(jsonArray.getJSONObject(i).getInt("ID"));
                                    cls.setMedicalCaseID(jsonArray.getJSONObject(i).getInt("medicalCaseID"));
                                    if (jsonArray.getJSONObject(i).has("medicalCaseName"))//该字段空时，会导致解析报错
                                    {
                                        cls.setMedicalCaseName(jsonArray.getJSONObject(i).getString("medicalCaseName"));
                                    }

                                    cls.setName(jsonArray.getJSONObject(i).getString("name"));
                                    cls.setAddress(jsonArray.getJSONObject(i).getString("address"));
                                    cls.setDay(jsonArray.getJSONObject(i).getString("day"));
                                    cls.setStartTime(jsonArray.getJSONObject(i).getString("startTime"));
                                    cls.setEndTime(jsonArray.getJSONObject(i).getString("endTime"));
                                    // timeArray is kept as JSON text, and the team tap path passes
                                    // it on unchanged as courseTime.
                                    cls.setCourseTimeArray(jsonArray.getJSONObject(i).getJSONArray("timeArray").toString());
                                    cls.setStatus(jsonArray.getJSONObject(i).getInt("status"));
                                    cls.setType(jsonArray.getJSONObject(i).getInt("type"));
                                    cls.setModelType(jsonArray.getJSONObject(i).getInt("biasType"));

                                    //教师信息
                                    if (jsonArray.getJSONObject(i).has("teacherEmployeeID"))//该字段空时，会导致解析报错
                                    {
                                        cls.setTeacherId(jsonArray.getJSONObject(i).getString("teacherEmployeeID"));
                                    }
                                    //教师姓名
                                    if (jsonArray.getJSONObject(i).has("teacherName"))//该字段空时，会导致解析报错
                                    {
                                        cls.setTeacherName(jsonArray.getJSONObject(i).getString("teacherName"));
                                    }

                                    //分组信息
                                    if (jsonArray.getJSONObject(i).has("group")) {
                                        // group is optional, and without it setTeams is never
                                        // called for this class. A group without a member array,
                                        // though, fails the whole parse.
                                        JSONArray jsonGroupArray = jsonArray.getJSONObject(i).getJSONArray("group");
                                        ArrayList<StudentGroup> groupList = new ArrayList<>();
                                        for (int g = 0; g < jsonGroupArray.length(); g++) {
                                            StudentGroup group = new StudentGroup();
                                            group.ID = JsonUtils.getIntOrDefault(jsonGroupArray.getJSONObject(g), "ID");
                                            group.name = JsonUtils.getStringOrNull(jsonGroupArray.getJSONObject(g), "name");
                                            group.manager = JsonUtils.getStringOrNull(jsonGroupArray.getJSONObject(g), "manager");
                                            group.medicalCaseScenarioID = JsonUtils.getIntOrDefault(jsonGroupArray.getJSONObject(g), "medicalCaseScenarioID");
                                            group.progress = JsonUtils.getIntOrDefault(jsonGroupArray.getJSONObject(g), "progress");

                                            //成员信息
                                            JSONArray jsonMemberArray = jsonGroupArray.getJSONObject(g).getJSONArray("member");
                                            ArrayList<MedicalClassTeamMembers> list = new ArrayList<>();
                                            for (int k = 0; k < jsonMemberArray.length(); k++) {
                                                JSONObject jsonObject = jsonMemberArray.getJSONObject(k);
                                                MedicalClassTeamMembers teamMembers = new MedicalClassTeamMembers();
                                                // Only employeeID is kept for list members; names
                                                // are read only by loadCourseDetail.
                                                teamMembers.setEmployeeID(jsonObject.getString("employeeID"));
                                                list.add(teamMembers);
                                            }
                                            group.memberList = list;
                                            group.lockProgress = JsonUtils.getIntOrDefault(jsonGroupArray.getJSONObject(g), "lockProgress");
                                            groupList.add(group);
                                        }
                                        cls.setTeams(groupList);
                                    }
                                    classList.add(cls);
                                }
                            }

                            // clear previous lesson items if any
                            dateModels.clear();
                            // The lists are cleared only after the whole response has parsed.
                            // Because buildLessonList appends, a reload without these clears would
                            // repeat every day.
                            lessonItems.clear();
                            buildLessonList(classList);
                            // An empty result hides springView and shows emptyView whatever the
                            // index; only index 0 also notifies the host.
                            if (index == 0 && classList.size() < 1) {
                                emptyStateListener.onListEmpty(true);
                            }
                            springView.setVisibility(classList.size() > 0 ? View.VISIBLE : View.GONE);
                            emptyView.setVisibility(classList.size() > 0 ? View.GONE : View.VISIBLE);

                        } else {
                            ErrorDialogHelper.showRetryError(getActivity(),object);
                            finishRefresh();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(
                            new DialogConfig(getActivity(), "服务器繁忙",
                                    "请重试", "好"), null);
                    finishRefresh();
                }
                // Mirrors the check at the start, so a pull refresh neither showed nor hides the
                // dialog. refreshing is then reset for the next load.
                if (refreshing <= 0) {
                    hideProgressDialog();
                }
                refreshing = 0;
            }
        });

    }

}
