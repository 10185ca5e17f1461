/*
 * Adapts a list of GuideModel entries to a BaseAdapter and shows each entry's title in a row
 * inflated from layout_guide_list. Tapping a row opens GuideDetailActivity and passes the whole
 * model as the "model" extra.
 */
package com.edu.pbl.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.ui.userguide.GuideDetailActivity;
import com.edu.pbl.ui.userguide.model.GuideModel;
import com.edu.pblstudent.R;

import java.util.LinkedList;

public class GuideListAdapter extends BaseAdapter {

	private Context context;
	private LinkedList<GuideModel> guides;

	public GuideListAdapter(LinkedList<GuideModel> guide, Context context) {
		this.context = context;
		this.guides = guide;
	}

	@Override
	public int getCount() {
		return guides.size();
	}

	@Override
	public Object getItem(int position) {
		return guides.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is also the item ID, so IDs shift whenever entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so every row gets its own click
		// listener bound to the model at this position.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_list, parent, false);
		RelativeLayout listItem = view.findViewById(R.id.layoutGuideItem);
		TextView tvGuide = view.findViewById(R.id.tvGuideText);

		final GuideModel guide = guides.get(position);
		tvGuide.setText(guide.getTitle());
		listItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, GuideDetailActivity.class);
				intent.putExtra("model", guide);
				context.startActivity(intent);
			}
		});
		return view;
	}

}
