/*
 * Renders a list of teams as rows showing a colored number badge, the team name, its current scene
 * and a lock icon, and lets the user lock or unlock a team from its row. getView builds each row
 * and stores the team's lock state in a per-row ViewHolder. A click on the lock area calls
 * toggleLock, which sends the opposite state to the server with ApiRequests.lockProgress. Only on
 * a successful reply does it flip the holder, the icon and the TeamModel. The context must be a
 * BaseActivity, because progress is shown and hidden through it.
 */
package com.edu.pbl.ui.preclass.teamlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter over a caller-supplied team list that is held directly, so later changes to that list
 * are seen by getCount and getView.
 */
public class TeamAdapter extends BaseAdapter {

    private List<TeamModel> teams = new ArrayList<TeamModel>();    //小组数据源
    private Context context;
    /**
     * Sent as the class id with every lock request made from a row.
     */
    private int classId;
    /**
     * Read in getView on each render; changing it only affects rows drawn afterwards.
     */
    private boolean hideActions = false;

    public TeamAdapter(int classId, List<TeamModel> teams, Context context, Activity activity) {
        this.teams = teams;
        this.context = context;
        this.classId = classId;
    }

    //锁屏方法
    private void toggleLock(final ViewHolder holder, final TeamModel team, String classId, String groupId, String employeeId, final int lock) {
        ((BaseActivity) context).showProgress();
        // lock is the state being requested. The row and its team change only when the server reports
        // success, so an error or a refusal leaves icon, lockState and lockProgress as they were.
        ApiRequests.lockProgress(classId, groupId, employeeId, lock, context, new Callback2() {
            // The progress indicator is hidden after the try/catch, so it is dismissed on error,
            // refusal and parse failure alike.
            @Override
            public void onResult(Object json, Exception error) {
                try {

                    if (error != null) {
                        DialogConfig config = new DialogConfig(context, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);
                        Log.d("Exception", "error: " + error.getMessage());

                    } else {
                        JSONObject obj = (JSONObject) json;
                        // On success the holder's state is flipped rather than set to the
                        // requested value; because the click passes the opposite of lockState,
                        // both give the same result (0 becomes 1, 1 becomes 0).
                        if (obj.getBoolean("success")) {
                            //锁屏成功!
                            if (holder.lockState == 1) {
                                holder.lockState = 0;
                                holder.lockIcon.setBackgroundResource(R.drawable.icon_unlock);
                            } else {
                                holder.lockState = 1;
                                holder.lockIcon.setBackgroundResource(R.drawable.icon_lock);
                            }
                            // Writing the new state back to the model keeps it when the row is
                            // redrawn, since getView seeds lockState from getLockProgress.
                            team.setLockProgress(holder.lockState);
                        } else
                            ErrorDialogHelper.showRetryError(context, obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
                ((BaseActivity) context).hideProgress();
            }
        });
    }

    //控制是否展示操作
    public void setHideActions(boolean hide) {
        hideActions = hide;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list with zero rows.
        return teams != null ? teams.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable if the list is reordered.
        return position;
    }

    //填充小组列表
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the holder read back from the tag is always the
        // one just built here.
        ViewHolder newHolder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(
                R.layout.course_team_group_item, parent, false);
        newHolder.numberText = (TextView) convertView.findViewById(R.id.number);
        newHolder.teamName = (TextView) convertView.findViewById(R.id.team);
        newHolder.sceneName = (TextView) convertView.findViewById(R.id.scene);
        newHolder.lockIcon = (TextView) convertView.findViewById(R.id.lock);
        newHolder.sceneLayout = (LinearLayout) convertView.findViewById(R.id.ll_team_group_scene_bg);
        newHolder.lockLayout = (RelativeLayout) convertView.findViewById(R.id.rllock);
        convertView.setTag(newHolder);
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.numberText.setText(teams.get(position).getNumber());
        // The click listener checks holder.lockState, not the model, so this seed must happen
        // before any click; 0 means unlocked, and any other value shows the lock icon.
        holder.lockState = teams.get(position).getLockProgress();
        if (teams.get(position).getLockProgress() == 0) {
            holder.lockIcon.setBackgroundResource(R.drawable.icon_unlock);
        } else {
            holder.lockIcon.setBackgroundResource(R.drawable.icon_lock);
        }

        // In hidden mode the scene area and lock icon are removed, and disabling lockLayout stops
        // its click listener from being triggered by touches.
        if (hideActions) {
            holder.sceneLayout.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.lockLayout.setEnabled(false);
        } else {
            holder.sceneLayout.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.lockLayout.setEnabled(true);
        }

        // mutate() gives this row its own drawable state, so setting the color does not recolor
        // badges in other rows that share the same background resource.
        GradientDrawable drawable = (GradientDrawable) holder.numberText.getBackground().mutate();
        int[] colors = AppConfig.colors;
        int index = position;
        // Positions past the end of the color table wrap around; with 5 colors, position 7 uses
        // index 7 % 5 = 2.
        if (position > colors.length - 1)
            index = position % colors.length;
        drawable.setColor(context.getResources().getColor(colors[index]));

        holder.teamName.setText(teams.get(position).getName());
        // An empty scene string is shown as a "not entered a scene" label instead of a blank
        // field.
        if (teams.get(position).getScene().equals("")) {
            holder.sceneName.setText("未进入场景");
        } else
            holder.sceneName.setText(teams.get(position).getScene());

        //锁屏监听器
        holder.lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request asks for the opposite of the row's current state: 0 sends 1 (lock),
                // anything else sends 0 (unlock).
                if (holder.lockState == 0) {
                    toggleLock(holder, teams.get(position), String.valueOf(classId), String.valueOf(teams.get(position).getId()), UserPrefs.getEmployeeId(), 1);
                } else
                    toggleLock(holder, teams.get(position), String.valueOf(classId), String.valueOf(teams.get(position).getId()), UserPrefs.getEmployeeId(), 0);
            }
        });
        return convertView;
    }

    /**
     * Per-row view references plus lockState, the row's local copy of the team's lock value, which
     * toggleLock updates.
     */
    class ViewHolder {
        TextView numberText;
        TextView teamName;
        TextView sceneName;
        TextView lockIcon;
        RelativeLayout lockLayout;
        LinearLayout sceneLayout;
        int lockState;
    }
}
