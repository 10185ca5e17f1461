package com.edu.pbl.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pblstudent.R;

import java.util.LinkedList;

/**
 * Rows of the invitation records on the invite-member screen, one text per row. The list passed
 * in is kept, so the screen refills it in place and calls notifyDataSetChanged.
 */
public class InviteInfoAdapter extends BaseAdapter {
    private LinkedList<String> infos;
    private Context context;

    public InviteInfoAdapter(LinkedList<String> infos, Context context) {
        this.infos = infos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_invite_info, parent, false);
        TextView tvInviteInfo = view.findViewById(R.id.tvInviteInfo);
        tvInviteInfo.setText(infos.get(position));
        return view;
    }
}
