/*
 * Lets the user build a list of discussion time slots, each on a single day with a start and an
 * end, and hands the list back to the caller. onCreate reads the list from the incoming intent's
 * "datetimes" extra and shows it in a recycler where each row can be deleted. It also sets up two
 * pages, one for the date and one for the time, that both edit one shared item model. Picker
 * changes come back through onSelectionChanged, which refreshes both pages and the summary text.
 * The add button comes back through onTimeAdd, which validates the item and inserts a copy; saving
 * returns the list under the same extra key with RESULT_OK.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.utility.DrawableStyles;
import com.edu.pblstudent.R;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DiscussDatetimeActivity extends BaseActivity implements DiscussTimeSelectFragment.Callback2{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private TextView dateTimeText;

    /**
     * Holds the pages in tab order: index 0 is the date page and index 1 the time page, and
     * onSelectionChanged casts by these indices.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Starts empty but is replaced in onCreate by the list from the intent; the adapter, onTimeAdd
     * and returnResult all work on that one list object.
     */
    private ArrayList<DiscussDateTimeItemModel> dateTimes = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    private RecyclerView recyclerView;
    BaseRecyclerAdapter adapter;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_discuss_datetime;
    }

    private void setupTabs() {

        // One model is shared by both pages, so a day picked on the date page and hours picked on
        // the time page combine into the same item.
        DiscussDateTimeItemModel item = new DiscussDateTimeItemModel();

        titles.add("讨论日期");
        titles.add("讨论时间");
        fragments = new ArrayList<>();
        DiscussTimeSelectFragment dateFragment = DiscussTimeSelectFragment.newInstance(DiscussTimeSelectFragment.SelectType.Date, this, item);
        fragments.add(dateFragment);
        DiscussTimeSelectFragment timeFragment = DiscussTimeSelectFragment.newInstance(DiscussTimeSelectFragment.SelectType.Time, this, item);
        fragments.add(timeFragment);

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public int getCount() {
                return fragments.size();
            }
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            @Override
            public CharSequence getPageTitle(int position) {

                // A page index past the titles list gets null, meaning no tab label.
                if (titles.size() > position)
                { return titles.get(position); }
                else
                { return  null; }
            }
        };

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    private void returnResult()
    {
        Intent intent = new Intent();
        // The list travels back as a Serializable extra under the same key onCreate read it from.
        intent.putExtra("datetimes", dateTimes);
        setResult(RESULT_OK, intent);
        finish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupTabs builds both pages anew on one shared item, so none is restored without it.
        super.onCreate(null);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setupToolbarWithText("white", "讨论时间", true);
        actionButton.setText("保存");
        actionButton.setTextColor(Color.parseColor("#FFCE2C2C"));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult();
            }
        });
        recyclerView = findViewById(R.id.list);
        tabLayout = findViewById(R.id.dateTimeTabLayout);
        viewPager = findViewById(R.id.datetimeViewPager);
        dateTimeText = findViewById(R.id.etDateTime);


        // Must run before the adapter is built, because the adapter is given this list and later
        // adds and deletes change it in place.
        dateTimes = (ArrayList<DiscussDateTimeItemModel>)getIntent().getSerializableExtra("datetimes");

        setupTabs();

        // Each row shows the item's description and a delete control, and its margins are set in
        // code on every bind.
        adapter = new BaseRecyclerAdapter<DiscussDateTimeItemModel>(this, R.layout.discuss_datetime_item_edit, dateTimes) {
            @Override
            protected void convert(BaseViewHolder holder, DiscussDateTimeItemModel item, int position)
            {
                TextView text = (TextView) holder.findView(R.id.text);
                text.setText(item.getDescription());

                LinearLayout itemLayout = (LinearLayout) holder.findView(R.id.itemLayout);
                itemLayout.setBackground(DrawableStyles.createStyledDrawable(DiscussDatetimeActivity.this, "#00FFFFFF", "#FFE1E1E1", 1, 100.0F));

                LinearLayout deleteButton = (LinearLayout) holder.findView(R.id.btnDelete);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(dpToPx(12), dpToPx(8), dpToPx(88), dpToPx(8));
                itemLayout.setLayoutParams(params);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by object rather than by position, then refreshes the whole list
                        // because the rows after it shift.
                        dateTimes.remove(item);
                        adapter.notifyDataSetChanged();
                    }
                });

            }

        };

        TextView titleView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(12), dpToPx(16), 0, dpToPx(8));
        titleView.setLayoutParams(params);
        titleView.setText("最多添加10个讨论时间");
        titleView.setTextColor(Color.parseColor("#FFA0A0A0"));
        titleView.setTextSize(9);
        // The header's hint matches the cap of 10 entries enforced in onTimeAdd.
        adapter.addHeaderView(titleView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled (false);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onTimeAdd(DiscussDateTimeItemModel item)
    {
        // The checks run in a fixed order, and any failure shows a toast and stops: same day,
        // start in the future, end after start, fewer than 10 entries, and no overlap with a
        // stored slot.
        long selectStartTime = item.getStart().getTime();
        long selectEndTime = item.getEnd().getTime();

        String startDate = item.getDay();
        String endDate = item.getEndDay();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Only an initial value; either a parse fails and the method returns, or the value is
        // replaced by the comparison.
        int dateCompare = -1;
        try
        {
            Date sDate = sdf.parse(startDate);
            Date eDate = sdf.parse(endDate);
            dateCompare = sDate.compareTo(eDate);
        }
        catch (ParseException e)
        {
            // Handle the exception if the date string is invalid
            e.printStackTrace();
            super.showToast("添加的讨论时间错误，请重新选择");
            return;
        }

        // Start and end must fall on the same calendar day, compared at day precision through
        // their yyyy-MM-dd strings.
        if (dateCompare != 0)
        {
            super.showToast("添加的讨论时间错误，请重新选择");
            return;
        }

        long currentTime = new Date().getTime();
        // A start equal to the current millisecond also counts as expired.
        if (selectStartTime <= currentTime)
        {
            showToast("添加的讨论时间已过期，请重新选择");
            return;
        }

        // An end equal to the start is refused too, so every stored slot has a positive length.
        if (selectEndTime <= selectStartTime)
        {
            super.showToast("添加的讨论时间错误，请重新选择");
            dateTimeText.setText(item.getDescription());
            return;
        }

        // Counts the existing entries, so adding the 10th still succeeds and the 11th is refused.
        if (dateTimes.size() >= 10)
        {
            showToast("最多可添加10个讨论时间，已到达上限");
            dateTimeText.setText(item.getDescription());
            return;
        }

        for (int i = 0; i < dateTimes.size(); i++)
        {
            DiscussDateTimeItemModel dti = dateTimes.get(i);
            long startTime = dti.getStart().getTime();
            long endTime = dti.getEnd().getTime();

            // Bounds are inclusive, so a slot starting exactly when a stored one ends is refused.
            // With 10:00–11:00 stored, 11:00–12:00 matches the first test, since 11:00 >= 10:00
            // and 11:00 <= 11:00. The third test catches a new slot that fully encloses a stored
            // one.
            if ((selectStartTime >= startTime && selectStartTime <= endTime) ||
                    (selectEndTime >= startTime && selectEndTime <= endTime) ||
                    (selectStartTime <= startTime && selectEndTime >= endTime))
            {
                showToast("添加的讨论时间已被占用，请重新选择");
                return;
            }

        }

        // A fresh model is added instead of the shared item, so the item the pages keep editing is
        // never itself an entry in the list.
        DiscussDateTimeItemModel dateTimeItemModel = new DiscussDateTimeItemModel();
        dateTimeItemModel.setStart(item.getStart());
        dateTimeItemModel.setEnd(item.getEnd());

        dateTimes.add(dateTimeItemModel);

        // Keeps the list ascending by start time, so rows show in chronological order.
        Collections.sort(dateTimes, new Comparator<DiscussDateTimeItemModel>() {
            @Override
            public int compare(DiscussDateTimeItemModel dateTimeItem1, DiscussDateTimeItemModel dateTimeItem2) {
                return (dateTimeItem1.getStart().getTime() > dateTimeItem2.getStart().getTime()) ? 1 : -1;
            }
        });

        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(dateTimes.size()-1);

        dateTimeText.setText(item.getDescription());

    }

    @Override
    public void onSelectionChanged(DiscussDateTimeItemModel item) {
        // Both pages receive the same item, which keeps them on one model.
        DiscussTimeSelectFragment dateFragment = (DiscussTimeSelectFragment) fragments.get(0);
        dateFragment.setItem(item);

        DiscussTimeSelectFragment timeFragment = (DiscussTimeSelectFragment) fragments.get(1);
        timeFragment.setItem(item);

        dateTimeText.setText(item.getDescription());


    }
}
