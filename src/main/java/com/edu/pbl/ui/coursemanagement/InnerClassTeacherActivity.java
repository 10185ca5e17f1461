/*
 * Lets the user pick one supervising teacher from the users fetched for their role, and returns
 * that teacher to the caller. onCreate reads an optional "teacher" extra and a "selected" list of
 * teachers already chosen, then calls loadTeachers. loadTeachers keeps the users whose name
 * contains the keyword and checks each one against both extras. The keyboard's Done action and the
 * clear icon each call loadTeachers again, and every call rebuilds teacherItems and its adapter
 * from scratch. Tapping a row not marked selected sends back a UserTokenModel as
 * "selectedTeacher".
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.coursemanagement.adaptermodel.TeacherItem;
import com.edu.pbl.ui.coursemanagement.adaptermodel.TeacherListAdapter;
import com.edu.pbl.utility.ApiFacade;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnerClassTeacherActivity extends BaseActivity implements View.OnClickListener {

    private ListView teacherList;

    private Context context;

    /**
     * Rebuilt on each successful load. The item click handler indexes it by list position, so it
     * must stay in the same order as the adapter's rows.
     */
    private List<TeacherItem> teacherItems = null;

    private TeacherListAdapter teacherAdapter = null;

    private LinearLayout emptyLayout;

    private EditText searchTeacherName;

    private ImageView clearInput;

    /**
     * Role filter sent to the server. It keeps its previous value when the session role is none of
     * 1, 4 or -1, so on a first load with such a role it is still null.
     */
    private String roles;

    /**
     * Last trimmed keyword submitted through the Done action.
     */
    private String keyword;

    /**
     * Teacher passed in as the "teacher" extra. The row with the same employee ID gets true as the
     * last TeacherItem constructor argument.
     */
    private UserTokenModel teacher;

    /**
     * Teachers already chosen, from the "selected" extra. Matching rows are marked selected, and
     * the item click handler ignores them.
     */
    private ArrayList<UserTokenModel> selectedTeachers;

    /**
     * Looks up the views and hides the clear icon until text is typed. It must run before
     * loadTeachers, whose callback uses teacherList, emptyLayout and context.
     */
    public void initViews() {
        context = this;
        teacherList = (ListView) findViewById(R.id.lvTeacherList);
        teacherList.setDividerHeight(0);
        clearInput = (ImageView) findViewById(R.id.imgClearInput);
        clearInput.setVisibility(View.INVISIBLE);
        clearInput.setOnClickListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.layoutIfEmpty);
        searchTeacherName = (EditText) findViewById(R.id.etSearchTeacherName);
    }

    /**
     * Fetches the users for the session's roles and filters them by name on the client. A user is
     * kept when its name contains keyword, so an empty keyword keeps all of them; for example,
     * keyword "ab" keeps "xaby" but drops "xba". Each call replaces teacherItems, so results never
     * pile up across searches.
     */
    public void loadTeachers(final String keyword) {
        // Role 1 asks for role "1"; role 4 and a manager (-1) ask for "1,4".
        if (UserSession.getRole() == 1) {
            roles = "1";
        } else if (UserSession.getRole() == 4 || UserSession.getRole() == -1) {
            roles = "1,4";
        }
        // Paired with hideProgress at the end of the callback, which runs after the try block
        // whether or not a JSONException was caught.
        showProgress();


        ApiFacade.queryUsersByRole(InnerClassTeacherActivity.this, roles, new ResponseCallback() {
            @Override
            public void onResult(Object data, Exception error) {
                try {
                    // Transport failure: shows a non-cancelable busy dialog and leaves the current
                    // list as it was.
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(InnerClassTeacherActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject jsonObj = (JSONObject) data;
                        boolean success = jsonObj.getBoolean("success");

                        if (success) {

                            JSONArray teacherlist = jsonObj.getJSONArray("data");
                            // A fresh list and adapter are attached before parsing, so results
                            // from an earlier search are cleared even if nothing matches.
                            teacherItems = new LinkedList<TeacherItem>();
                            teacherAdapter = new TeacherListAdapter((LinkedList) teacherItems, context);
                            teacherList.setAdapter(teacherAdapter);

                            if (teacherlist != null) {
                                for (int index = 0; index < teacherlist.length(); index++) {
                                    String teacherId = JsonUtils.getStringOrNull(teacherlist.getJSONObject(index), "ID");
                                    String role = JsonUtils.getStringOrNull(teacherlist.getJSONObject(index), "role");
                                    String employeeId = JsonUtils.getStringOrNull(teacherlist.getJSONObject(index), "employeeID");
                                    String name = JsonUtils.getStringOrNull(teacherlist.getJSONObject(index), "name");
                                    String telecode = JsonUtils.getStringOrNull(teacherlist.getJSONObject(index), "phone");
                                    String imageurl = JsonUtils.getStringOrNull(teacherlist.getJSONObject(index), "imageUrl");

                                    // Substring match with String.contains, which is
                                    // case-sensitive. The server returns every user for the roles,
                                    // and the keyword is applied only here.
                                    if (name.contains(keyword)) {

                                        //设置布局的不同样式
                                        TeacherItem item = null;
                                        // Without a "teacher" extra no row gets the flag. With
                                        // one, the flag is true only for the row whose employee ID
                                        // equals that teacher's.
                                        if (teacher == null) {
                                            item = new TeacherItem(teacherId, role, imageurl, name, employeeId, telecode, false);
                                        } else {
                                            item = new TeacherItem(teacherId, role, imageurl, name, employeeId, telecode, teacher.getEmployeeID().equals(employeeId));
                                        }

                                        //显示已参加的老师而不能添加
                                        if (selectedTeachers != null) {
                                            for (int i = 0; i < selectedTeachers.size(); i++) {
                                                if (selectedTeachers.get(i).getEmployeeID().equals(employeeId)) {
                                                    item.setSelected(true);
                                                    break;
                                                }
                                            }
                                        }
                                        teacherItems.add(item);
                                        // The adapter is rebuilt and reattached after each added
                                        // row, so the list shows every row added so far.
                                        teacherAdapter = new TeacherListAdapter((LinkedList) teacherItems, context);
                                        teacherList.setAdapter(teacherAdapter);

                                    }
                                    // Evaluated for every element of the array, so after the last
                                    // one the empty view reflects whether any name matched.
                                    if (teacherItems.size() == 0) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        teacherList.setVisibility(View.INVISIBLE);
                                    } else {

                                        emptyLayout.setVisibility(View.INVISIBLE);
                                        teacherList.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            // When success is false, the server's response is handed to the retry
                            // error dialog.
                            ErrorDialogHelper.showRetryError(context, jsonObj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.showDialogNotCancelable(new DialogConfig(InnerClassTeacherActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
                hideProgress();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etSearchTeacherName:
                searchTeacherName.setCursorVisible(true);
                break;
            case R.id.imgClearInput:
                // Clearing reloads the full list and sets the list visible directly; the reload's
                // callback may then change visibility again from its own results.
                searchTeacherName.setText("");
                loadTeachers("");
                searchTeacherName.setCursorVisible(false);
                emptyLayout.setVisibility(View.INVISIBLE);
                teacherList.setVisibility(View.VISIBLE);
                break;
        }
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_inner_class_teacher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lays content out under the status bar and requests dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setupToolbarWithText("white", "指导教师",true);

        initViews();

        // getExtras() is dereferenced directly, so this screen expects to be started with at least
        // one extra.
        if (getIntent().getExtras().containsKey("teacher")) {
            teacher = (UserTokenModel) getIntent().getSerializableExtra("teacher");
        }

        //显示已被选择老师的状态
        selectedTeachers = (ArrayList<UserTokenModel>) getIntent().getSerializableExtra("selected");
        // Runs before the listeners below are attached, so the first load always uses an empty
        // keyword and shows every user returned for the role.
        loadTeachers("");

        // Tapping the box goes to onClick, which makes the cursor visible again.
        searchTeacherName.setOnClickListener(this);
        //设置删除X输入框的变化
        searchTeacherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the cursor, and the clear icon appears only while the text is
                // non-empty.
                searchTeacherName.setCursorVisible(true);
                if (s.length() > 0) {
                    clearInput.setVisibility(View.VISIBLE);
                } else {
                    clearInput.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //答应回车时的操作
        searchTeacherName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action searches. Any other editor action returns true and is
                // consumed without doing anything.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    keyword = searchTeacherName.getText().toString().trim();
                    // An empty or all-space keyword reloads the full list and shows it right away.
                    if (TextUtils.isEmpty(keyword)) {
                        loadTeachers("");
                        emptyLayout.setVisibility(View.INVISIBLE);
                        teacherList.setVisibility(View.VISIBLE);
                        searchTeacherName.setCursorVisible(false);
                        return true;
                    }
                    loadTeachers(keyword);
                    searchTeacherName.setCursorVisible(false);
                    // Returning false after a real search lets the system continue its default
                    // Done handling, such as hiding the keyboard.
                    return false;
                }
                return true;
            }
        });

        //显示点击添加老师的操作
        teacherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position maps straight to teacherItems because the adapter was built from that
                // same list.
                TeacherItem thisTeacher = teacherItems.get(position);
                // Rows already marked selected ignore taps. Other rows return a new UserTokenModel
                // holding only the employee ID, role and name.
                if (!thisTeacher.isSelected()) {
                    Intent intent = new Intent();
                    UserTokenModel selectedteacher = new UserTokenModel();
                    selectedteacher.setEmployeeID(thisTeacher.getEmployeeID());
                    selectedteacher.setRole(thisTeacher.getRole());
                    selectedteacher.setName(thisTeacher.getName());
                    intent.putExtra("selectedTeacher", selectedteacher);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


}
