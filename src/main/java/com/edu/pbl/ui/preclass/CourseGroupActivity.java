/*
 * Sets up the class management screen with an end-course bar button, a team list and two header
 * buttons. initViews binds the views and registers the activity itself as the click handler for
 * the guidance and grouping buttons, and onClick opens the matching screen by view ID. Tapping a
 * list row opens the team personal information screen.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.groupteam.GroupActivity;
import com.edu.pbl.ui.preclass.teamlist.TeamAdapter;
import com.edu.pbl.ui.teachguidance.TeachGuidanceActivity;
import com.edu.pblstudent.R;

import java.util.ArrayList;

/**
 * 上课管理界面
 *
 */
public class CourseGroupActivity extends BaseActivity implements View.OnClickListener {

    // View elements.
    private ListView teamList;
    private TextView endCourseButton;
    private TextView groupButton;
    private TextView teachGuidanceButton;

    // Data elements.
    private TeamAdapter teamAdapter;

    public CourseGroupActivity() {
        new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize views.
        initViews();

        // Setup toolbar.
        setupToolbarWithText("red", "", true);

        teamList.setAdapter(teamAdapter);

        teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The same screen opens for any row, and no team data is passed to it.
                Intent intent=new Intent(CourseGroupActivity.this,TeamPersonalInformationActivity.class);
                startActivity(intent);
            }
        });

        endCourseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * Initialize view elements.
     */
    private void initViews()
    {
        // The end-course button lives inside the bar layout, so it is looked up through that
        // layout and given its text and color here.
        RelativeLayout buttonBar = (RelativeLayout) findViewById(R.id.course_group_bar);
        this.endCourseButton = (TextView) buttonBar.findViewById(R.id.btn_bar);
        this.endCourseButton.setText("结束课程");
        this.endCourseButton.setTextColor(this.getResources().getColorStateList(R.color.white_text));

        // Instantiate list view.
        this.teamList = (ListView)findViewById(R.id.team_list);

        // Instantiate text views.
        this.groupButton = (TextView)findViewById(R.id.txt_group);
        this.teachGuidanceButton = (TextView)findViewById(R.id.teachGuidance);
        // Both buttons share onClick, which tells them apart by view ID.
        this.teachGuidanceButton.setOnClickListener(this);
        this.groupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        Intent intent;
        // IDs other than the two buttons are ignored.
        switch (view.getId())
        {
            case R.id.teachGuidance:
                intent = new Intent(this, TeachGuidanceActivity.class);
                startActivity(intent);
                break;

            case R.id.txt_group:
                intent = new Intent(this, GroupActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the layout resource of this view.
     */
    @Override
    protected int getLayoutResId() {return R.layout.activity_course_group;}

}
