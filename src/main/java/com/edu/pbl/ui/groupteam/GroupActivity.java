/*
 * Lets the user choose how many groups (1 to 9) to split a class into and how many people each
 * group takes, then sends both to the server. onCreate reads the class id and student total from
 * the launching intent and fills the input with studentCount / groupSize. The count row opens and
 * closes a RecyclerView of choices. Tapping a choice updates groupSize, recomputes the per-group
 * number and collapses the list. The Next button runs confirmGroupCount, which checks the input
 * and asks for confirmation before submitGrouping posts classId, the typed per-group number and
 * groupSize through ApiRequests.setGroup. groupSize and peoplePerGroup are shared between the
 * activity and its inner adapter.
 */
package com.edu.pbl.ui.groupteam;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import org.json.JSONObject;

public class GroupActivity extends BaseActivity implements View.OnClickListener{

    private Button      nextButton;
    private EditText    groupCountInput;
    private TextView    peopleNumText;

    private int classId;
    private int studentCount;
    /**
     * Starts at 1, so the first suggested per-group number is the whole class and the adapter
     * ticks row 0.
     */
    private int groupSize = 1;
    /**
     * Always studentCount / groupSize with integer division, floored at 1; for example 25 students
     * in 4 groups gives 6.
     */
    private int peoplePerGroup = 0;

