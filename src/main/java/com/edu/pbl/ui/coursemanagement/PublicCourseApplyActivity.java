/*
 * Lists the students who applied for a public course, each with a checkbox, and returns the ticked
 * set to the caller. Both the full list and the already selected ones arrive as serializable
 * extras. Taps change the selection list directly, and "Save" returns it under "selected" with
 * RESULT_OK. Leaving without saving sets no result.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.UserTokenModel;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.utility.AppUtils;
import com.edu.pblstudent.R;

import java.util.ArrayList;

//公开课-已报名
public class PublicCourseApplyActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView memberList;
    private BaseRecyclerAdapter memberAdapter;
    /**
     * selectedMembers is the list changed by taps and returned on save. applyStudents is only
     * displayed.
     */
    private ArrayList<UserTokenModel> selectedMembers, applyStudents;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_public_class_apply;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setupToolbarWithText("other", "已报名人员", true);

        actionButton.setText("保存");
        actionButton.setTextColor(getResources().getColor(R.color.red_text));
        actionButton.setOnClickListener(this);

        memberList = (RecyclerView) findViewById(R.id.rv_public_class_apply_student);
        // The launching intent must supply both lists. Every bound row calls contains on
        // selectedMembers, and applyStudents backs the adapter.
        selectedMembers = (ArrayList<UserTokenModel>) getIntent().getSerializableExtra("selected");
        applyStudents = (ArrayList<UserTokenModel>) getIntent().getSerializableExtra("applyStudents");
        memberAdapter = new BaseRecyclerAdapter<UserTokenModel>(this, R.layout.layout_transfer_team_member_item, applyStudents) {
            @Override
            protected void convert(BaseViewHolder holder, UserTokenModel item, int position) {
                ImageView avatarView = (ImageView) holder.findView(R.id.ivAvatar);
                TextView nameView = (TextView) holder.findView(R.id.name);

                nameView.setText(item.getDescription(1));

                LinearLayout buttonLayout = (LinearLayout) holder.findView(R.id.radioBtnLayout);
                final ImageView radioBtn = (ImageView) holder.findView(R.id.radioBtnImg);

                // The avatar URL is looked up from a local cache keyed by employee id rather than
                // taken from the model.
                String avatarUrl = AppUtils.getCachedValue(item.getEmployeeID());
                GlideImageLoader.loadAvatar(context, avatarUrl, avatarView);

                buttonLayout.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);

                // The checkbox state is worked out again on each bind from selectedMembers, so a
                // recycled row shows the right icon. Membership uses ArrayList.contains, which
                // compares with UserTokenModel's equals.
                if (selectedMembers.contains(item)) {
                    radioBtn.setImageResource(R.drawable.checkbox_selt);
                } else {
                    radioBtn.setImageResource(R.drawable.checkbox_n);
                }

                // A tap toggles membership and swaps the icon on this row only, without notifying
                // the adapter. Adding an already present item cannot happen here, because contains
                // is checked first.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedMembers.contains(item)) {
                            radioBtn.setImageResource(R.drawable.checkbox_n);
                            selectedMembers.remove(item);
                        } else {
                            radioBtn.setImageResource(R.drawable.checkbox_selt);
                            selectedMembers.add(item);
                        }
                    }
                });
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        memberList.setHasFixedSize(true);
        memberList.setNestedScrollingEnabled(false);
        memberList.setLayoutManager(layoutManager);
        memberList.setAdapter(memberAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Returns the edited selection under the same "selected" key it arrived in, then
            // closes. A back press skips this, and the caller gets RESULT_CANCELED.
            case R.id.btn_bar: {
                Intent intent = new Intent();
                intent.putExtra("selected", selectedMembers);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            default:
                break;
        }
    }
}
