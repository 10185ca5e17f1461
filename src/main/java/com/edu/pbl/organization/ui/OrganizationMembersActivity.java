/*
 * Shows an organization's members in three vertical lists: teachers, students and managers. All
 * three are filled from one server request. onCreate reads the manager and organization extras
 * from the launching intent, wires the invite row, and builds each adapter over its own
 * LinkedList. Every onResume then calls loadMembers, which clears and refills those same lists in
 * place and notifies the adapters. Tapping a row opens OrganizationMemberDetailsActivity with that
 * member's fields plus the manager and organization extras. The toolbar title shows the total
 * member count from the latest successful response.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.utility.AppUtils;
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

public class OrganizationMembersActivity extends BaseActivity {
    private LinearLayout inviteLayout;
    /**
     * Each list is created once in its setup method and passed to its adapter. loadMembers clears
     * and refills it rather than assigning a new list, so the list each adapter was built with
     * stays the one being updated.
     */
    private List<OrganizationMemberModel> teacherMembers, studentMembers, managerMembers;
    private RecyclerView teacherRecyclerView, studentRecyclerView, managerRecyclerView;
    private BaseRecyclerAdapter<OrganizationMemberModel> teacherAdapter, studentAdapter, managerAdapter;
    /**
     * Holds only the model most recently built in the parsing loop of loadMembers, and is
     * overwritten for every element.
     */
    private OrganizationMemberModel selectedMember;
    /**
     * These defaults are replaced in onCreate by getStringExtra, which returns null when the
     * launching intent lacks the key. They are then forwarded unchanged to the invite and details
     * screens.
     */
    String managerName = "";
    String managerUuid = "";
    String organizationName = "";
    String organImgUrl = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_organization_members;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏颜色浅色，状态栏文字深色
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Intent intent = getIntent();
        managerName = intent.getStringExtra("managerName");
        managerUuid = intent.getStringExtra("managerUuid");
        organizationName = intent.getStringExtra("organizationName");
        organImgUrl = intent.getStringExtra("organImgUrl");

        // Clicking the invite row passes the organization name under the key "organName", not the
        // "organizationName" key this screen was started with.
        inviteLayout = findViewById(R.id.layoutInviteNew);
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrganizationMembersActivity.this, InviteMemberIntoOrganizationActivity.class);
                intent.putExtra("organName", organizationName);
                intent.putExtra("organImgUrl", organImgUrl);
                startActivity(intent);
            }
        });

        // The invite row is shown only when AppUtils.isInvalidUser() returns true; otherwise it is
        // removed from layout with GONE.
        if (AppUtils.isInvalidUser())
            inviteLayout.setVisibility(View.VISIBLE);
        else
            inviteLayout.setVisibility(View.GONE);

        // These calls create the lists and adapters that loadMembers writes to. They must run
        // before the first onResume, which Android guarantees by calling onCreate first.
        setupTeacherList();
        setupStudentList();
        setupManagerList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the lists are fetched again after returning from the
        // details or invite screen, as well as on first display.
        loadMembers();
    }

    //加载组织成员
    private void loadMembers() {
        // The progress indicator shown here is hidden at the end of the callback, after the
        // try/catch, so it is cleared on the error, failure and exception paths alike.
        showProgress();
        OrganizationApiRequests.getOrganizationMember(this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception e) {
                try {
                    // On a request error only a dialog is shown, and the three lists keep whatever
                    // the previous load put in them.
                    if (e != null) {
                        // 服务器繁忙
                        DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMembersActivity.this, "服务器繁忙",
                                "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject json = (JSONObject) response;
                        // getBoolean throws if "success" is missing, which lands in the catch
                        // block. A false value shows the server's retry error and also leaves the
                        // lists unchanged.
                        if (json.getBoolean("success")) {
                            // All three lists are cleared before the loop so that a reload
                            // replaces the members rather than appending duplicates of them.
                            JSONArray jsonArray = json.getJSONArray("data");
                            //清空列表等待重新添加
                            studentMembers.clear();
                            teacherMembers.clear();
                            managerMembers.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String employeeID = JsonUtils.getStringOrNull(object, "employeeID");
                                String name = JsonUtils.getStringOrNull(object, "name");
                                // Missing string fields come back from JsonUtils.getStringOrNull;
                                // role uses getIntOrDefault, and its resulting value decides which
                                // list the member joins below.
                                int role = JsonUtils.getIntOrDefault(object, "role");
                                String phone = JsonUtils.getStringOrNull(object, "phone");
                                String gender = JsonUtils.getStringOrNull(object, "gender");
                                String userUUID = JsonUtils.getStringOrNull(object, "userUUID");
                                String imageUrl = JsonUtils.getStringOrNull(object, "imageUrl");

                                // Role 2 goes to students, and roles 1 and -1 go to teachers.
                                // Every other value, for example 0 or 3, falls to the managers
                                // list.
                                if (role == 2) {
                                    //学生
                                    selectedMember = new OrganizationMemberModel(employeeID, name, role, phone, userUUID, imageUrl, gender);
                                    studentMembers.add(selectedMember);
                                } else if (role == 1 || role == -1) {
                                    //教师
                                    if (role == -1) {
                                        selectedMember = new OrganizationMemberModel(employeeID, name, role, phone, userUUID, imageUrl, gender);
                                        // Role -1 members are inserted at the head of the teacher
                                        // list, so they end up in reverse arrival order ahead of
                                        // role 1 members. For example, arrivals A(-1), B(1), C(-1)
                                        // give [A], then [A, B], then [C, A, B].
                                        teacherMembers.add(0, selectedMember);
                                    } else {
                                        selectedMember = new OrganizationMemberModel(employeeID, name, role, phone, userUUID, imageUrl, gender);
                                        teacherMembers.add(selectedMember);
                                    }
                                } else {
                                    //管理者
                                    selectedMember = new OrganizationMemberModel(employeeID, name, role, phone, userUUID, imageUrl, gender);
                                    managerMembers.add(selectedMember);
                                }
                            }
                            // The count is the length of the whole data array, across all roles.
                            // For example, 3 teachers, 5 students and 1 manager give "组织成员（9）".
                            // The title is set only after a successful response.
                            setupToolbarWithText("white", "组织成员（" + jsonArray.length() + "）", true);
                            //提醒适配器数据改变
                            studentAdapter.notifyDataSetChanged();
                            teacherAdapter.notifyDataSetChanged();
                            managerAdapter.notifyDataSetChanged();
                        } else {
                            ErrorDialogHelper.showRetryError(OrganizationMembersActivity.this, json);
                        }
                    }
                } catch (Exception ex) {
                    // Reached by a failed cast, a JSONException from getBoolean or getJSONArray,
                    // or any other throw during parsing. The adapters are not notified on this
                    // path.
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(OrganizationMembersActivity.this, "服务器繁忙",
                            "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                // Runs after both the try and the catch, so the progress shown at the start of
                // loadMembers is always hidden once the callback fires.
                hideProgress();
            }
        });

    }

    //管理者列表
    private void setupManagerList() {
        managerMembers = new LinkedList<>();

        //设置列表
        managerRecyclerView = (RecyclerView) findViewById(R.id.managerList);

        // Each manager row shows the avatar and name and always hides the status label. Unlike the
        // teacher list, it has no role-based badge.
        managerAdapter = new BaseRecyclerAdapter<OrganizationMemberModel>(this, R.layout.layout_organization_member, managerMembers) {
            @Override
            protected void convert(BaseViewHolder holder, OrganizationMemberModel item, int position) {
                final ImageView imUserImage = (ImageView) holder.findView(R.id.imUserImage);
                final LinearLayout layoutLeft = (LinearLayout) holder.findView(R.id.layoutOrganizationMember);
                final TextView tvUserName = (TextView) holder.findView(R.id.tvUserName);
                final TextView tvUserStatus = (TextView) holder.findView(R.id.tvUserStatus);

                GlideImageLoader.loadAvatar(context, item.getImageUrl(), imUserImage);
                tvUserName.setText(item.getName());
                tvUserStatus.setVisibility(View.GONE);
                // The member's fields are copied into locals at bind time. The click handler below
                // therefore sends the values from the last bind of this row.
                String name = managerMembers.get(position).getName();
                String phone = managerMembers.get(position).getPhone();
                String gender = managerMembers.get(position).getGender();
                int role = managerMembers.get(position).getRole();
                String employeeID = managerMembers.get(position).getEmployeeID();
                String userUUID = managerMembers.get(position).getUserUUID();
                String imageUrl = managerMembers.get(position).getImageUrl();
                // The listener is set again on every bind because row views are recycled. Each new
                // listener replaces the previous one, so a row never opens another member's
                // details.
                layoutLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrganizationMembersActivity.this, OrganizationMemberDetailsActivity.class);
                        intent.putExtra("managerName", managerName);
                        intent.putExtra("managerUuid", managerUuid);
                        intent.putExtra("organizationName", organizationName);
                        intent.putExtra("employeeID", employeeID);
                        intent.putExtra("userUUID", userUUID);
                        intent.putExtra("name", name);
                        Bundle bundle = new Bundle();
                        // Role travels as an int in a Bundle merged into the intent's extras, so
                        // the details screen can read it as an int extra named "role".
                        bundle.putInt("role", role);
                        intent.putExtras(bundle);
                        // The image URL is sent under the key "imageUri", while the member model
                        // calls it imageUrl.
                        intent.putExtra("imageUri", imageUrl);
                        intent.putExtra("phone", phone);
                        intent.putExtra("gender", gender);
                        startActivity(intent);
                    }
                });
            }
        };

        //设置布局管理器
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        managerRecyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off for this list, as it is for the student and teacher
        // lists.
        managerRecyclerView.setNestedScrollingEnabled(false);
        managerRecyclerView.setAdapter(managerAdapter);
    }

    //学生列表
    private void setupStudentList() {
        //成员列表，请求完成后重新填充
        studentMembers = new LinkedList<>();

        //设置列表
        studentRecyclerView = (RecyclerView) findViewById(R.id.studentList);

        // Student rows bind the same way as manager rows: avatar, name, and a status label that is
        // always hidden.
        studentAdapter = new BaseRecyclerAdapter<OrganizationMemberModel>(this, R.layout.layout_organization_member, studentMembers) {
            @Override
            protected void convert(BaseViewHolder holder, OrganizationMemberModel item, int position) {
                final ImageView imUserImage = (ImageView) holder.findView(R.id.imUserImage);
                final TextView tvUserName = (TextView) holder.findView(R.id.tvUserName);
                final TextView tvUserStatus = (TextView) holder.findView(R.id.tvUserStatus);
                final LinearLayout layoutLeft = (LinearLayout) holder.findView(R.id.layoutOrganizationMember);

                GlideImageLoader.loadAvatar(context, item.getImageUrl(), imUserImage);
                tvUserName.setText(item.getName());
                tvUserStatus.setVisibility(View.GONE);

                // Values are read by position from studentMembers and captured in locals for the
                // click handler that follows.
                String name = studentMembers.get(position).getName();
                String phone = studentMembers.get(position).getPhone();
                String gender = studentMembers.get(position).getGender();
                int role = studentMembers.get(position).getRole();
                String imageUrl = studentMembers.get(position).getImageUrl();
                String employeeID = studentMembers.get(position).getEmployeeID();
                String userUUID = studentMembers.get(position).getUserUUID();

                // The listener is replaced on each bind so a recycled row always opens the member
                // currently bound to it.
                layoutLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrganizationMembersActivity.this, OrganizationMemberDetailsActivity.class);
                        intent.putExtra("managerName", managerName);
                        intent.putExtra("managerUuid", managerUuid);
                        intent.putExtra("organizationName", organizationName);
                        intent.putExtra("employeeID", employeeID);
                        intent.putExtra("userUUID", userUUID);
                        Bundle bundle = new Bundle();
                        bundle.putInt("role", role);
                        intent.putExtras(bundle);
                        intent.putExtra("name", name);
                        intent.putExtra("imageUri", imageUrl);
                        intent.putExtra("phone", phone);
                        intent.putExtra("gender", gender);
                        startActivity(intent);
                    }
                });
            }
        };

        //设置布局管理器
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        studentRecyclerView.setLayoutManager(linearLayoutManager);
        studentRecyclerView.setNestedScrollingEnabled(false);
        studentRecyclerView.setAdapter(studentAdapter);
    }

    //教师列表
    private void setupTeacherList() {
        //成员列表，请求完成后重新填充
        teacherMembers = new LinkedList<>();

        //设置列表
        teacherRecyclerView = (RecyclerView) findViewById(R.id.teacherList);

        // This adapter is the only one of the three whose rows can show the status label.
        // Visibility depends on each member's role.
        teacherAdapter = new BaseRecyclerAdapter<OrganizationMemberModel>(this, R.layout.layout_organization_member, teacherMembers) {
            @Override
            protected void convert(BaseViewHolder holder, OrganizationMemberModel item, int position) {
                final ImageView imUserImage = (ImageView) holder.findView(R.id.imUserImage);
                final LinearLayout layoutLeft = (LinearLayout) holder.findView(R.id.layoutOrganizationMember);
                final TextView tvUserName = (TextView) holder.findView(R.id.tvUserName);
                final TextView tvUserStatus = (TextView) holder.findView(R.id.tvUserStatus);

                GlideImageLoader.loadAvatar(context, item.getImageUrl(), imUserImage);
                tvUserName.setText(item.getName());
                // In this list the role is either 1 or -1. So the label is hidden for role 1
                // teachers and shown for the role -1 members placed at the top by loadMembers.
                if (item.getRole() == 1) {
                    tvUserStatus.setVisibility(View.GONE);
                } else {
                    tvUserStatus.setVisibility(View.VISIBLE);
                }

                // Fields are captured per bind for the click handler, as in the other two lists.
                String name = teacherMembers.get(position).getName();
                String phone = teacherMembers.get(position).getPhone();
                String gender = teacherMembers.get(position).getGender();
                int role = teacherMembers.get(position).getRole();
                String employeeID = teacherMembers.get(position).getEmployeeID();
                String userUUID = teacherMembers.get(position).getUserUUID();
                String imageUrl = teacherMembers.get(position).getImageUrl();

                layoutLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrganizationMembersActivity.this, OrganizationMemberDetailsActivity.class);
                        intent.putExtra("managerName", managerName);
                        intent.putExtra("managerUuid", managerUuid);
                        intent.putExtra("organizationName", organizationName);
                        intent.putExtra("employeeID", employeeID);
                        intent.putExtra("userUUID", userUUID);
                        intent.putExtra("name", name);
                        Bundle bundle = new Bundle();
                        bundle.putInt("role", role);
                        intent.putExtras(bundle);
                        intent.putExtra("imageUri", imageUrl);
                        intent.putExtra("phone", phone);
                        intent.putExtra("gender", gender);
                        startActivity(intent);
                    }
                });
            }
        };

        //设置布局管理器
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        teacherRecyclerView.setLayoutManager(linearLayoutManager);
        teacherRecyclerView.setNestedScrollingEnabled(false);
        teacherRecyclerView.setAdapter(teacherAdapter);
    }
}
