/*
 * Feeds a list of GroupTeam rows to an AdapterView, inflating layout_group for each position and
 * filling its team number, name, number and total number labels. The team-number label's
 * background is recolored by position from AppConfig.colors, cycling through the palette. The
 * adapter keeps the list reference it was given and reads it on every call, so changes to that
 * list show after a data-set change notification.
 */
package com.edu.pbl.ui.groupteam.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.common.AppConfig;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class GroupTeamAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list is replaced by whatever the constructor receives, which may be null.
     */
    private List<GroupTeam> teams = new ArrayList<>();

    public GroupTeamAdapter(List<GroupTeam> teams, Context context) {
        this.teams = teams;
        this.context = context;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        List<GroupTeam> list = this.teams;
        // A null list counts as zero rows, so the view shows nothing instead of failing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.teams.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        TextView name;
        TextView number;
        TextView teamNumber;
        TextView totalNumber;

        ViewHolder() {
        }
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and does not use the passed-in view; the holder is still
        // attached as the row's tag.
        ViewHolder holder = new ViewHolder();
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.layout_group, viewGroup, false);
        holder.teamNumber = (TextView) inflate.findViewById(R.id.teamnumber);
        holder.name = (TextView) inflate.findViewById(R.id.name);
        holder.number = (TextView) inflate.findViewById(R.id.number);
        holder.totalNumber = (TextView) inflate.findViewById(R.id.totalnumber);
        ImageView iv = (ImageView) inflate.findViewById(R.id.imagefull);
        LinearLayout ll = (LinearLayout) inflate.findViewById(R.id.numLay);
        TextView tv = (TextView) inflate.findViewById(R.id.tvFull);
        inflate.setTag(holder);
        holder.teamNumber.setText(this.teams.get(i).getTeamNumber());
        // mutate() gives this row's background its own drawable state, so setting its color does
        // not change other rows that share the same background resource.
        GradientDrawable myGrad = (GradientDrawable) holder.teamNumber.getBackground().mutate();
        int[] colors = AppConfig.colors;
        int colorIndex = i;
        // Positions past the end of the palette wrap around: with five colors, position 7 uses
        // index 7 % 5 = 2, while positions 0 to 4 use their own index.
        if (colorIndex > colors.length - 1) {
            colorIndex = i % colors.length;
        }
        myGrad.setColor(this.context.getResources().getColor(colors[colorIndex]));
        holder.name.setText(this.teams.get(i).getName());
        String number = this.teams.get(i).getNumber();
        String total_number = this.teams.get(i).getTotalNumber();
        holder.number.setText(number);
        holder.totalNumber.setText(total_number);
        return inflate;
    }
}
