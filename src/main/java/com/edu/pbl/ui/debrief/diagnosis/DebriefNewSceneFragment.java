/*
 * Lists the current scenario's materials in a ListView for the debrief screen run by
 * DebriefNewActivity. onCreateView reads the scenario, the manager id and the basic-mode flag from
 * that activity and fills the list through populateScenes. It may then post a guide overlay
 * through scrollToScene and clear the matching preference flag so that guide appears once.
 * onResume refreshes the adapter and starts page tracking. onPause ends tracking, and both onPause
 * and a hidden visibility hint pause the adapter's playback.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.edu.pbl.common.ProblemBean;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.teachguidance.scene.SceneAdapter;
import com.edu.pbl.ui.teachguidance.scene.SceneModel;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pbl.utility.UserSession;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DebriefNewSceneFragment extends Fragment {

    /**
     * Stays null when the host has no scenario, because only populateScenes creates it, so every
     * lifecycle method below checks for null first.
     */
    private SceneAdapter sceneAdapter;
    private ListView sceneList;
    private List<SceneModel> sceneModels;
    private ProblemBean caseData;
    private ShareHelper preferences;
    /**
     * Holds the manager id from the host, which is compared with the signed-in employee id to
     * choose the guide image.
     */
    private String currentUser = "";
    private DebriefNewActivity activity;
    /**
     * Read once in onCreateView; when true, only the basic guide flag is checked and the
     * role-based guides are skipped.
     */
    private boolean basicMode;

    /**
     * Builds a new adapter on each call. Position 0 is always "Description" (the scenario name and
     * description), followed by files in stored order. Type 1 becomes Img, types 2 and 9 both
     * become Voice, and type 3 becomes Video. Any other type is dropped, so the list can be
     * shorter than files plus one.
     */
    private void populateScenes(ProblemBean caseData) {
        new ArrayList<>();
        new ArrayList<>();
        sceneModels = new ArrayList<>();
        new ArrayList<>();

        // A fresh adapter replaces any earlier one, so the list never keeps entries from a
        // previous scenario.
        sceneAdapter = new SceneAdapter(this.getContext(), getActivity());
        HashMap<String, String> temp = new HashMap<>();
        temp.put("name", caseData.name);
        temp.put("description", caseData.description);
        sceneModels.add(new SceneModel("Description", temp));
        // Example: file types 1, 5, 2 give Description, Img, Voice, three entries for three files,
        // since type 5 matches no branch.
        for (int is = 0; is < caseData.files.size(); is++) {
            if (Integer.valueOf(caseData.files.get(is).getType()) == 1) {
                HashMap<String, String> data = new HashMap<>();
                data.put("id", caseData.files.get(is).getID());
                data.put("width", caseData.files.get(is).getWidth());
                data.put("height", caseData.files.get(is).getHeight());
                data.put("md5", caseData.files.get(is).getMd5());
                sceneModels.add(new SceneModel("Img", data));
            } else if (Integer.valueOf(caseData.files.get(is).getType()) == 2 || Integer.valueOf(caseData.files.get(is).getType()) == 9) {
                HashMap<String, String> voice = new HashMap<>();
                voice.put("id", String.valueOf(caseData.files.get(is).getID()));
                voice.put("file", String.valueOf(caseData.files.get(is).getFile()));
                voice.put("md5", caseData.files.get(is).getMd5());
                sceneModels.add(new SceneModel("Voice", voice));
            } else if (Integer.valueOf(caseData.files.get(is).getType()) == 3) {
                HashMap<String, String> video = new HashMap<>();
                video.put("file", String.valueOf(caseData.files.get(is).getFile()));
                sceneModels.add(new SceneModel("Video", video));
            }
        }
        sceneAdapter.setScenes(sceneModels);
        sceneList.setAdapter(sceneAdapter);
        sceneAdapter.notifyDataSetChanged();
    }

    // Shows the guide image over the scene list once the list is laid out
    private void scrollToScene(int resID) {
        sceneList.post(new Runnable() {
                           @Override
                           public void run() {
                               // If a guide is already on screen when the posted task runs, this
                               // one is skipped rather than stacked on top.
                               if (preferences.isGuideShowing() == false) {
                                   preferences.showGuide(R.id.sceneList, resID);
                               }
                           }
                       }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sceneAdapter != null)
            sceneAdapter.notifyDataSetChanged();
        // Page tracking starts here and is ended by the matching call in onPause, so the two calls
        // must stay paired.
        Analytics.logEvent(getActivity(), "SCENES_VIEW");
        Analytics.trackPage("场景页面", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_scene, container, false);
        sceneList = (ListView) rootView.findViewById(R.id.sceneList);

        preferences = new ShareHelper(getActivity());
        getActivity().getIntent().getIntExtra("medicalCaseID", 0);
        getActivity().getIntent().getIntExtra("reviewcheck", 0);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activity = (DebriefNewActivity) getActivity();
        activity.getScenarioId();
        currentUser = activity.getManagerId();
        // May be null, in which case the list gets no adapter and stays empty, but the guide
        // checks below still run.
        caseData = activity.getCurrentScenario();

        basicMode = activity.isBasicMode();

        if (caseData != null) {
            populateScenes(caseData);
        }

        // Basic mode shows its guide only while DebrieBasicScene2.0 is true, clears that flag so
        // later visits skip it, and returns before the role checks.
        if (basicMode) {
            if (preferences.getBoolean("DebrieBasicScene2.0")) {
                scrollToScene(R.drawable.manager_basic_scene);
                preferences.putBoolean("DebrieBasicScene2.0", false);
            }
            return rootView;
        }

        // Example: in the student app, with an employee id that differs from the manager id and
        // DebrieSceneStudent1.9.1 true, the second half holds. In that case student_scene is
        // posted and only the student flag is cleared.
        if ((preferences.getBoolean("DebrieScene1.9.1") && ((UserSession.getEmployeeId().equals(currentUser)) || (!(AppUtils.isStudentApp(getActivity())))))
                || AppUtils.isStudentApp(getActivity()) && preferences.getBoolean("DebrieSceneStudent1.9.1") && !UserSession.getEmployeeId().equals(currentUser)) {
            // The manager in the student app and every user of the other app clear
            // DebrieScene1.9.1. Non-managers in the student app clear their own flag, so seeing
            // one of these guides does not suppress the other.
            if (AppUtils.isStudentApp(getActivity())) {
                if (UserSession.getEmployeeId().equals(currentUser)) {
                    scrollToScene(R.drawable.manager_scene);
                    preferences.putBoolean("DebrieScene1.9.1", false);
                } else {
                    scrollToScene(R.drawable.student_scene);
                    preferences.putBoolean("DebrieSceneStudent1.9.1", false);
                }
            } else {
                scrollToScene(R.drawable.teacher_scene);
                preferences.putBoolean("DebrieScene1.9.1", false);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while the adapter is still null, and hiding the
        // fragment pauses playback so media does not keep running off screen.
        if ((!isVisibleToUser) && (sceneAdapter != null))
            sceneAdapter.pausePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sceneAdapter != null)
            sceneAdapter.pausePlayback();
        Analytics.trackPage("场景页面", false);
    }
}
