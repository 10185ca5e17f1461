/*
 * Shows its layout and then at once opens a dialog the user cannot cancel away. The dialog is
 * built from fixed text, a size of 14 and a grey colour, and gets no listener.
 */
package com.edu.pbl.demo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pblstudent.R;

public class ImageCheckActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_check);

        DialogConfig dialogConfig = new DialogConfig(this, "\u670d\u52a1\u5668\u7e41\u5fd9","\u8bf7\u91cd\u8bd5", "\u597d", "", 14, R.color.warmGrey);
        DialogHelper.showDialogNotCancelable(dialogConfig, null);

    }
}
