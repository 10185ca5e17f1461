/*
 * Shows one or two tappable lines of text at the top of the screen, and a tap on a line calls that
 * line's listener. The constructor decides which view shows which text and which listener a tap
 * calls, and it relies on initViews having already found both TextViews. showTip and dismissTip
 * open and close the popup.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.pbl.ui.popup.BasePopupWindow;
import com.edu.pblstudent.R;

/*
 *弹出的消息提示，可显示一条或两条可点击的文本
 */
public class MessagePopup
		extends BasePopupWindow {

	private TextView firstMessageView;
	private TextView secondMessageView;
	private FirstClickListener firstClickListener;
	private SecondClickListener secondClickListener;
	private String firstText;
	private String secondText;

	public MessagePopup(
			Context context,
			String firstText,
			String secondText,
			FirstClickListener firstClickListener,
			SecondClickListener secondClickListener) {
		super(context);
		this.firstText = firstText;
		this.secondText = secondText;
		this.firstClickListener = firstClickListener;
		this.secondClickListener = secondClickListener;
		// Both texts: each view shows its own text and calls its own listener. The listeners are
		// read from the fields when a tap happens and are skipped if null.
		if (firstText != null && secondText != null) {
			firstMessageView.setText(firstText);
			firstMessageView.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (MessagePopup.this.firstClickListener != null) {
								MessagePopup.this.firstClickListener.onFirstClick();
							}
						}
					});
			secondMessageView.setText(this.secondText);
			secondMessageView.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (MessagePopup.this.secondClickListener != null) {
								MessagePopup.this.secondClickListener.onSecondClick();
							}
						}
					});
		} else if (firstText == null && secondText != null) {
			// Only the second text: it moves into the first view, a tap there still calls the
			// second listener, and the second view is hidden.
			firstMessageView.setText(secondText);
			firstMessageView.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (MessagePopup.this.secondClickListener != null) {
								MessagePopup.this.secondClickListener.onSecondClick();
							}
						}
					});
			secondMessageView.setText("");
			secondMessageView.setVisibility(View.GONE);
		} else if (firstText != null && secondText == null) {
			// Only the first text: the second view is hidden. When both texts are null no branch
			// runs, and the views keep what the layout gave them.
			firstMessageView.setText(firstText);
			firstMessageView.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (MessagePopup.this.firstClickListener != null) {
								MessagePopup.this.firstClickListener.onFirstClick();
							}
						}
					});
			secondMessageView.setText("");
			secondMessageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_pop_at;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews(View view) {
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Touches outside the popup do not close it, and the popup does not take focus from the
		// window behind it.
		this.setOutsideTouchable(false);
		this.setFocusable(false);

		firstMessageView = view.findViewById(R.id.pop_tv_message_1);
		secondMessageView = view.findViewById(R.id.pop_tv_message_2);
	}

	@Override
	protected void initEvents() {

	}

	public void showAtTop(View anchor) {
		// Places the popup at the top of the anchor's window, moved down by 300 pixels.
		showAtLocation(anchor, Gravity.TOP, 0, 300);
	}

	public void showTip(View anchor) { showAtTop(anchor); }

	@Override
	public void close() {
		super.close();
	}

	public void dismissTip() { close(); }

	public interface FirstClickListener {
		void onFirstClick();
	}

	public interface SecondClickListener {
		void onSecondClick();
	}
}
