/*
 * Lets the user reorder, delete and add diagnosis entries before moving on to the analysis step.
 * onCreate copies the incoming sortList into editList with 1-based nums and pads it with blank
 * rows (num 0) to at least five. The rows are shown through an adapter that holds the same list
 * object, so swaps and removals in either place affect both. Long-press drag swaps two named rows,
 * and the swipe menu deletes a row, recording rows that already have an id in deletedEditList.
 * Tapping a blank row or the select view opens another screen with request code 2, and its result
 * replaces both lists. "Next" compacts the rows with getEditedList and starts
 * AnalysisProblemsActivity with request code 3; a RESULT_OK from it finishes this screen with
 * RESULT_OK as well.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.edu.pbl.ui.debrief.fargmentpackage.editdiagnosis.view.SwipeItemLayout;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pblstudent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditDiagnosisActivity extends BaseActivity implements View.OnLayoutChangeListener {
    private List<EditDiagnosisModel> editList;
    /**
     * Keeps the original order received from the caller so isSameAsSortList can tell whether
     * anything changed.
     */
    private List<EditDiagnosisModel> sortList=new ArrayList<>();
    /**
     * Accumulates only rows that already had a non-empty id, since blank or newly added rows have
     * nothing to delete on the server.
     */
    private List<EditDiagnosisModel> deletedEditList=new ArrayList<>();
    private TextView selectVindicateView;
    private EditDiagnosisAdapter adapter;
    private RecyclerView recyclerView;
    private String description;
    private int teamId;
    private int medicalClassId;
    private ArrayList<QuestionAnswerFileBean> analysisList;
    /**
     * Zero means not yet measured; getScreenHeight fills it on first use.
     */
    private int screenHeight;
    private int checkNum;
    private int medicalCaseScenarioId;
    private ArrayList<String> onlyOneReasonList=new ArrayList<>();
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_diagnosis;
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight() {
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
        }
        return screenHeight;
    }

    /**
     * 获取键盘会被弹出的阀值
     */
    private int getKeyboardThreshold() {
        // A layout height change larger than a quarter of the screen is treated as the keyboard
        // opening or closing. For a 1920 px screen the threshold is 480.
        return getScreenHeight() / 4;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped because they occur on the first layout pass. For example,
        // oldBottom 1800 and bottom 1000 give a shrink of 800, which is above 480, so the select
        // view is hidden while the keyboard is up; growing back by the same amount shows it again.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > getKeyboardThreshold())) {
            selectVindicateView.setVisibility(View.GONE);
        }else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > getKeyboardThreshold())) {
            selectVindicateView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 2 comes from AddDiagnosisActivity or SelectVindicateActivity, which return the
        // updated lists; code 3 comes from AnalysisProblemsActivity after a successful submit, and
        // is passed up the chain.
        switch (requestCode) {
            case 2:
                editList=new ArrayList<>();
                editList= (List<EditDiagnosisModel>) data.getSerializableExtra("editList");
                deletedEditList= (List<EditDiagnosisModel>) data.getSerializableExtra("deleteEditList");
                // The returned list holds only named rows, so blanks are appended again to restore
                // at least five rows. For example, 3 returned rows get 2 blanks with num 0.
                int a=5-editList.size();
                if(a>0){
                    for (int i = 0; i < a; i++) {
                        EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(0,"");
                        editList.add(editDiagnosisModel);
                    }
                }
                // Passing false rebuilds only the adapter; the layout manager, divider and touch
                // helper are already attached to the RecyclerView and would be duplicated
                // otherwise.
                setupRecyclerView(false);
                break;
            case 3:
            setResult(RESULT_OK);
            finish();
            break;
        }
    }

    /**
     * Caches the views of one item_right_menu row; deleteButton is the swipe-revealed menu and
     * sortButton is the drag handle.
     */
    private static class EditDiagnosisViewHolder extends RecyclerView.ViewHolder {
        private final SwipeItemLayout swipeLayout;
        private final View deleteButton;
        private final TextView numberText;
        private final TextView contentText;
        private final LinearLayout sortButton;
        EditDiagnosisViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeItemLayout) itemView.findViewById(R.id.swipe_layout);
            numberText = (TextView) itemView.findViewById(R.id.editDiagnosisNumber);
            contentText = (TextView) itemView.findViewById(R.id.diagnosisEdit);
            sortButton = (LinearLayout) itemView.findViewById(R.id.btnSort);
            LinearLayout editDiagnosisItem = (LinearLayout) itemView.findViewById(R.id.editDiagnosisItem);
            deleteButton = itemView.findViewById(R.id.right_menu);
        }
    }
    public interface ItemListener {
    }
    /**
     * items is the same list object as editList, so removals here and swaps in onMove change the
     * activity's list directly.
     */
    private class EditDiagnosisAdapter extends RecyclerView.Adapter<EditDiagnosisViewHolder> {

        private List<EditDiagnosisModel> items;
        private Context context;
        private float dimAlpha = 0.5f;
        EditDiagnosisAdapter(List<EditDiagnosisModel> items, Context context) {
            this.items = items;
            this.context = context;
        }
        public void setItemListener(ItemListener listener) {
        }

        /**
         * Drops rows with an empty name and renumbers the rest 1..n in display order, copying id
         * and vindicateDiagnosisID. For example, rows [A, "", B, "", ""] give [A(num 1), B(num
         * 2)]. This compacted copy is what every other screen receives.
         */
        public List<EditDiagnosisModel> getEditedList(){
            List<EditDiagnosisModel> editedList=new ArrayList<>();
            int a=1;
            for (int i = 0; i < items.size(); i++) {
                if(!items.get(i).getName().equals("")){
                    EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(items.get(i).getId(),a,items.get(i).getName());
                    editDiagnosisModel.setVindicateDiagnosisID(items.get(i).getVindicateDiagnosisID());
                    editedList.add(editDiagnosisModel);
                    a++;
                }
            }
            return editedList;
        }

        @Override
        public EditDiagnosisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_right_menu,
                    parent, false);
            return new EditDiagnosisViewHolder(view);
        }


        @Override
        public void onBindViewHolder(EditDiagnosisViewHolder holder, int position, List<Object> payloads) {
            // The two-argument onBindViewHolder that the superclass delegates to is empty, so all
            // binding happens in this method.
            super.onBindViewHolder(holder,position, payloads);
            if(payloads.isEmpty()) {
                holder.numberText.setText(position + 1 + "");
                // The view type is the row's num, so swiping is disabled only for a row whose num
                // is 6.
                boolean isLastItem = getItemViewType(position) == 6;
                holder.swipeLayout.setSwipeEnable(!isLastItem);
                holder.contentText.setText(items.get(position).getName());
                // Blank placeholder rows (num 0) hide the drag handle, appear dimmed and cannot be
                // deleted.
                if (items.get(position).getNum()==0){
                    holder.sortButton.setVisibility(View.INVISIBLE);
                    //修改deleteButton的颜色
                    holder.deleteButton.setAlpha(dimAlpha);
                    holder.contentText.setAlpha(dimAlpha);
                    holder.sortButton.setAlpha(dimAlpha);
                    holder.deleteButton.setBackgroundColor(context.getResources().getColor(R.color.warmGrey));//更改背景色
                    holder.deleteButton.setEnabled(false);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the live adapter position rather than the bound one, because
                        // deletions and drags shift rows after binding; NO_POSITION means the row
                        // is already leaving the list.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if(!items.get(position).getId().equals("")){
                            String vindicateDiagnosisID = items.get(position).getVindicateDiagnosisID();
                            EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(items.get(position).getId(), 0, items.get(position).getName());
                            editDiagnosisModel.setVindicateDiagnosisID(vindicateDiagnosisID);
                            deletedEditList.add(editDiagnosisModel);
                        }
                        // A blank row is appended for each removal so the row count stays the
                        // same. For example, deleting row 2 of 5 leaves 4 rows plus a trailing
                        // blank. The full refresh then renumbers every row.
                        items.remove(position);
                        EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(0, "");
                        items.add(editDiagnosisModel);
                        notifyDataSetChanged();

                    }
                });
                holder.contentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only blank rows react to a tap. It opens AddDiagnosisActivity with the
                        // compacted list and deletions under request code 2, so its result is
                        // handled the same way as the select screen's.
                        String name = items.get(position).getName();
                        if(name==null||name.isEmpty()) {
                            ArrayList<EditDiagnosisModel> list = new ArrayList<>();
                            List<EditDiagnosisModel> editedList = adapter.getEditedList();
                            Intent intent = new Intent(EditDiagnosisActivity.this, AddDiagnosisActivity.class);
                            intent.putExtra("teamId", teamId);
                            intent.putExtra("editList", (Serializable) editedList);
                            intent.putExtra("deleteEditList", (Serializable) deletedEditList);
                            intent.putExtra("medicalClassID", medicalClassId);
                            startActivityForResult(intent, 2);
                        }
                    }
                });
            }else{
                // Payload 5 is sent by onMove and refreshes only the row number, leaving the text
                // and listeners as they are.
                int pointNumber = (int) payloads.get(0);
                if (pointNumber==5){
                    holder.numberText.setText(position + 1 + "");
                }
            }
        }
        @Override
        public int getItemCount() {
            return items.size();
        }
        @Override
        public int getItemViewType(int position) {
            // Each distinct num is its own view type; all blank rows share type 0.
            return items.get(position).getNum();
        }
        @Override
        public void onBindViewHolder(EditDiagnosisViewHolder holder, final int position) {

        }
    }


    /**
     * 设置让 recyclerView 响应 item 移动的触摸帮助类
     */

    private void setupRecyclerView(boolean a) {
        // 创建Adapter，并指定数据集
        if (a) {
            // true only on the first setup from onCreate. It adds a vertical layout manager and
            // divider (orientation 1), and later attaches the drag helper.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
            recyclerView.addItemDecoration(itemDecoration);
        }

        // Each call replaces the adapter, always backed by the current editList object.
        adapter = new EditDiagnosisAdapter(editList, this);
        adapter.setItemListener(new ItemListener() {

        });
        recyclerView.setAdapter(adapter);
        // The touch helper is attached once, since attaching it again on rebuilds would add a
        // second drag handler.
        if (a) {
            //将recyclerView绑定一个可以上下拖动的touchHelper
            androidx.recyclerview.widget.ItemTouchHelper touchHelper = createItemTouchHelper();
            touchHelper.attachToRecyclerView(recyclerView);
        }
    }
    /**
     * Returns true only when both lists have the same size and the same names at every index, with
     * null treated as "". For example, sortList [A, B] against [B, A] gives false. The result is
     * sent to the next screen as the "check" extra.
     */
    private boolean isSameAsSortList(List<EditDiagnosisModel> editList){
        if(editList.size()<=sortList.size() && sortList.size()<=editList.size()) {
            if(editList.size()==sortList.size()){
                for (int i = 0; i < editList.size(); i++) {
                    String name = editList.get(i).getName();
                    String editName="";
                    if(name==null){
                        editName="";
                    }else{
                        editName=editList.get(i).getName();
                    }
                    String sortName="";
                    if(sortList.get(i).getName()!=null){
                        sortName = sortList.get(i).getName();
                    }
                    if(!editName.equals(sortName)){
                        return false;
                    }
                }
            }
        }else{
            return false;
        }
        return true;
    }
    private androidx.recyclerview.widget.ItemTouchHelper createItemTouchHelper() {
        androidx.recyclerview.widget.ItemTouchHelper.Callback touchCallback = new androidx.recyclerview.widget.ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
            @Override
            public int getMovementFlags(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder) {
                //拖拽的标志：支持向上、向下拖动
                final int dragFlags = 3;
                return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
            }
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Before moving, up to the first five visible rows have their text views made
                // non-focusable and the soft keyboard is hidden, so no text view keeps focus while
                // rows move.
                for (int i = 0; i < 5 && i < recyclerView.getChildCount(); i++) {
                    View childAt = recyclerView.getChildAt(i);
                    TextView diagnosisEdit = (TextView) childAt.findViewById(R.id.diagnosisEdit);
                    diagnosisEdit.setFocusable(false);
                    diagnosisEdit.setFocusableInTouchMode(false);
                    diagnosisEdit.requestFocus();
                    diagnosisEdit.findFocus();
                }
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean b = manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                //获取目标viewHolder的位置
                int targetPosition = target.getAdapterPosition();
                // Swaps only when both the dragged row and the target row have names, so blank
                // placeholders can never be dragged or used as a drop target.
                if(!editList.get(viewHolder.getAdapterPosition()).getName().equals("")&&!editList.get(targetPosition).getName().equals("")){
                    //获取拖动的viewHolder的位置
                    int adapterPosition = viewHolder.getAdapterPosition();
                    //改变数据集的顺序
                    Collections.swap(editList, adapterPosition, targetPosition);
                    //将原本的索引位置和目标位置互换
                    adapter.notifyItemMoved(adapterPosition, targetPosition);
                    //刷新两个item的序号
                    adapter.notifyItemChanged(adapterPosition,5);
                    // The two changed rows are rebound with payload 5 so only their numbers
                    // update, matching their new positions.
                    adapter.notifyItemChanged(targetPosition,5);

                }
                // The swap and notifications are already done above, so returning false keeps
                // onMoved from being called for this move.
                return false;
            }



            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder viewHolder1, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, viewHolder1, toPos, x, y);
            }
            // Never called, because getMovementFlags allows no swipe directions; deletion goes
            // through the swipe menu instead.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }
        };
        return new androidx.recyclerview.widget.ItemTouchHelper(touchCallback);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white","编辑诊断",true);
        teamId=getIntent().getIntExtra("teamId",0);
        medicalClassId=getIntent().getIntExtra("medicalClassID",0);
        analysisList=(ArrayList<QuestionAnswerFileBean>) getIntent().getSerializableExtra("analysisList");
        // sortList is iterated without a null check, so the caller must always supply it.
        sortList=(List<EditDiagnosisModel>)getIntent().getSerializableExtra("sortList");
        checkNum=getIntent().getIntExtra("checkNum",0);
        medicalCaseScenarioId=getIntent().getIntExtra("medicalCaseScenarioID",0);
        onlyOneReasonList=getIntent().getStringArrayListExtra("onlyOneReasonList");
        editList = new ArrayList<>();
        for (int i = 0; i < sortList.size(); i++) {
            String name = sortList.get(i).getName();
            String id = sortList.get(i).getId();
            // Nums start at 1 so named rows differ from blank rows, which have num 0 and are
            // dimmed and undeletable in the adapter.
            EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(id,i+1,name);
            editDiagnosisModel.setVindicateDiagnosisID(sortList.get(i).getVindicateDiagnosisID());
            editList.add(editDiagnosisModel);
        }
        // Pads to at least five rows; a list that already has five or more entries gets no blanks.
        int a=5-editList.size();
        if(a>0){
            for (int i = 0; i < a; i++) {
                EditDiagnosisModel editDiagnosisModel = new EditDiagnosisModel(0,"");
                editList.add(editDiagnosisModel);
            }
        }
        description=getIntent().getStringExtra("description");
        recyclerView=(RecyclerView)findViewById(R.id.editDiagnosisList);
        selectVindicateView=(TextView)findViewById(R.id.selectVindicate);
        LinearLayout swipe=(LinearLayout) findViewById(R.id.swipeMenuRecyclerViewLinearLayout);

        setupRecyclerView(true);

        actionButton.setText("下一步");
        actionButton.setTextColor(getResources().getColorStateList(R.color.red_text));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<EditDiagnosisModel> list = new ArrayList<>();
                List<EditDiagnosisModel> editedList = adapter.getEditedList();
                Intent intent = new Intent(EditDiagnosisActivity.this, AnalysisProblemsActivity.class);
                intent.putExtra("teamId",teamId);
                intent.putExtra("medicalClassID",medicalClassId);
                intent.putExtra("description",description);
                intent.putExtra("analysisList",analysisList);
                intent.putExtra("editList",(Serializable)editedList);
                intent.putExtra("deleteEditList",(Serializable)deletedEditList);
                intent.putExtra("checkNum",checkNum);
                // The next screen learns whether names or order differ from the original list,
                // comparing the compacted rows against sortList.
                intent.putExtra("check",isSameAsSortList(editedList));
                intent.putExtra("medicalCaseScenarioID",medicalCaseScenarioId);
                intent.putExtra("onlyOneReasonList",onlyOneReasonList);
                // Request code 3, so a successful submit further down the chain finishes this
                // screen through onActivityResult.
                startActivityForResult(intent,3);
            }
        });
        selectVindicateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<EditDiagnosisModel> list = new ArrayList<>();
                List<EditDiagnosisModel> editedList = adapter.getEditedList();
                Intent intent = new Intent(EditDiagnosisActivity.this, SelectVindicateActivity.class);
                intent.putExtra("teamId",teamId);
                intent.putExtra("editList",(Serializable)editedList);
                intent.putExtra("deleteEditList",(Serializable)deletedEditList);
                intent.putExtra("medicalClassID",medicalClassId);
                startActivityForResult(intent,2);
            }
        });
        // Lets onLayoutChange see root resizes caused by the keyboard.
        RelativeLayout addOnLayoutChangeListener = (RelativeLayout) findViewById(R.id.rRootLayout);
        addOnLayoutChangeListener.addOnLayoutChangeListener(this);

    }
}
