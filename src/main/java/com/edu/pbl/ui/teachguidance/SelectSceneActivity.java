/*
 * Lets the user pick one scene from a list supplied by the caller and hands the choice back as the
 * activity result. onCreate reads the scene maps (each with "name" and "id" keys) and the current
 * scene name from the intent, then highlights that scene in the adapter. selectedSceneName and
 * selectedSceneId are shared by the row-click and toolbar-navigation listeners, and both return
 * them under result code 1. initViews must run before the adapter and listeners are attached,
 * because it assigns the list view and toolbar.
 */
package com.edu.pbl.ui.teachguidance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.teachguidance.sceneselect.SceneSelectAdapter;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectSceneActivity extends BaseActivity {
    private ListView sceneListView;
    /**
     * Replaced in onCreate by the caller's list, so the empty list only exists until then.
     */
    private ArrayList<HashMap<String, String>> sceneList = new ArrayList<>();
    private SceneSelectAdapter sceneAdapter;
    private Toolbar toolbar2;
    private String initialScene;
    private String selectedSceneName;
    private String selectedSceneId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_scene;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setupToolbarWithText("white","选择场景",true);

        initViews();
        Bundle extras = getIntent().getExtras();
        // The same "sceneName" key carries the whole list on the way in and a single name string
        // in the result.
        sceneList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("sceneName");
        initialScene = extras.getString("curScene");
        sceneAdapter = new SceneSelectAdapter(sceneList,this);
        sceneListView.setAdapter(sceneAdapter);

        // Null, empty and the "未选择" placeholder all count as no current selection.
        if(initialScene!=null && !initialScene.equals("") && !initialScene.equals("未选择")) {
            selectedSceneName = initialScene;
            // The loop does not break, so with duplicate names the last match wins; for
            // [{A,1},{A,3}] and curScene "A" the id is "3". If no name matches, selectedSceneId
            // stays null while the name is still kept.
            for (int i = 0; i<sceneList.size(); i++) {
                if (initialScene.equals(sceneList.get(i).get("name"))) {
                    selectedSceneId = sceneList.get(i).get("id");
                }
            }
            sceneAdapter.selectByName(initialScene);
            sceneAdapter.notifyDataSetChanged();
        } else {
            // Without a current scene, back navigation returns the placeholder name and an empty
            // id.
            selectedSceneName = "未选择";
            selectedSceneId = "";
        }

        sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sceneAdapter.setSelected(i);
                selectedSceneName = sceneList.get(i).get("name").toString();
                selectedSceneId = sceneList.get(i).get("id");
                sceneAdapter.notifyDataSetChanged();
                Intent intent1 = new Intent();
                intent1.putExtra("sceneName", selectedSceneName);
                intent1.putExtra("medicalCaseScenarioID", selectedSceneId);
                // Both exit paths use result code 1, so the caller tells a tap from a back press
                // only by the extras.
                SelectSceneActivity.this.setResult(1,intent1);
                SelectSceneActivity.this.finish();
            }
        });
        // Back navigation returns whatever was preselected in onCreate, unchanged.
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent();
                intent1.putExtra("sceneName", selectedSceneName);
                intent1.putExtra("medicalCaseScenarioID", selectedSceneId);
                SelectSceneActivity.this.setResult(1,intent1);
                SelectSceneActivity.this.finish();
            }
        });
    }

    private void initViews() {
        sceneListView=(ListView) findViewById(R.id.listScene);
        sceneListView.setDividerHeight(0);
        RelativeLayout sheetBar = (RelativeLayout)findViewById(R.id.selectBar);
        // The toolbar is looked up inside the selectBar layout rather than the whole window.
        toolbar2 = (Toolbar)sheetBar.findViewById(R.id.toolbar);
    }
}
