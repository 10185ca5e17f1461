// Stand-in for the zxing-lib QR module's CaptureFragment (module not served by any registry). The
// live camera preview is a device and is not rebuilt: the fragment shows the layout it was given
// (or a note) and never reports a scan; images are decoded through CodeUtils.analyzeBitmap.
package com.zxing.lib.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args != null ? args.getInt(CodeUtils.LAYOUT_ID, 0) : 0;
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        TextView note = new TextView(inflater.getContext());
        note.setGravity(Gravity.CENTER);
        note.setTextColor(Color.WHITE);
        note.setBackgroundColor(Color.BLACK);
        note.setText("相机扫描不可用，请从相册选择二维码图片");
        return note;
    }
}
