/*
 * Shows one homework question with its shared answer, keywords and student answers, and turns the
 * user's taps into editor launches or server requests. bindViews reads the HomeWorkModel and the
 * class and team ids from the arguments. It sets each view's visibility and content from AppUtils
 * role checks against managerId, from whether this is the student app, and from
 * medicalClassStatus, where 2 locks editing. The resolve and cancel requests share
 * requestCallback, and a successful result calls the RefreshListener so the host can reload.
 * bindViews runs from onViewCreated because it needs the views that onCreateView finds.
 */
package com.edu.pbl.ui.homework.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.adapter.HomeworkAnswerAdapter;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.AllAnswerQuestionActivity;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.AdviceAvatarAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.adapter.AnswerImageAdapter;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.homework.answer.AnswerHomeWorkActivity;
import com.edu.pbl.ui.homework.info.AdviceOriginInfo;
import com.edu.pbl.ui.homework.info.AllAnswerInfo;
import com.edu.pbl.ui.homework.info.AnswerBean;
import com.edu.pbl.ui.homework.info.HomeWorkModel;
import com.edu.pbl.ui.widget.MultipleGroupView;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.RequestHelper;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeWorkDetailFragment extends Fragment implements View.OnClickListener {

    private TextView questionText;
    private ImageView questionAvatar;
    private TextView questionTypeIcon;
    private ImageView editOrDeleteIcon;
    private ImageView solveIcon;
    private TextView solveLabel;

    private MultipleGroupView keywordGroup;

    private TextView allAnswerText;
    private RelativeLayout allAnswerBg;
    private ImageView allAnswerCreatorAvatar;
    private TextView allAnswerCreatorName;
    private ImageView allAnswerEditIcon;
    private RecyclerView answerFileList;
    private RecyclerView answerAvatarList;
    private TextView allAnswerAddText;

    private RecyclerView studentAnswerList;

    private LinearLayout noAnswerBg;
    private TextView noAnswerText;

    private TextView answerButton;

    /**
     * Defaults to 0 when no arguments are given; the value 2 hides the solve and edit controls and
     * the add-shared-answer text.
     */
    private int medicalClassStatus = 0;
    /**
     * Set only in bindViews from the "homeWorkModel" argument; every click handler and adapter
     * callback reads it, so the fragment assumes that argument is present.
     */
    private HomeWorkModel homeWorkModel;
    private String managerId;
    private int teamId;
    private int medicalClassId;
    /**
     * May be null when the no-argument constructor is used, so every call site checks it first.
     */
    private RefreshListener refreshListener;

    public HomeWorkDetailFragment(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Fragments recreated by the framework go through this public no-argument constructor, and
     * they get no refresh listener.
     */
    public HomeWorkDetailFragment() {
        this(null);
    }


    /**
     * Receives the copy, edit and delete actions from each row of the student answer list built at
     * the end of bindViews.
     */
    HomeworkAnswerAdapter.OnAnswerActionListener answerListener = new HomeworkAnswerAdapter.OnAnswerActionListener() {

        @Override
        public void onCopy(AnswerBean answer) {
            // When a shared answer is already committed (isCommitted == 1), the user must confirm
            // overwriting it first; otherwise the copy opens at once. Both paths pass isCopy =
            // true.
            if (homeWorkModel.getIsCommitted() == 1) {
                DialogHelper.showConfirmDialog(
                        new DialogConfig(getContext(), "提示", "确认覆盖已有作业共识？", "确 认", "取 消", 14, R.color.warmGrey),
                        new PopupAlertDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                openAnswerForCopy(answer, true);
                            }
                        });
            } else {
                openAnswerForCopy(answer, true);
            }
        }

        @Override
        public void onEdit(AnswerBean answerBean) {
            // Edit mode sends the whole answer as Gson JSON together with flag 1 and the answer's
            // own ID; openAnswerHomeWork sends neither.
            Intent data = new Intent();
            data.putExtra("answerBean", new Gson().toJson(answerBean));
            data.putExtra("question", homeWorkModel.getQuestion());
            data.putExtra("flag", 1);
            data.putExtra("ID", answerBean.getID());
            AnswerHomeWorkActivity.launchForResult(HomeWorkDetailFragment.this.getActivity(), data);
        }

        @Override
        public void onDelete(AnswerBean answerBean) {
            // No request is sent here; the host is only asked to reload so that the list reflects
            // the deletion.
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    };

    /**
     * Shared by the cancel request in onEditOrDelete and the resolve request in toggleSolved. A
     * transport exception shows a non-cancelable "retry" dialog. success == true triggers a
     * refresh, and success == false goes to ErrorDialogHelper. A failed cast or a missing
     * "success" key lands in the catch and shows the same retry dialog.
     */
    ResponseCallback requestCallback = new ResponseCallback() {
        @Override
        public void onResult(Object response, Exception e) {
            try {
                if(e!=null){
                    DialogHelper.showDialogNotCancelable(new DialogConfig(getContext(),"服务器繁忙","请重试","好",""
                            ,14, R.color.warmGrey),null);
                }else {
                    JSONObject result = (JSONObject) response;
                    if (result.getBoolean("success")) {
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else {
                        ErrorDialogHelper.showRetryError(getContext(), result);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                DialogHelper.showDialogNotCancelable(new DialogConfig(getContext(),"服务器繁忙","请重试","好")
                        ,null);
            }
        }
    };

    /**
     * Fills the model's AllAnswerInfo with the chosen answer before opening the shared-answer
     * editor. The answer's text becomes the common view, the current files move to fileDelList,
     * and the answer's files become fileList. The supporter list is replaced by a single entry
     * holding the answer author's avatar and employee ID.
     */
    private void openAnswerForCopy(AnswerBean answer, boolean isCopy) {
        Intent data = new Intent(getContext(), AllAnswerQuestionActivity.class);
        AllAnswerInfo info = homeWorkModel.getCommonViewObject();
        info.setCommonView(answer.getAnswer());
        // fileDelList is taken from fileList before fileList is overwritten with the answer's
        // files.
        info.setFileDelList(info.getFileList());
        info.setFileList(answer.getAnswerFile());
        List<AdviceOriginInfo> avatarList = new ArrayList<>();
        AdviceOriginInfo origin = new AdviceOriginInfo();
        origin.setAvatar(answer.getUserAvatar());
        origin.setEmployeeID(answer.getEmployeeID());
        avatarList.add(origin);
        info.setAdviceOriginList(avatarList);
        // The edited info is stored back on homeWorkModel, which is what gets sent in the intent.
        homeWorkModel.setCommonViewObject(info);
        data.putExtra("homeWorkModel", homeWorkModel);
        data.putExtra("TEAM_ID", teamId);
        data.putExtra("isCopy", isCopy);
        // This launch and openAllAnswerEditor both use request code 2020, so a result cannot tell
        // a copy from a plain edit by its code.
        startActivityForResult(data, 2020);

    }

    /**
     * Opens the shared-answer editor on the model as it stands, with no isCopy extra.
     */
    private void openAllAnswerEditor() {
        Intent data = new Intent(getContext(), AllAnswerQuestionActivity.class);
        data.putExtra("homeWorkModel", homeWorkModel);
        data.putExtra("TEAM_ID", teamId);
        startActivityForResult(data, 2020);
    }

    /**
     * Starts a new answer: only the question text and the homework's ID are sent, without the flag
     * 1 that onEdit adds.
     */
    private void openAnswerHomeWork() {
        Intent data = new Intent();
        data.putExtra("question", homeWorkModel.getQuestion());
        data.putExtra("homeWorkId", homeWorkModel.getID());
        AnswerHomeWorkActivity.launchForResult(getActivity(), data);
    }

    /**
     * Question origin 1 is the case where bindViews shows the edit icon, and it opens
     * AddHomeWorkActivity in edit mode with the member list and the group and class IDs taken from
     * the model. Every other origin shows the delete icon and asks for confirmation before sending
     * the cancel request.
     */
    private void onEditOrDelete() {
        if (homeWorkModel.getQuestionOrigin() == 1) {
            Intent data = new Intent();
            data.putExtra("question", homeWorkModel.getQuestion());
            data.putExtra("flag", 1);
            data.putExtra("answers", (Serializable) homeWorkModel.getMember());
            data.putExtra("ID", homeWorkModel.getID());
            data.putExtra("TEAM_ID", Integer.valueOf(homeWorkModel.getMedicalClassGroupID()));
            data.putExtra("medicalClassID", Integer.valueOf(homeWorkModel.getMedicalClassID()));
            AddHomeWorkActivity.launch(getActivity(), data);
        } else {
            DialogConfig config = new DialogConfig(getContext(), "提示", "确定要删除作业？", "确 定", "取 消", 14, R.color.warmGrey);
            DialogHelper.showConfirmDialog(config, new PopupAlertDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Deletion sends getQuestionID(), while toggleSolved sends getID(); the two
                    // ids are not interchangeable.
                    int id = homeWorkModel.getQuestionID();
                    RequestHelper.cancelHomework(getContext(),medicalClassId,teamId,id,requestCallback);
                }
            });
        }
    }

    /**
     * Copies the arguments into fields, then sets every view from homeWorkModel; it must run after
     * onCreateView has assigned the views.
     */
    private void bindViews() {

        // Without arguments the fields keep their defaults, but homeWorkModel is still read
        // unconditionally below.
        if (getArguments() != null) {
            homeWorkModel = (HomeWorkModel) getArguments().getSerializable("homeWorkModel");
            medicalClassStatus = getArguments().getInt("medicalClassStatus");
            managerId = getArguments().getString("managerId");
            teamId = getArguments().getInt("teamId");
            medicalClassId = getArguments().getInt("medicalClassID");
        }

        int solvedStatus = homeWorkModel.getIsResolved();

        // Defaults first: the solve icon is shown and the resolved label is hidden; the branch
        // below may reverse both.
        solveIcon.setVisibility(View.VISIBLE);
        solveLabel.setVisibility(View.GONE);
        // The condition reduces to (student app and not the manager) or medicalClassStatus == 2.
        // Example: a student who is not the manager sees no solve icon and no edit or delete icon,
        // plus the "resolved" label only when isResolved == 1. A teacher app with status 0 gets
        // the clickable solve icon instead.
        if (!(AppUtils.matchesCurrentRole(managerId) || !AppUtils.isStudentApp(getContext())) || medicalClassStatus == 2) {
            solveIcon.setVisibility(View.GONE);
            if (solvedStatus == 1) {
                solveLabel.setVisibility(View.VISIBLE);
            } else {
                solveLabel.setVisibility(View.GONE);
            }
            editOrDeleteIcon.setVisibility(View.GONE);
        } else {
            if (solvedStatus == 1) {
                solveIcon.setImageResource(R.drawable.icon_solve);
            } else {
                solveIcon.setImageResource(R.drawable.icon_solve_n);
            }
            editOrDeleteIcon.setVisibility(View.VISIBLE);
        }
        // Unlike the block above, the shared-answer edit icon ignores medicalClassStatus and
        // depends only on role.
        if (AppUtils.matchesCurrentRole(managerId) || !AppUtils.isStudentApp(getContext())) {
            allAnswerEditIcon.setVisibility(View.VISIBLE);
        } else {
            allAnswerEditIcon.setVisibility(View.GONE);
        }
        // Origin 1 shows the asker's avatar and the edit icon. Origin 2 shows a blue "case" tag
        // and origin 3 an orange "teacher" tag, both with the delete icon. Any other value falls
        // back to the avatar with the delete icon.
        int origin = homeWorkModel.getQuestionOrigin();
        String avatar = homeWorkModel.getUserAvatar();
        if (origin == 1) {
            editOrDeleteIcon.setImageResource(R.drawable.icon_edit_n);
            questionAvatar.setVisibility(View.VISIBLE);
            questionTypeIcon.setVisibility(View.GONE);
            GlideImageLoader.loadAvatar(getContext(), avatar, questionAvatar);
        } else if (origin == 2) {
            editOrDeleteIcon.setImageResource(R.drawable.icon_delt_n);
            questionAvatar.setVisibility(View.GONE);
            questionTypeIcon.setVisibility(View.VISIBLE);
            questionTypeIcon.setBackgroundResource(R.drawable.blue_question_bg);
            questionTypeIcon.setText("病例");
        } else if (origin == 3) {
            editOrDeleteIcon.setImageResource(R.drawable.icon_delt_n);
            questionAvatar.setVisibility(View.GONE);
            questionTypeIcon.setVisibility(View.VISIBLE);
            questionTypeIcon.setBackgroundResource(R.drawable.orange_question_bg);
            questionTypeIcon.setText("教师");
        } else {
            editOrDeleteIcon.setImageResource(R.drawable.icon_delt_n);
            questionAvatar.setVisibility(View.VISIBLE);
            questionTypeIcon.setVisibility(View.GONE);
            GlideImageLoader.loadAvatar(getContext(), avatar, questionAvatar);
        }


        int isCommitted = homeWorkModel.getIsCommitted();
        AllAnswerInfo commonViewObject = homeWorkModel.getCommonViewObject();


        // Attached files of the shared answer are laid out in a five-column grid; an empty or null
        // list hides the grid.
        List<QuestionAnswerFileBean> fileBeans = commonViewObject.getFileList();
        if (fileBeans != null && fileBeans.size() > 0) {
            answerFileList.setVisibility(View.VISIBLE);
            AnswerImageAdapter adapter = new AnswerImageAdapter(getContext(), fileBeans, "queryHomeworkCommonViewFile");
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
            layoutManager.setAutoMeasureEnabled(true);
            answerFileList.setLayoutManager(layoutManager);
            answerFileList.setAdapter(adapter);
        } else {
            answerFileList.setVisibility(View.GONE);
        }

        // Supporters of the shared answer are shown as a horizontal avatar row, hidden when the
        // list is null or empty.
        List<AdviceOriginInfo> adviceOriginList = commonViewObject.getAdviceOriginList();
        if (adviceOriginList != null && adviceOriginList.size() > 0) {
            answerAvatarList.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(RecyclerView.HORIZONTAL);
            answerAvatarList.setLayoutManager(manager);
            AdviceAvatarAdapter adviceAvatarAdapter = new AdviceAvatarAdapter(getContext(), adviceOriginList);
            answerAvatarList.setAdapter(adviceAvatarAdapter);
        } else {
            answerAvatarList.setVisibility(View.GONE);
        }


        // Shown by default, then hidden below when nothing is committed or the committed text is
        // null.
        allAnswerBg.setVisibility(View.VISIBLE);
        // The add-text condition here is the same as the one at the solve icon, because && binds
        // tighter than ||. So it appears only for managers or the non-student app while status is
        // not 2.
        if (isCommitted != 1) {
            if (!AppUtils.matchesCurrentRole(managerId) && AppUtils.isStudentApp(getContext()) || medicalClassStatus == 2) {
                allAnswerAddText.setVisibility(View.GONE);
            } else {
                allAnswerAddText.setVisibility(View.VISIBLE);
            }
            allAnswerBg.setVisibility(View.GONE);
        } else {
            allAnswerAddText.setVisibility(View.GONE);

            String commonView = commonViewObject.getCommonView();

            // With a null common view the panel is hidden, but the creator avatar and name are
            // still loaded into it.
            if (commonView != null) {
                allAnswerText.setText(commonView);
            } else {
                allAnswerBg.setVisibility(View.GONE);
            }
            String creatorAvatar = commonViewObject.getCommonViewEmployeeAvatar();
            GlideImageLoader.loadAvatar(getContext(), creatorAvatar, allAnswerCreatorAvatar);

            String creatorName = commonViewObject.getCommonViewEmployeeName();
            allAnswerCreatorName.setText(creatorName);

        }


        // Keyword objects are reduced to their strings for the tag group; a null or empty list
        // hides the group.
        List<KeywordInfo> keywords = homeWorkModel.getKeywordList();
        if (keywords != null && keywords.size() > 0) {
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < keywords.size(); i++) {
                labels.add(keywords.get(i).getKeyword());
            }
            keywordGroup.setVisibility(View.VISIBLE);
            keywordGroup.setTextViews(labels);
        }else {
            keywordGroup.setVisibility(View.GONE);
        }


        // getAnswer() is read without a null check. If the current employee's ID, compared as a
        // string, is among the answer authors, the answer button is hidden and disabled. Example:
        // employee 42 with an author ID "42" gets no button.
        List<AnswerBean> answer = homeWorkModel.getAnswer();
        if (answer.size() > 0) {
            List<String> ownerIds = new ArrayList<>();
            for (int i = 0; i < answer.size(); i++) {
                ownerIds.add(answer.get(i).getEmployeeID());
            }
            if (ownerIds.contains(String.valueOf(UserSession.getEmployeeId()))) {
                answerButton.setVisibility(View.GONE);
                answerButton.setEnabled(false);
            } else {
                // Someone who has not answered yet sees an enabled button only when
                // AppUtils.containsCurrentMember finds them in the model's member list.
                answerButton.setVisibility(AppUtils.containsCurrentMember(homeWorkModel.getMember()) ? View.VISIBLE : View.GONE);
                answerButton.setEnabled(AppUtils.containsCurrentMember(homeWorkModel.getMember()));
            }
        } else {
            answerButton.setVisibility(AppUtils.containsCurrentMember(homeWorkModel.getMember()) ? View.VISIBLE : View.GONE);
            answerButton.setEnabled(AppUtils.containsCurrentMember(homeWorkModel.getMember()));
        }


        // Outside the student app the answer button is always hidden, whatever the checks above
        // decided.
        if (!AppUtils.isStudentApp(getContext())) {
            answerButton.setVisibility(View.GONE);
        }
        // The empty-state message tells designated answerers that the question is assigned to
        // them; everyone else sees a plain "no answers yet".
        noAnswerText.setText(AppUtils.containsCurrentMember(homeWorkModel.getMember()) ?
                "您是该作业的指定作答人员" : "该问题暂无学员回答");

        questionText.setText(AppUtils.nullToEmpty(homeWorkModel.getQuestion()));
        if (homeWorkModel.getAnswer().size() > 0) {
            studentAnswerList.setVisibility(View.VISIBLE);
            noAnswerBg.setVisibility(View.GONE);
        } else {
            studentAnswerList.setVisibility(View.GONE);
            noAnswerBg.setVisibility(View.VISIBLE);
        }
        // A fresh adapter is built on every bind and given the question text, managerId and
        // medicalClassStatus through its setters.
        HomeworkAnswerAdapter answerAdapter = new HomeworkAnswerAdapter(getContext(), homeWorkModel.getAnswer(), answerListener);
        answerAdapter.onMessageShown(homeWorkModel.getQuestion());
        answerAdapter.setOwnerId(managerId);
        answerAdapter.onPositionChanged(medicalClassStatus);
        studentAnswerList.setLayoutManager(new LinearLayoutManager(getContext()));
        studentAnswerList.setAdapter(answerAdapter);
    }

    private void toggleSolved() {

        // Captured before the dialog opens, so the request sends the opposite of the status shown
        // when the user tapped: 1 sends 0, and any other value sends 1.
        int solvedStatus = homeWorkModel.getIsResolved();
        String text = (solvedStatus == 1) ? "确认该作业未解决？" : "确认该作业已解决？";
        DialogHelper.showConfirmDialog(
                new DialogConfig(getContext(), "提示", text, "确 定", "取 消", 14, R.color.warmGrey),
                new PopupAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String id = homeWorkModel.getID();
                        RequestHelper.resolveHomework(getContext(),id, solvedStatus==1?0:1,requestCallback);
                    }
                });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreate because the view fields are only assigned
        // in onCreateView.
        bindViews();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_homework, null);

        questionText = view.findViewById(R.id.tv_new_homework_question);
        questionAvatar = view.findViewById(R.id.iv_new_homework_question_avatar);
        questionTypeIcon = view.findViewById(R.id.tv_question_type_icon);
        editOrDeleteIcon = view.findViewById(R.id.iv_new_homework_question_edit_or_del);
        editOrDeleteIcon.setOnClickListener(this);
        solveIcon = view.findViewById(R.id.iv_new_homework_question_solve);
        solveIcon.setOnClickListener(this);

        solveLabel = view.findViewById(R.id.tv_question_homework_solve_icon);

        keywordGroup = view.findViewById(R.id.mgv_new_homework_question_keyword);


        allAnswerText = view.findViewById(R.id.tv_new_homework_all_answer);
        allAnswerBg = view.findViewById(R.id.rl_new_homework_all_answer_bg);
        allAnswerCreatorAvatar = view.findViewById(R.id.iv_new_homework_all_answer_creator_avatar);
        allAnswerCreatorName = view.findViewById(R.id.tv_new_homework_all_answer_creator);
        answerFileList = view.findViewById(R.id.tv_new_homework_answer_supporter_file);
        answerFileList.setNestedScrollingEnabled(false);
        answerAvatarList = view.findViewById(R.id.tv_new_homework_answer_supporter_avatar);

        allAnswerEditIcon = view.findViewById(R.id.iv_new_homework_question_all_answer_edit);
        allAnswerEditIcon.setOnClickListener(this);

        allAnswerAddText = view.findViewById(R.id.tv_new_homework_question_all_answer_add);
        allAnswerAddText.setOnClickListener(this);


        noAnswerBg = view.findViewById(R.id.ll_new_homework_answer_no_data_bg);
        noAnswerText = view.findViewById(R.id.tv_new_homework_answer_no_data);
        studentAnswerList = view.findViewById(R.id.tv_new_homework_stu_answer);
        studentAnswerList.setNestedScrollingEnabled(false);

        answerButton = view.findViewById(R.id.tv_new_homework_question_answer);
        answerButton.setOnClickListener(this);

        // Lets a long question scroll inside its own TextView.
        questionText.setMovementMethod(new ScrollingMovementMethod());
        return view;
    }

    @Override
    public void onClick(View v) {
        // The shared-answer edit icon has no break, so it falls through to the add case; both open
        // the same editor.
        switch (v.getId()) {
            case R.id.iv_new_homework_question_all_answer_edit:
                //编辑公用答案
            case R.id.tv_new_homework_question_all_answer_add:
                //添加公用答案
                openAllAnswerEditor();
                break;
            case R.id.iv_new_homework_question_edit_or_del:
                //编辑或删除问题
                onEditOrDelete();
                break;
            case R.id.iv_new_homework_question_solve:
                //标记已解决或未解决
                toggleSolved();
                break;
            case R.id.tv_new_homework_question_answer:
                openAnswerHomeWork();
                break;
        }

    }


    /**
     * Implemented by the host to reload data after a successful request or an answer deletion.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
