/*
 * Demo screen that hands keyboard-driven scrolling to one KeyboardScrollHandler. The handler gets
 * layout changes of the root relative layout and actions from the IflyView, and it was given the
 * ScrollView it works on.
 */
package com.edu.pbl.demo;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.utility.KeyboardScrollHandler;
import com.edu.pblstudent.R;

public class KeyBoardControl2Activity extends BaseActivity {

    private ScrollView scrollView;
    private IflyView iflyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("red","Keyborad2",false);
        scrollView = (ScrollView) findViewById(R.id.svView);
        EditText edtSource = (EditText) findViewById(R.id.answer_edt_source);
        EditText edtResult = (EditText) findViewById(R.id.answer_edt_result);
        iflyView = (IflyView) findViewById(R.id.myIflyView);
        // The handler is built before either registration because both registrations below pass
        // this same instance. The activity keeps no other reference to it.
        KeyboardScrollHandler keyboardScrollHandler = new KeyboardScrollHandler(this,iflyView,scrollView);

        RelativeLayout relativeLayout = findViewById(R.id.activity_key_board_control2_relate);
        relativeLayout.addOnLayoutChangeListener(keyboardScrollHandler);
        iflyView.setOnIflyActionListener(keyboardScrollHandler);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_key_board_control2;
    }
}
