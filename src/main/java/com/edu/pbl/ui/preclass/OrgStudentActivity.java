/*
 * Shows a searchable list of members with role "2" and opens PersonalGrowthNewActivity for the
 * member whose row is tapped. onCreate binds the adapter to the members field, runs a search with
 * an empty keyword to fill it, then attaches the search-box listeners. Each search sends the
 * keyword and role "2" through ApiFacade, rebuilds members in place and notifies the adapter, so
 * the field and the adapter must keep sharing one list. The clear button and the Enter key both
 * lead into searchMembers, while typing only shows or hides the clear button.
 */
package com.edu.pbl.ui.preclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.utility.ApiFacade;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgStudentActivity extends BaseActivity {
    private BaseRecyclerAdapter<UserTokenModel> memberAdapter;
    /**
     * Handed to the adapter by reference in onCreate; searchMembers refills it with clear and
     * addAll instead of assigning a new list, because a new list would leave the adapter drawing
     * the old one.
     */
    private ArrayList<UserTokenModel> members = new ArrayList<>();
    private RecyclerView studentList;
    private LinearLayout clearButtonLayout;
    private EditText searchInput;

    private void setupListeners() {
        clearButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clearing the text fires afterTextChanged, which hides the clear button. The text
                // read back is then empty, so the search repeats the empty-keyword request that
                // onCreate makes.
                searchInput.setText("");
                String keyword = searchInput.getText().toString().trim();
                searchMembers(keyword);
            }
        });

        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchInput.setCursorVisible(true);
                }
                // Returning false leaves the touch to the EditText, so it still takes focus and
                // raises the keyboard. This listener only brings back the cursor that the Enter
                // handler hides.
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // The button shows while the box holds any character, spaces included. For
                // example, typing " " shows it even though a search would trim that to an empty
                // keyword.
                if (searchInput.getText().toString() != null && !searchInput.getText().toString().equals("")) {
                    clearButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    clearButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Only the key release runs a search, so one press gives one request. The key-down
                // and all other keys return false and stay with the EditText for normal typing.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    searchInput.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state, which closes the keyboard the user
                    // just pressed Enter on. HIDE_NOT_ALWAYS keeps it open if it had been shown
                    // with SHOW_FORCED.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    // Surrounding spaces are dropped, for example "  Li " is sent as "Li". An
                    // all-space entry becomes the same empty keyword onCreate sends.
                    String keyword = searchInput.getText().toString().trim();

                    searchMembers(keyword);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the row adapter over data and attaches it to studentList with a vertical layout
     * manager. data must be the members field so that later searches show up.
     */
    private void setupAdapter(final ArrayList<UserTokenModel> data) {
        memberAdapter = new BaseRecyclerAdapter<UserTokenModel>(this, R.layout.layout_organization_member, data) {
            @Override
            protected void convert(final BaseViewHolder holder, final UserTokenModel model, final int position) {
                ImageView userImage = (ImageView) holder.findView(R.id.imUserImage);
                TextView userName = (TextView) holder.findView(R.id.tvUserName);
                TextView userStatus = (TextView) holder.findView(R.id.tvUserStatus);
                LinearLayout itemLayout = (LinearLayout) holder.findView(R.id.layoutOrganizationMember);

                final String name = model.getName();
                userName.setText(name);
                // No status is shown for any row in this list.
                userStatus.setVisibility(View.GONE);

                // Loads the avatar with the adapter's own context field.
                GlideImageLoader
                        .loadAvatar(this.context, model.getImageUrl(), userImage);
                // Name and ID are captured as finals on each bind, so a recycled row opens the
                // member it was most recently bound to.
                final String employeeId = model.getEmployeeID();
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(OrgStudentActivity.this, PersonalGrowthNewActivity.class);
                        intent.putExtra("employeeID", employeeId);
                        intent.putExtra("name", name);
                        startActivity(intent);
                    }
                });
            }
        };

        final LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);
        // Tells the RecyclerView that adapter changes do not alter its own size, so
        // notifyDataSetChanged does not force a fresh measure of the list view.
        studentList.setHasFixedSize(true);
        studentList.setNestedScrollingEnabled(false);
        studentList.setLayoutManager(llm);
        studentList.setAdapter(memberAdapter);

    }

    /**
     * Shows progress, queries members by role and keyword, and on success replaces the displayed
     * list. On failure it shows a dialog and keeps the current rows.
     */
    private void searchMembers(String keyword) {
        showProgress();
        // The server is asked for role "2", and the loop below also drops any returned member
        // whose role is not "2".
        ApiFacade.queryUsersByRoleAndKeyword(this, "2", keyword, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception e) {
                try {
                    if (e != null) {
                        // A failed request is reported as a network problem when the device is
                        // offline and as a busy server otherwise.
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, getString(R.string.no_net), getString(R.string.check_net), "好"), null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好"), null);
                        }
                    } else {
                        JSONObject result = (JSONObject) response;
                        if (result.getBoolean("success")) {
                            JSONArray data = result.getJSONArray("data");

                            // Rows are collected in a separate list first. A JSONException partway
                            // through, such as a member without "phone", therefore leaves the
                            // shown list untouched and falls through to the catch dialog.
                            ArrayList<UserTokenModel> parsed = new ArrayList<>();

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonMember = data.getJSONObject(i);
                                UserTokenModel member = new UserTokenModel();
                                member.setName(jsonMember.getString("name"));
                                member.setEmployeeID(jsonMember.getString("employeeID"));
                                member.setPhone(jsonMember.getString("phone"));
                                member.setImageUrl(jsonMember.getString("imageUrl"));
                                String role = jsonMember.getString("role");
                                member.setRole(role);
                                // The image URL of every returned member is cached under its
                                // employee ID, including members the role check below discards.
                                AppUtils.cacheValue(member.getEmployeeID(), member.getImageUrl());
                                // Keeps only members whose role string is exactly "2".
                                if ("2".equals(role)) {
                                    parsed.add(member);
                                }
                            }
                            members.clear();
                            members.addAll(parsed);
                            memberAdapter.notifyDataSetChanged();
                        } else {
                            ErrorDialogHelper.showRetryError(activity, result);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response:" + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }

                // Placed after the try/catch so the progress from the start is dismissed on the
                // handled path and on the caught-exception path.
                hideProgress();
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar and asks for dark status-bar icons suited to
        // a light background.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setupToolbarWithText("white", "学员列表", true);

        studentList = (RecyclerView) findViewById(R.id.rv_org_student);
        LinearLayout layoutSearchMembers = (LinearLayout) findViewById(R.id.layoutSearchMember);
        clearButtonLayout = (LinearLayout) findViewById(R.id.clearBtn);
        searchInput = (EditText) findViewById(R.id.etSearch);

        // The adapter must exist before searchMembers runs, because its callback calls
        // notifyDataSetChanged on memberAdapter.
        setupAdapter(members);
        searchMembers("");
        setupListeners();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_org_student;
    }
}
