/*
 * A loading dialog built from a fixed layout and dialog style, with an optional text label. The
 * constructor inflates the layout straight away, so the label can be set right after construction.
 * The label is filled either with free text through setMessage or with a preset string chosen by
 * ProgressType.
 */
package com.edu.pbl.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.edu.pblstudent.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProgressDialog extends Dialog {

    private TextView messageView;
    /**
     * Kept so setProgressType can look up string resources.
     */
    Context context;

    public ProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        initView();
    }


    private void initView() {
        setContentView(R.layout.dialog_progress);
        AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);
        messageView = (TextView) findViewById(R.id.tv_message);
    }

    /**
     * Null hides the label; any other string, including an empty one, is shown.
     */
    public void setMessage(String message){
        if (message != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Each type maps to one string resource, and the label is made visible after the switch.
     */
    public void setProgressType(ProgressType type){
        switch (type){
            case   loading :
                messageView.setText(context.getString(R.string.loading));
                break;
            case   submitting :
                messageView.setText(context.getString(R.string.submitting));
                break;
            case   downloading:
                messageView.setText(context.getString(R.string.downloading));
                break;

            case   deleting:
                messageView.setText(context.getString(R.string.deleting)) ;
                break;
        }

        messageView.setVisibility(View.VISIBLE);
    }

    public enum  ProgressType{
        loading,submitting,downloading,deleting
    }
}
