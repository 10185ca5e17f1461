package com.edu.pbl.demo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.utility.DialogHelper;

/**
 * Demo that opens a confirm dialog right away, without setting a content layout.
 */
public class PopupDidlogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogConfig dialogConfig = new DialogConfig(this, "是否确认分组人数", "分组信息一旦确认无法更改", "确认分组");
        // The confirm callback has an empty body, so confirming runs no code of this activity.
        DialogHelper.showConfirmDialog(dialogConfig, new PopupAlertDialog.ConfirmListener() {
            @Override
            public void onConfirm() {

            }
        });
    }
}
