/*
 * Lets the user edit the diagnoses filed under one named entry of a team and save the changes as a
 * single batch. onCreate reads the launch extras and starts loadDiagnoses, which fills allItems
 * with every team diagnosis and displayedItems with those whose vindicateName matches the title,
 * then creates the adapter. Typed or voice input goes through addDiagnosisFromInput, and row
 * removal goes through the adapter. Both record pending changes in newDiagnoses and deletedIds,
 * which the save button turns into one JSON array for submitDiagnoses. A layout listener on the
 * root view hides the voice panel when the soft keyboard appears.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editvindicate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.MyLayoutManager;
import com.edu.pbl.ui.voice.VoiceInputHelper;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.AnimationUtil;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.UserApi;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditVindicateActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener  {
    /**
     * Every diagnosis loaded for the team, whatever its name, plus locally added ones with ID -1;
     * duplicate checks compare input text against this list.
     */
    private List<DiagnosisItem> allItems;
    /**
     * Rows the adapter shows: loaded items matching the title, plus items added or restored in
     * this session.
     */
    private List<DiagnosisItem> displayedItems;
    /**
     * Texts not yet on the server; each becomes one addDiagnosis action on save.
     */
    private List<String> newDiagnoses; //add item
    /**
     * Server IDs removed in this session; each becomes one deleteByID action on save.
     */
    private List<Integer> deletedIds;  //delete item
    private int vindicateId;
    private int medicalClassId;
    private int medicalClassGroupId;
    private String vindicateName;
    //UI
    private RecyclerView recyclerView;
    private TextView saveView;
    private EditText inputEdit;
    private Button editVoiceButton;
    private Button showVoiceButton;
    private Button showTextButton;
    private Button sendButton;
    private RelativeLayout voicePanel;
    private DiagnosisAdapter adapter;

    /**
     * Keyboard detection threshold for onLayoutChange; a 1920 px tall screen gives 480.
     */
    private int quarterScreenHeight() {
        return getScreenHeight() / 4;
    }

    private int screenHeight = 0; //屏幕高度

    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight() {
        // Zero means not measured yet, so the display metrics are read once and cached.
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        }
        return screenHeight;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_vindicate;
    }

    /**
     * Converts dp to pixels with the display density and truncates; 10 dp at density 3.0 gives 30.
     */
    private int dpToPx2(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                this.getResources().getDisplayMetrics());
    }


    private void loadDiagnoses(int medicalClassID,int medicalClassGroupID) {

        // Any exception while handling the response, such as a missing key or a failed cast, falls
        // to the catch below and shows the same busy dialog as a network error.
        ApiRequests.loadTeamDiagnoses(medicalClassID, medicalClassGroupID, this, new Callback2() {

            @Override
            public void onResult(Object result, final Exception error) {
                try {
                    if (error != null) {
                        DialogConfig config = new DialogConfig(EditVindicateActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);

                        DialogHelper.showDialogNotCancelable(config, null);
                    } else {

                        final JSONObject jsonObject = (JSONObject) result;

                        if (jsonObject.getBoolean("success")) {
                            new LinkedList<>();

                            final JSONArray listJson = jsonObject.getJSONArray("data");
                            Log.i("1--responseDataList--1",listJson.toString());

                            if (listJson != null) {

                                displayedItems = new ArrayList<>();
                                allItems = new ArrayList<>();

                                // Every element goes into allItems, and matching ones also go into
                                // displayedItems as a separate DiagnosisItem with the same ID.
                                for (int i = 0; i < listJson.length(); i++) {

                                    if(listJson.getJSONObject(i).getString("vindicateName").equals(vindicateName)){

                                        String diagnosis = listJson.getJSONObject(i).getString("diagnosis");
                                        int ID = listJson.getJSONObject(i).getInt("ID");

                                        displayedItems.add(new DiagnosisItem(diagnosis, ID));
                                    }

                                    String diagnosis = listJson.getJSONObject(i).getString("diagnosis");
                                    int ID = listJson.getJSONObject(i).getInt("ID");

                                    allItems.add(new DiagnosisItem(diagnosis, ID));

                                }

                                // The adapter is only ever created here, so until a load succeeds
                                // it stays null and addDiagnosisFromInput rejects all input.
                                MyLayoutManager layoutManager = new MyLayoutManager();
                                recyclerView.addItemDecoration(new SpaceItemDecoration(dpToPx2(10)));
                                recyclerView.setLayoutManager(layoutManager);
                                adapter = new DiagnosisAdapter();
                                recyclerView.setAdapter(adapter);
                            }

                        } else {
                            ErrorDialogHelper.showRetryError(EditVindicateActivity.this, jsonObject);
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e1.getMessage());
                    DialogConfig config = new DialogConfig(EditVindicateActivity.this, "服务器繁忙", "请重试", "好");
                    DialogHelper.showDialogNotCancelable(config, null);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The launching intent must carry title, vindicateID, medicalClassID and teamId; teamId
        // supplies the group ID used in every request.
        Bundle bundle = getIntent().getExtras();
        vindicateName = bundle.getString("title");
        vindicateId = bundle.getInt("vindicateID");
        medicalClassId = bundle.getInt("medicalClassID");
        medicalClassGroupId = bundle.getInt("teamId");


        setupToolbarWithText("other", vindicateName, true);

        // Created before the load so the save button and the row delete handler always find
        // non-null lists.
        deletedIds = new ArrayList<>();
        newDiagnoses = new ArrayList<>();

        RelativeLayout bar = (RelativeLayout) findViewById(R.id.barEditVindicate);
        inputEdit = (EditText) findViewById(R.id.vindicateAddEdit);
        saveView = (TextView) bar.findViewById(R.id.btn_bar);
        saveView.setText("保存");
        saveView.setTextColor(getResources().getColorStateList(R.color.red_text));


        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewEditVindicate);
        editVoiceButton = (Button) findViewById(R.id.btnEditVoiveVindicate);
        showVoiceButton = (Button) findViewById(R.id.btnVoiveText);
        showTextButton = (Button) findViewById(R.id.btnTextVoive);
        sendButton = (Button) findViewById(R.id.btnSendVindicate);
        voicePanel = (RelativeLayout) findViewById(R.id.llVoive);


        // Binds the voice button to the input field; the helper is not kept in a field.
        VoiceInputHelper voiceInputHelper = new VoiceInputHelper(this, inputEdit, editVoiceButton);
        //初始化一个数据源（病历）


        loadDiagnoses(medicalClassId, medicalClassGroupId);



        showVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first and the panel shown 200 ms later, so the panel
                // appears after the keyboard has gone instead of while the layout is still
                // shifting.
                toggleKeyboard(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voicePanel.setVisibility(View.VISIBLE);
                        voicePanel.setAnimation(AnimationUtil.getAnimation());
                        showVoiceButton.setVisibility(View.GONE);
                        showTextButton.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        });
        showTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reverse switch hides the panel at once and brings the keyboard back.
                voicePanel.setVisibility(View.GONE);
                showTextButton.setVisibility(View.GONE);
                showVoiceButton.setVisibility(View.VISIBLE);
                toggleKeyboard(true);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDiagnosisFromInput();
                toggleKeyboard(false);
            }
        });


        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds one array with all deletions first, then all additions, each carrying
                // employee, class and group IDs; additions also carry vindicateID and a showOrder
                // of 1. If put throws, the partly filled object is still appended.
                JSONObject jsonObject;
                JSONArray jsonArray = new JSONArray();

                if(deletedIds.size() > 0){

                    for (int i = 0; i < deletedIds.size(); i++){
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action","deleteByID");
                            jsonObject.put("ID",deletedIds.get(i));
                            jsonObject.put("employeeID", UserPrefs.getEmployeeId());
                            jsonObject.put("medicalClassID",medicalClassId);
                            jsonObject.put("medicalClassGroupID", medicalClassGroupId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                }

                if (newDiagnoses.size() > 0){
                    for(int i = 0; i < newDiagnoses.size(); i++){

                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action","addDiagnosis");
                            jsonObject.put("vindicateID",vindicateId);
                            jsonObject.put("employeeID", UserPrefs.getEmployeeId());
                            jsonObject.put("medicalClassID",medicalClassId);
                            jsonObject.put("medicalClassGroupID", medicalClassGroupId);
                            jsonObject.put("showOrder",1);
                            jsonObject.put("diagnosis",newDiagnoses.get(i));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jsonObject);
                    }
                }
                // With no pending changes nothing is sent and the activity stays open.
                if(newDiagnoses.size() > 0 || deletedIds.size() > 0){

                    submitDiagnoses(jsonArray);
                }

            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // IME Send or Done, or a hardware Enter key-down, adds the text; the return value
                // reports the action as consumed only when an item was added.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    return addDiagnosisFromInput();
                } else if (event != null) {
                    if (KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()) {
                        return addDiagnosisFromInput();
                    }
                }
                return false;
            }
        });


        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        // The root's bottom edge moves when the soft keyboard resizes the window; onLayoutChange
        // uses that to detect the keyboard.
        relativeLayout.addOnLayoutChangeListener(this);

        inputEdit.requestFocus();

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A shrink of more than a quarter of the screen counts as the keyboard opening, so the
        // voice panel is closed; e.g. on a 1920 px screen a bottom going from 1800 to 1000 is 800
        // > 480. Zero bottoms from the first layout are ignored, and growth changes nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > quarterScreenHeight())) {
            voicePanel.setVisibility(View.GONE);
            showTextButton.setVisibility(View.GONE);
            showVoiceButton.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > quarterScreenHeight())) {

        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns true only when the input produced a shown row, either a new item or a restored
     * deleted one.
     */
    private boolean addDiagnosisFromInput() {

        String input = inputEdit.getText().toString();
        int numberOfUnits = UserApi.countTextUnits(input);

        // Only the exact empty string is rejected here; whitespace-only text goes on to the later
        // checks.
        if(input.equals("")){

            showToast(getResources().getString(R.string.toast_diagnosis_null));
            return false;

        } else {
            // The 50-unit limit uses UserApi's own counting, not the string length.
            if (numberOfUnits > 50) {

                String title = "Oops！您提交的内容太长了！";
                String message = "请精简内容";
                String button1String = "好";

                DialogConfig config = new DialogConfig(EditVindicateActivity.this, title, message, button1String);

                DialogHelper.showDialogNotCancelable(config, null);

                return false;
            } else {
                //判断已有的allItems中是否有输入的字段
                boolean isNoSame = true; // true:不重复
                boolean isDeleted = true;
                int newId = -1;  //新添加的条目ID
                // A null adapter means the load has not succeeded yet, so the input is refused and
                // left in the field.
                if (adapter == null) {
                    return false;
                }
                // Exact text match against every team diagnosis, including those under other
                // names; if several match, newId keeps the last index.
                if(allItems.size() != 0){
                    for(int i = 0; i < allItems.size(); i++){
                        if(allItems.get(i).getDiagnosis().equals(input)){
                            isNoSame = false;
                            newId = i;
                        }
                    }
                }

                // If the matching item's server ID was queued for deletion, the queue entry is
                // dropped and isDeleted becomes false, which marks this as a restore. Local items
                // have ID -1, which deletedIds never holds, so a local duplicate stays isDeleted =
                // true.
                if(newId != -1){
                    isDeleted = true;
                    for(int i = 0; i < deletedIds.size(); i++){
                        if (deletedIds.get(i) == allItems.get(newId).getId()){

                            deletedIds.remove(i);
                            isDeleted=false;

                        }
                    }
                }

                //isNoSame=true，不重复,上传到服务器
                if (isNoSame){

                    newDiagnoses.add(input);

                    inputEdit.setText("");

                    displayedItems.add(new DiagnosisItem(input, -1));
                    allItems.add(new DiagnosisItem(input, -1));
                    adapter.notifyDataSetChanged();
                    return true;
                } else{
                    // An existing text that was not deleted is rejected with a toast, and the
                    // field keeps the input.
                    if(isDeleted){
                        showToast("诊断信息\""+input+"\"已存在");
                        return false;
                    }

                    // Restoring re-shows the same allItems entry and queues no addition, because
                    // the server copy is kept once its deletion is cancelled.
                    displayedItems.add(allItems.get(newId));

                    inputEdit.setText("");

                    adapter.notifyDataSetChanged();
                    return true;
                }
            }
        }
    }


    /**
     * Shows displayedItems. Each row's delete button edits the pending-change lists directly, so
     * the adapter and the save handler depend on the same shared state.
     */
    class DiagnosisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return displayedItems.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final DiagnosisViewHolder diagnosisViewHolder = (DiagnosisViewHolder) holder;

            TextView contentText = diagnosisViewHolder.contentText;
            LinearLayout clean = diagnosisViewHolder.cleanLayout;

            contentText.setText(displayedItems.get(position).getDiagnosis());

            clean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A server item only has its ID queued and stays in allItems, so typing the
                    // same text again restores it instead of re-adding it.
                    if (displayedItems.get(position).getId() != -1) {

                        deletedIds.add(displayedItems.get(position).getId()); //记录要删除条目的ID


                    } else {
                        // A local item is matched by text, and the last match is removed from
                        // newDiagnoses and from allItems, so the text is not uploaded and may be
                        // entered again.
                        int removeNewId = -1;
                        int removeAllId = -1;
                        for (int i = 0; i < newDiagnoses.size(); i++) {
                            if (newDiagnoses.get(i).equals(displayedItems.get(position).getDiagnosis())) {
                                removeNewId = i;
                            }
                        }

                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).getDiagnosis().equals(displayedItems.get(position).getDiagnosis())) {
                                removeAllId = i;
                            }
                        }
                        if(removeNewId != -1){
                            newDiagnoses.remove(removeNewId);
                        }

                        if(removeAllId != -1){
                            allItems.remove(removeAllId);
                        }
                    }

                    // The position captured at bind time stays valid because notifyDataSetChanged
                    // rebinds every row after each removal.
                    displayedItems.remove(position);
                    notifyDataSetChanged();
                }
            });


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's own layout parameters are not applied
            // against the RecyclerView.
            View v = View.inflate(EditVindicateActivity.this, R.layout.layout_edit_vindicate, null);
            return new DiagnosisViewHolder(v);
        }

        class DiagnosisViewHolder extends RecyclerView.ViewHolder {
            private TextView contentText;
            private LinearLayout cleanLayout;

            /**
             * Looks up the row's text and delete views once so onBindViewHolder can reuse them.
             */
            public DiagnosisViewHolder(View intemView) {
                super(intemView);
                contentText = (TextView) intemView.findViewById(R.id.tvEdit);
                cleanLayout = (LinearLayout) intemView.findViewById(R.id.editClean);
            }
        }
    }
    //提交新增和删除的诊断
    private void submitDiagnoses(JSONArray jsonArray){
        // Posts the whole batch in one request; on success the activity returns RESULT_OK and
        // closes, otherwise it stays open with the pending lists unchanged so the user can save
        // again.
        showProgressOfType(ProgressDialog.ProgressType.submitting);

        ApiRequests.updateVindicateDiagnoses(jsonArray,EditVindicateActivity.this, new Callback2() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogConfig config = new DialogConfig(EditVindicateActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);

                    } else {
                        JSONObject jsonObject = (JSONObject) result;

                        if (jsonObject.getBoolean("success")) {
                            showToast("编辑成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ErrorDialogHelper.showRetryError(EditVindicateActivity.this, jsonObject);
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e1.getMessage());
                    DialogConfig config = new DialogConfig(EditVindicateActivity.this, "服务器繁忙", "请重试", "好");
                    DialogHelper.showDialogNotCancelable(config, null);
                }
                // Runs after every outcome, including the catch branch, so the progress dialog is
                // always dismissed.
                hideProgress();
            }

        });

    }
}
