/*
 * Adapts a list of items to a RecyclerView, with optional header and footer views placed before
 * and after the items. getItemCount and getItemViewType lay positions out as headers, then data,
 * then footers. Header and footer types encode their index, so onCreateViewHolder can find the
 * matching view, while data rows get a holder from createDefaultViewHolder and are filled by the
 * subclass's convert. onBindViewHolder passes data-relative positions to convert and the click
 * listeners, and may run entry animations, remembering the last animated position.
 */
package com.edu.pbl.ui.adapter;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.edu.pbl.ui.animator.AnimatorProvider;
import com.edu.pbl.ui.popup.list.animator.DefaultAnimatorProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

	private View emptyView;
	/**
	 * Layout inflated for each data row; when it is 0, data rows wrap emptyView instead.
	 */
	private int layoutId;
	private AnimatorProvider animatorProvider;
	/* 是否只有第一次加载条目时播放动画 */
	private boolean animateOnce = true;
	/* 动画是否启用 */
	private boolean animationsEnabled = false;
	private AnimatorProvider defaultAnimatorProvider = new DefaultAnimatorProvider();
	private Interpolator interpolator = new LinearInterpolator();
	private int animationDuration = 300;

	protected LayoutInflater inflater;
	public Context context;
	protected List<T> data;

	/* 最后一次加载条目的位置 */
	private int lastAnimatedPosition;

	private OnItemClickListener itemClickListener;
	private OnItemLongClickListener itemLongClickListener;

	private RecyclerView.LayoutManager layoutManager;

	private List<View> headerViews = new ArrayList<>();
	private List<View> footerViews = new ArrayList<>();
	private List<Integer> headerTypes = new ArrayList<>();
	private List<Integer> footerTypes = new ArrayList<>();

	public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
		this.data = data == null ? new ArrayList<T>() : data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (layoutId != 0) {
			this.layoutId = layoutId;
		}
	}

	/**
	 * 按需为条目播放动画
	 *
	 * @param holder
	 */
	private void animateIfNeeded(BaseViewHolder holder) {

		if (!animationsEnabled) {
			return;
		}
		// With animateOnce, rows at or before the last animated layout position are skipped, so
		// scrolling back does not replay them; binding position 8 after 5 animates it and moves
		// the mark to 8.
		if (animateOnce && holder.getLayoutPosition() <= lastAnimatedPosition) {
			return;
		}
		// A provider set on the adapter takes precedence over the default one.
		Animator[] anims = (animatorProvider == null ? defaultAnimatorProvider : animatorProvider)
				.createAnimators(holder.itemView);

		for (Animator anim : anims) {
			startAnimator(anim, holder.getLayoutPosition());
		}
		lastAnimatedPosition = holder.getLayoutPosition();
	}

	/**
	 * 添加头部视图
	 * 
	 * @param view
	 */
	public void addHeaderView(View view) {
		// Adding a view that is already present moves it to the end of the headers, since it is
		// removed and then appended.
		if (view != null) {
			if (headerViews.contains(view)) {
				removeHeaderView(view);
			}
			headerViews.add(view);
			notifyDataSetChanged();
		}
	}

	/**
	 * 返回当前条目总数
	 * 
	 * @return
	 */
	@Override
	public int getItemCount() {
		return getHeaderCount() + getFooterCount() + data.size();
	}

	@Override
	public int getItemViewType(int position) {

		int headerCounts = getHeaderCount();
		if (position < headerCounts) {
			// Header types count up from Integer.MIN_VALUE by position, so header 1 gets MIN_VALUE
			// + 1, and onCreateViewHolder subtracts MIN_VALUE to get index 1 back.
			int headerType = position + Integer.MIN_VALUE;
			headerTypes.add(headerType);
			return headerType;
		} else if (position >= headerCounts && position < headerCounts + data.size()) {
			return getBaseItemViewType(position);
		} else {
			// 底部条目类型，onCreateViewHolder 中加上 Integer.MAX_VALUE 还原为底部索引
			int footerType = position - Integer.MAX_VALUE - data.size();
			// Recorded so onCreateViewHolder can tell it is a footer. With 2 headers and 5 items,
			// position 7 gives 7 - MAX_VALUE - 5; adding MAX_VALUE back and subtracting the 2
			// headers yields footer index 0. These values lie above the header range, so headers
			// and footers never share a type.
			footerTypes.add(footerType);
			return footerType;
		}
	}

	/**
	 * 获得默认条目类型
	 *
	 * @param position
	 * @return
	 */
	protected int getBaseItemViewType(int position) {
		// The position passed here is the adapter position, headers included.
		return super.getItemViewType(position);
	}

	/**
	 * 返回底部条目数
	 *
	 * @return
	 */
	public int getFooterCount() {
		if (footerViews != null) {
			return footerViews.size();
		}
		return 0;
	}

	/**
	 * 返回头部条目数
	 * 
	 * @return
	 */
	public int getHeaderCount() {
		if (headerViews != null) {
			return headerViews.size();
		} else {
			return 0;
		}
	}

	/**
	 * @param holder
	 * @param t 条目所代表的javabean
	 * @param position 条目位置
	 */
	protected abstract void convert(final BaseViewHolder holder, T t, final int position);

	/**
	 * 将数据绑定到条目
	 * 
	 * @param holder
	 *            条目
	 * @param position
	 *            位置
	 */
	@Override
	public void onBindViewHolder(final BaseViewHolder holder, final int position) {

		// Header and footer rows are not bound. On a staggered grid they get full-span params so
		// they stretch across every column; layoutManager is known only after onCreateViewHolder
		// has run.
		if (position < getHeaderCount() || position >= getHeaderCount() + data.size()) {
			if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
				StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				lp.setFullSpan(true);
				holder.itemView.setLayoutParams(lp);
			}
			return;
		}
		// With 2 headers, position 3 binds data.get(1) as index 1.
		convert(holder, data.get(position - getHeaderCount()), position - getHeaderCount());

		animateIfNeeded(holder);

		if (itemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bound position is captured, while the header count is read at click
					// time.
					itemClickListener.onItemClick(holder, position - getHeaderCount());
				}
			});
		}
		if (itemLongClickListener != null) {
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return itemLongClickListener.onItemLongClick(holder, position - getHeaderCount());
				}
			});
		}
	}

	/**
	 * 创建item的基础方法
	 *
	 * @param parent
	 * @param viewType
	 * @return
	 */
	protected BaseViewHolder createDefaultViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder;

		// Without a layout id, every such holder wraps the same emptyView object.
		if (layoutId != 0) {
			View view = inflater.inflate(layoutId, parent, false);
			holder = new BaseViewHolder(context, view);
		} else {
			holder = new BaseViewHolder(context, emptyView);
		}

		return holder;
	}

	/**
	 * 创建条目
	 * 
	 * @param parent
	 * @param viewType
	 * @return
	 */
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Cached for the full-span check in onBindViewHolder; the cast requires the parent to be
		// the RecyclerView itself.
		layoutManager = ((RecyclerView) parent).getLayoutManager();
		if (headerTypes.contains(viewType)) {
			BaseViewHolder headerHolder = new BaseViewHolder(context, headerViews.get(viewType - Integer.MIN_VALUE));
			// Each header holder wraps its one header view instance, so it is kept out of
			// recycling.
			headerHolder.setIsRecyclable(false);
			return headerHolder;
		} else if (footerTypes.contains(viewType)) {
			return new BaseViewHolder(context, footerViews.get(viewType - getHeaderCount() + Integer.MAX_VALUE));
		} else {
			return createDefaultViewHolder(parent, viewType);
		}
	}

	/**
	 * 移除头部
	 * 
	 * @param view
	 * @return
	 */
	public boolean removeHeaderView(View view) {
		if (headerViews.contains(view)) {
			headerViews.remove(view);
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * 刷新数据
	 * 
	 * @param data
	 */
	public void setData(List<T> data) {
		// The copy is taken before clearing, so passing this adapter's own list still keeps its
		// contents; null just empties the list.
		List<T> newData = data == null ? null : new ArrayList<T>(data);
		this.data.clear();
		if (newData != null) {
			this.data.addAll(newData);
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置条目点击事件
	 * 
	 * @param listener
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	// 开始播放动画
	protected void startAnimator(Animator anim, int position) {
		anim.setDuration(animationDuration).start();
		anim.setInterpolator(interpolator);
	}
	/**
	 * 条目点击事件
	 *
	 */
	public interface OnItemClickListener {
		void onItemClick(RecyclerView.ViewHolder holder, int position);
	}

	/**
	 * 条目长按事件
	 *
	 */
	public static interface OnItemLongClickListener {
		boolean onItemLongClick(RecyclerView.ViewHolder holder, int position);
	}
}
