/*
 * Shows, and where allowed edits, a free-text process note for one employee in a class group.
 * onCreate reads the IDs and the isSelfClass flag, makes the screen editable with a save button or
 * read-only without one, wires keyboard scrolling for the input view, and loads the note. loadNote
 * fills the text box from the first returned record and keeps that record's ID in noteId. saveNote
 * sends noteId with the current text and closes the screen on success.
 */
package com.edu.pbl.ui.evaluate;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.view.IflyView;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.KeyboardScrollHandler;
import com.edu.pbl.utility.RequestSender;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkingNoteActivity extends BaseActivity implements View.OnClickListener{
    private int teamId;
    private int medicalClassId;
    private boolean isSelfClass = false;
    /**
     * Starts empty and is replaced only when loadNote gets at least one record, so saving after a
     * failed or empty load sends an empty ID.
     */
    private String noteId="";
    private String employeeId;

    private IflyView videoInputView;
    private ScrollView scrollView;
    private EditText noteEditText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_marking_note;
    }

    /**
     * Only the first element of data is used. An empty processNote leaves the box as it was, but
     * the record ID is still stored. The cursor is placed after the loaded text so the user can
     * keep typing from the end.
     */
    private void loadNote() {
        showProgress();
        RequestSender.getProcessNotes(teamId,medicalClassId,employeeId, this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject resp = (JSONObject) response;
                        if (resp.getBoolean("success")) {
                            JSONArray array = resp.getJSONArray("data");
                            if (array != null && array.length() > 0) {
                                String content = array.getJSONObject(0).getString("processNote");
                                if(content != null && !content.isEmpty()) {
                                    noteEditText.setText(content);
                                    noteEditText.setSelection(content.length());
                                }
                                noteId=array.getJSONObject(0).getString("ID");
                            }
                        } else {
                            ErrorDialogHelper.showRetryError(activity, resp);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    /**
     * The text is read when the save is triggered, so it sends whatever the box holds, including
     * an empty string. The screen closes only on a success response; on failure the text stays for
     * another try. hideProgress runs after every outcome.
     */
    private void saveNote() {
        showProgress();
        String content = noteEditText.getText().toString();
        RequestSender.setProcessNote(noteId, content, MarkingNoteActivity.this, new ResponseCallback() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    if (error != null) {
                        DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                    } else {
                        JSONObject resp = (JSONObject) response;
                        if (resp.getBoolean("success")) {
                            showToast("保存成功！");
                            finish();
                        } else {
                            ErrorDialogHelper.showRetryError(activity, resp);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(activity, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }
                hideProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Missing IDs default to 0 here, and isSelfClass defaults to true, so a caller that omits
        // that flag gets an editable screen.
        medicalClassId = getIntent().getIntExtra("medicalClassID", 0);
        teamId = getIntent().getIntExtra("teamId", 0);
        employeeId = getIntent().getStringExtra("employeeId");
        isSelfClass = getIntent().getBooleanExtra("isSelfClass",true);

        actionButton.setText("保存");
        actionButton.setTextColor(getResources().getColor(R.color.red_text));
        actionButton.setOnClickListener(this);
        noteEditText = (EditText) findViewById(R.id.et_marking_note_content);
        // On another class the note is read-only: the field is disabled, its hint cleared and the
        // save button removed, so saveNote cannot be reached.
        if(isSelfClass){
            noteEditText.setEnabled(true);
            actionButton.setVisibility(View.VISIBLE);
            setupToolbarWithText("other", "过程笔记", true);
        }else {
            noteEditText.setEnabled(false);
            actionButton.setVisibility(View.GONE);
            noteEditText.setHint("");
            setupToolbarWithText("white", "过程笔记", true);
        }

        videoInputView = (IflyView) findViewById(R.id.ifv_video_input);
        scrollView = (ScrollView) findViewById(R.id.sv_marking_note_bg);
        // One KeyboardScrollHandler instance receives both the layout changes of the background
        // layout and the input view's action events.
        KeyboardScrollHandler keyboardScrollHandler = new KeyboardScrollHandler(this, videoInputView, scrollView);
        RelativeLayout bg = (RelativeLayout) findViewById(R.id.rl_marking_note_bg);
        bg.addOnLayoutChangeListener(keyboardScrollHandler);

        videoInputView.setOnIflyActionListener(keyboardScrollHandler);

        // Runs last, after noteEditText is bound, because the load callback writes into that
        // field.
        loadNote();
    }

    @Override
    public void onClick(View v) {
        // Only a view with the ID btn_bar triggers a save.
        if(v.getId()==R.id.btn_bar){
            saveNote();
        }
    }
}
