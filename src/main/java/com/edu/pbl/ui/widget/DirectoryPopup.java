/*
 * Shows a list of folders in a popup 70% of the screen high and shows an indicator view on the
 * selected row. The constructor preselects the folder with the largest count and gives the list to
 * the adapter that initData builds. initViews finds the RecyclerView and initEvents wires it to
 * that adapter. A tap moves the indicator, passes the folder to the listener and closes the popup,
 * and toggle opens or closes the popup below an anchor.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.FolderBean;
import com.edu.pbl.ui.popup.BasePopupWindow;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pblstudent.R;

import java.util.List;

public class DirectoryPopup
		extends BasePopupWindow {

	private RecyclerView recyclerView;
	private OnDirectorySelectedListener listener;

	private BaseRecyclerAdapter<FolderBean> dirAdapter;
	private List<FolderBean> directories;
	/**
	 * Row whose indicator is visible; it starts at the largest-count folder and changes on each
	 * tap.
	 */
	private int selectedIndex;

	public DirectoryPopup(Context context, List<FolderBean> list) {
		super(context);
		this.directories = list;
		// Picks the folder with the highest count, and the strict comparison keeps the first one
		// on ties: counts 3, 7, 7 give index 1. An empty list or all-zero counts leave index 0,
		// and the list must not be null.
		int maxCount = 0;
		for (int i = 0; i < directories.size(); i++) {
			if (directories.get(i).getCount() > maxCount) {
				maxCount = directories.get(i).getCount();
				this.selectedIndex = i;
			}
		}
		// Needs dirAdapter, which only initData creates, to exist by the time this line runs.
		this.dirAdapter.setData(directories);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.pop_select_dir;
	}

	@Override
	protected void initData() {
		(dirAdapter = new BaseRecyclerAdapter<FolderBean>(context,R.layout.item_select_dir,null) {
			@Override
			protected void convert(BaseViewHolder holder, FolderBean imgDirBean, int position) {
				holder.setText2(R.id.item_pic_dir, imgDirBean.getName());
				holder.setText2(R.id.item_pic_count, imgDirBean.getCount() + "个");
				if (selectedIndex == position) {
					holder.setVisibility2(R.id.item_pic_dot, View.VISIBLE);
				} else {
					holder.setVisibility2(R.id.item_pic_dot, View.INVISIBLE);
				}
			}
		}).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
				// Every row is rebound, so the old row hides its indicator and the new one shows
				// it before the listener receives the folder.
				selectedIndex = position;
				dirAdapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onDirectorySelected(directories.get(position));
				}
				close();
			}
		});
	}

	@Override
	protected void initViews(View root) {
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
		// For example, a 1920-pixel-high display gives a popup 1344 pixels high.
		this.setHeight((int) (heightPixels * 0.7f));
		this.setAnimationStyle(R.style.AnimBottom);

		recyclerView = root.findViewById(R.id.pop_recyclerView);
	}

	@Override
	protected void initEvents() {
		// Uses the recyclerView found in initViews, so initViews must have run first.
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, context.getResources().getColor(R.color.light_gray), 1));
		recyclerView.setAdapter(dirAdapter);
	}

	public void setListener(OnDirectorySelectedListener listener) {
		this.listener = listener;
	}

	public void toggle(View anchor) {
		if (!isShowing()) {
			showAsDropDown(anchor, 0, 0);
		} else {
			close();
		}
	}

	public interface OnDirectorySelectedListener {
		void onDirectorySelected(FolderBean dir);
	}

}