    private RelativeLayout countBg;
    private TextView groupCountText;
    private ImageView arrowIcon;
    private RecyclerView groupContentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "分组", true);

        Bundle extras   = getIntent().getExtras();
        // Bundle.getInt yields 0 for an absent key, so a missing student count falls into the
        // branch below.
        classId         = extras.getInt("ID");
        studentCount    = extras.getInt("studentsNum");

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        nextButton      = findViewById(R.id.btnTeamNext);
        groupCountInput = findViewById(R.id.groupPeople);

        // With zero students the field shows 1 rather than 0, because confirmGroupCount refuses 0.
        if (studentCount <= 0){
            peoplePerGroup = 1;
        }else{
            peoplePerGroup = studentCount / groupSize;
        }
        groupCountInput.setText(peoplePerGroup + "");
        // Moves the cursor to the end of the prefilled number so typing continues after it.
        groupCountInput.setSelection(groupCountInput.getText().length());
        peopleNumText   = findViewById(R.id.peopleNum);
        peopleNumText.setText("学员总数：" + studentCount + "人");

        nextButton.setOnClickListener(this);

        countBg = findViewById(R.id.rl_group_count_bg);
        countBg.setOnClickListener(this);
        // The row's selected state is the open/closed flag that toggleGroupList reads and the
        // adapter's click handler resets.
        countBg.setSelected(false);
        groupCountText = findViewById(R.id.tv_group_count);
        groupCountText.setText(groupSize + "组");
        arrowIcon = findViewById(R.id.iv_group_arr);
        groupContentList = findViewById(R.id.rv_group_content);
        LinearLayoutManager layoutManger = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        groupContentList.setLayoutManager(layoutManger);
        GroupAdapter groupAdapter = new GroupAdapter();
        groupContentList.setAdapter(groupAdapter);
    }

    /**
     * Opening shows the list and turns the arrow 90 degrees; closing hides it and turns it back to
     * 0. The pivot is set to the icon's centre first so it turns in place.
     */
    private void toggleGroupList(View view)
    {
        arrowIcon.setPivotX(arrowIcon.getWidth()/2);
        arrowIcon.setPivotY(arrowIcon.getHeight()/2);
        if(!view.isSelected())
        {
            view.setSelected(true);
            groupContentList.setVisibility(View.VISIBLE);
            arrowIcon.setRotation(90);
        }
        else
        {
            view.setSelected(false);
            groupContentList.setVisibility(View.GONE);
            arrowIcon.setRotation(0);
        }
    }

    private void submitGrouping()
    {
        // Nothing is sent for empty input; the progress dialog shown here is hidden at the end of
        // the callback on every path, including a JSON failure caught below.
        if (groupCountInput.getText().length() > 0) {
            int groupPeople = Integer.parseInt(groupCountInput.getText().toString());
            showProgressOfType(ProgressDialog.ProgressType.submitting);
            ApiRequests.setGroup(classId,groupPeople,groupSize, GroupActivity.this, new ResponseCallback() {
                @Override
                public void onResult(Object data, Exception error) {
                    try {
                        if (error != null) {
                            DialogHelper.showDialogNotCancelable(
                                    new DialogConfig(GroupActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey),
                                    null);
                            Log.d("Exception", "error: " + error.getMessage());
                        } else {
                            JSONObject jObj = (JSONObject) data;
                            Log.i("1---data---1",jObj.toString());
                            Boolean isSuccess = jObj.getBoolean("success");
                            // A true success flag closes the screen; false shows the server's
                            // retry error dialog and stays.
                            if (isSuccess) {
                                showToast("分组成功！");
                                finish();
                            } else {
                                ErrorDialogHelper.showRetryError(GroupActivity.this, jObj);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    }
                    hideProgress();
                }
            });
        }
    }

    private void confirmGroupCount()
    {
        // Parsing runs before the empty check, and a failed parse leaves groupPeopleNum at 0, so
        // non-numeric text reaches the "must be greater than 0" toast just as 0 or a negative
        // value does.
        String groupPeopleStr = groupCountInput.getText().toString();
        int groupPeopleNum = 0;
        try
        {
            groupPeopleNum = Integer.parseInt(groupPeopleStr);
        }
        catch (Exception e){ }

        // Empty text gets its own dialog, since it would otherwise read as 0.
        if(groupPeopleStr.length() < 1)
        {
            DialogHelper.showDialogNotCancelable(
                    new DialogConfig(GroupActivity.this, "请输入分组人数", "分组信息一旦确认无法更改", "好", "", 14, R.color.warmGrey),
                    null);
        }
        else if(groupPeopleNum < 0 || groupPeopleNum == 0)
        {
            showToast("分组必须大于0");
        }
        else
        {
                // Only a positive number reaches this confirmation; submitGrouping runs only after
                // the user confirms.
                DialogHelper.showConfirmDialog(new DialogConfig(GroupActivity.this,
                        getResources().getString(R.string.alert_group_num),
                        getResources().getString(R.string.alert_group_final),
                        "确认分组", "取 消", 14, R.color.warmGrey), new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                            GroupActivity.this.submitGrouping();
                    }
                });
        }
    }

    @Override
    public void onClick(View view) {
        // The Next button validates and submits; the count row opens or closes the choice list;
        // other views are ignored.
        int id = view.getId();
        switch (id) {
            case R.id.btnTeamNext:
                confirmGroupCount();
                break;
            case R.id.rl_group_count_bg:
                toggleGroupList(view);
                break;
            default:
                break;
        };
    }

    /**
     * Row position p stands for p + 1 groups; tapping a row writes back into the activity's fields
     * and views.
     */
    class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ItemViewHolder>
    {
        public class ItemViewHolder extends RecyclerView.ViewHolder
        {
            TextView nameText;
            ImageView selectedIcon;
            public ItemViewHolder(View view)
            {
                super(view);
                nameText = view.findViewById(R.id.item_group_count_name);
                selectedIcon = view.findViewById(R.id.item_group_count_selected);
            }
        }

        @Override
        public int getItemCount()
        {
            // A fixed nine rows, labelled 1组 through 9组.
            return 9;
        }

        @Override
        public GroupAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GroupActivity.this).inflate(R.layout.item_select_group,parent,false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // Only the row matching the current groupSize shows the tick; groupSize 3 ticks
            // position 2.
            if(position == groupSize - 1)
            {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            holder.nameText.setText((position + 1) + "组");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For 10 students, tapping position 3 sets groupSize 4 and peoplePerGroup 10 /
                    // 4 = 2; with 2 students in 4 groups the quotient 0 is raised to 1.
                    groupSize = position + 1;
                    peoplePerGroup = studentCount / groupSize;
                    if (peoplePerGroup <= 0){
                        peoplePerGroup = 1;
                    }
                    // Overwrites whatever the user typed with the new suggested number.
                    groupCountInput.setText(peoplePerGroup + "");
                    groupCountInput.setSelection(groupCountInput.getText().length());
                    groupCountText.setText(groupSize + "组");
                    // Puts the row, list and arrow into the same closed state toggleGroupList
                    // sets, so the next tap on the row opens the list again.
                    countBg.setSelected(false);
                    groupContentList.setVisibility(View.GONE);
                    arrowIcon.setRotation(0);
                    // Rebinds every row so the tick moves to the new choice.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        // Names the layout resource for this screen.
        return R.layout.activity_group;
    }
}
