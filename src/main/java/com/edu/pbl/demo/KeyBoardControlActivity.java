/*
 * Keyboard-handling demo for a chat-style list. Touching the input shrinks the RecyclerView to a
 * weighted height, then scrolls it and hides a test button. Every layout change of the list
 * compares its real height with the height left after the status bar and the fixed views. When the
 * list grows taller than that by more than 10 dp, the test button comes back. The touch listener
 * and the layout listener both act on the same testButton visibility, each through a 200 ms
 * delayed post on the input field.
 */
package com.edu.pbl.demo;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.Message;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.MessageAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.TextMessage;
import com.edu.pbl.utility.ScrollSpeedLinearLayoutManger;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardControlActivity extends BaseActivity implements MessageAdapter.MentionListener {

    private RecyclerView recyclerView;
    private EditText inputEditText;
    private Button testButton;
    private Button testButton2;
    private MessageAdapter adapter;
    private List<Message> messages = new ArrayList<Message>();
    private RelativeLayout keyboardBar;

    /**
     * Reads the platform dimen named status_bar_height. getIdentifier returns 0 when no such
     * resource exists, and then the method returns 0 instead of looking up a size.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("red","Keyborad",false);
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        keyboardBar = (RelativeLayout) findViewById(R.id.keyboardBar);
        inputEditText = (EditText) findViewById(R.id.etInput);
        // The listener is registered before testButton is assigned a few lines below, but it only
        // runs on a later touch, after onCreate has finished.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                System.out.println("-----------event.getAction(): " + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Height 100 with weight 1 lets the parent LinearLayout give the list whatever
                    // space the other children leave, so the list can shrink when the keyboard
                    // takes room.
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100, 1);
                    recyclerView.setLayoutParams(layoutParams);
                    
                    // The 200 ms delay gives the relayout time to happen before scrolling.
                    // Position 1000 lies far past the 15 items added below.
                    inputEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //刷新界面代码...
                            System.out.println("-------------goto");

                            recyclerView.smoothScrollToPosition(1000);
                            testButton.setVisibility(View.GONE);

                        }
                    }, 200);
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // touch itself, for example taking focus.
                return false;
            }
        });
        testButton = (Button) findViewById(R.id.ebtnTest);
        testButton2 = (Button) findViewById(R.id.ebtnTest2);

        // Only logs the first test button's current height, which is useful for checking the
        // GONE/VISIBLE toggling.
        testButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("-----------ebtnTest height:" + testButton.getHeight());


            }
        });
        ScrollSpeedLinearLayoutManger scrollLinearLayoutManger= new ScrollSpeedLinearLayoutManger(this);
        recyclerView.setLayoutManager(scrollLinearLayoutManger);
        // The list is filled with 15 fixed TextMessage items, texts "1" to "15". Only the first
        // constructor argument varies, between 0 and 1.
        adapter = new MessageAdapter(this, 2);
        recyclerView.setAdapter(adapter);
        TextMessage message1 = new TextMessage(0, 0, "Mr A", "0", "1", "X100001", "0");
        message1.setText("1");
        messages.add(message1);
        TextMessage message2 = new TextMessage(1, 0, "Mr A", "0", "1", "X100001", "0");
        message2.setText("2");
        messages.add(message2);
        TextMessage message3 = new TextMessage(1, 0, "Mr A", "0", "1", "X100001", "0");
        message3.setText("3");
        messages.add(message3);
        TextMessage message4 = new TextMessage(1, 0, "Mr A", "0", "1", "X100001", "0");
        message4.setText("4");
        messages.add(message4);
        TextMessage message5 = new TextMessage(0, 0, "Mr A", "0", "1", "X100001", "0");
        message5.setText("5");
        messages.add(message5);
        TextMessage message6 = new TextMessage(0, 0, "Mr A", "0", "1", "X100001", "0");
        message6.setText("6");
        messages.add(message6);
        TextMessage message7 = new TextMessage(0, 0, "Mr A", "0", "1", "X100001", "0");
        message7.setText("7");
        messages.add(message7);
        TextMessage message8 = new TextMessage(0, 0, "Mr A", "0", "1", "X100001", "0");
        message8.setText("8");
        messages.add(message8);
        TextMessage message9 = new TextMessage(1, 0, "Mr A", "0", "1", "X100001", "0");
        message9.setText("9");
        messages.add(message9);
        TextMessage message10 = new TextMessage(1, 0, "Mr A", "0", "1", "X100001", "0");
        message10.setText("10");
        messages.add(message10);
        TextMessage message11 = new TextMessage(0, 0, "Mr A", "0", "1", "X100001", "0");
        message11.setText("11");
        messages.add(message11);
        TextMessage message12 = new TextMessage(0, 0, "Mr A", "0", "1", "X100001", "0");
        message12.setText("12");
        messages.add(message12);
        TextMessage message13 = new TextMessage(0, 0, "Mr A", "0", "1", "X100001", "0");
        message13.setText("13");
        messages.add(message13);
        TextMessage message14 = new TextMessage(1, 0, "Mr A", "0", "1", "X100001", "0");
        message14.setText("14");
        messages.add(message14);
        TextMessage message15 = new TextMessage(1, 0, "Mr A", "0", "1", "X100001", "0");
        message15.setText("15");
        messages.add(message15);
        // setMessages alone does not redraw the list, so notifyDataSetChanged follows it.
        adapter.setMessages(messages);
        adapter.notifyDataSetChanged();
        // Runs after every layout pass of the list, including the shrink caused by the touch
        // listener and any resize when the window changes height.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                int screenHeight = metrics.heightPixels;
                float density = metrics.density;
                float barHeight = getStatusBarHeight(KeyBoardControlActivity.this);
                float textFileHeight = inputEditText == null ? 0 : inputEditText.getHeight();
                float textFileHeight22 = testButton == null ? 0 : testButton.getHeight();
                float textFileHeight2222 = testButton2 == null ? 0 : testButton2.getHeight();
                float keyboardBarHeight = keyboardBar == null ? 0 : keyboardBar.getHeight();
                // Example: screen 1920, status bar 72, input 120, buttons 144 each and bar 96 give
                // needHeight 1920 - 72 - 120 - 144 - 144 - 96 = 1344 px. Any view still null
                // counts as 0.
                float needHeight = screenHeight - barHeight - textFileHeight - textFileHeight22 - textFileHeight2222 - keyboardBarHeight;
                int realHeight = 0;
                if (recyclerView != null) {
                    realHeight = recyclerView.getHeight();
                }

                System.out.println("----------screenHeight: " + screenHeight);
                System.out.println("----------statusBarHeight: " + barHeight);
                System.out.println("----------textFieldHeight: " + textFileHeight);
                System.out.println("----------btnHeight: " + textFileHeight22);
                System.out.println("----------btnHeight2: " + textFileHeight2222);
                System.out.println("----------btnHeight2: " + textFileHeight2222);
                System.out.println("----------keyboardBarHeight: " + keyboardBarHeight);
                System.out.println("----------expectedHeight: " + needHeight);


                System.out.println("-----------realHeight:" + realHeight);
                // Ten density-independent pixels in px. Density 3 gives 30, so a real height of
                // 1400 against 1344 (difference 56) passes the test below.
                float jishu = 10f * density;
                // A zero bottom on either side skips the first layout, where oldBottom is still 0.
                // Only an upward or downward change in the list's bottom edge is acted on.
                if (oldBottom != 0 && bottom != 0 && oldBottom > bottom) {
                    System.out.println("------------- 向上：oldBottom: " + oldBottom + ", bottom: " + bottom);
                } else if (oldBottom != 0 && bottom != 0 && bottom > oldBottom) {
                    System.out.println("------------- 向下：oldBottom: " + oldBottom + ", bottom: " + bottom);

                    // Only when the list grows, and its real height beats the expected height by
                    // more than the 10 dp margin, is the hidden test button shown again after the
                    // same 200 ms delay.
                    if (realHeight - needHeight > jishu) {
                        System.out.println("------------- 需要显示隐藏button：");
                        inputEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //刷新界面代码...
                                testButton.setVisibility(View.VISIBLE);

                            }
                        }, 200);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_key_board_control;
    }

    /**
     * These lifecycle overrides only forward to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Mention callback required by MessageAdapter.MentionListener. Mentions from the adapter are
     * ignored here.
     */
    @Override
    public void onMention(String fullname, String id, String isTeacher) {

    }
}
