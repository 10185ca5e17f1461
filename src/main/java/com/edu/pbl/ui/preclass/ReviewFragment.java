/*
 * Shows a paged list of closed-class review records. onCreateView builds a RecyclerView inside a
 * SpringView, wires the pull listeners and requests page 1. Each reply from
 * ApiRequests.queryClosedClassPage is parsed into ReviewListItem objects for ReviewListAdapter, or
 * an empty layout is shown when there are none. Pulling down or tapping the refresh text reloads
 * from page 1 and replaces the list, while pulling up fetches the next page and appends it. The
 * listeners and the reply callback share pageIndex, loadType and recordCount, and the adapter is
 * built on the same reviews list instance.
 */
package com.edu.pbl.ui.preclass;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.teamlist.ReviewListAdapter;
import com.edu.pbl.ui.preclass.teamlist.ReviewListItem;
import com.edu.pbl.ui.widget.ProgressDialog;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Analytics;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.ShareHelper;
import com.edu.pblstudent.R;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReviewFragment extends Fragment {

    private RecyclerView reviewRecycler;
    /**
     * Backing list given to the adapter at construction and again through setItems; each reply
     * either clears it first or appends to it.
     */
    private ArrayList<ReviewListItem> reviews = new ArrayList<>();
    private ReviewListAdapter adapter;
    private ShareHelper preferences;
    /**
     * Shared formatter that the callback runs on the startTime and endTime of every record.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SpringView springView;
    private LinearLayout emptyLayout;
    private TextView noDataText;
    private TextView refreshText;
    /**
     * 1-based page to request. onLoadmore increments it before the request, and the callback steps
     * it back if that request fails, so a retry asks for the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * 1 means the reply replaces the list (first load or refresh) and 2 means it appends (load
     * more). Callers set it before each loadReviews call because the callback reads it when the
     * reply arrives.
     */
    private int loadType = 1;
    /**
     * Total reported by the last successful reply; onLoadmore compares it with pageSize *
     * pageIndex to decide whether another page exists.
     */
    private int recordCount = 0;

    /**
     * Shows the loading progress, requests one page and handles the reply in the callback.
     * Success, error and exception all fall through to finishRefresh and hideProgress, so the pull
     * header or footer and the progress dialog are released, unless the fragment has left its screen.
     */
    private void loadReviews(int page, int size) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.showProgressOfType(ProgressDialog.ProgressType.loading);
        ApiRequests.queryClosedClassPage( getActivity(), page, size,
                new ResponseCallback() {
                    @Override
                    public void onResult(Object result, Exception error) {
                        // A reply that arrives after the screen has gone is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            if (error != null) {
                                // show error dialog
                                if (loadType == 2) {
                                    pageIndex--;
                                }
                                Logger.error("error", error.toString());
                                // Without connectivity the dialog uses the no-network strings,
                                // otherwise a generic server-busy message.
                                if(!AppUtils.isNetworkConnected()){
                                    DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), getString(R.string.no_net), getString(R.string.check_net), "好"), null);                            }else {
                                    DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好"), null);
                                }

                            } else {
                                JSONObject json = (JSONObject) result;
                                if (json.getBoolean("success")) {
                                    // Only a refresh drops the old entries; a load-more keeps them
                                    // and appends this page.
                                    if (loadType == 1) {
                                        reviews.clear();
                                    }
                                    JSONArray data = json.getJSONArray("data");
                                    // Updated on every successful reply so that load-more checks
                                    // against the server's latest total.
                                    recordCount = json.getInt("recordCount");
                                    // Items are collected separately and added only after the
                                    // whole page has parsed, so a failing record mid-page adds
                                    // none of that page's items.
                                    ArrayList<ReviewListItem> newItems = new ArrayList<>();
                                    Logger.info("----data----", data.toString());
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject eachData = data.getJSONObject(i);
                                        ReviewListItem item = new ReviewListItem();
                                        item.setTeamId(JsonUtils.getIntOrDefault(eachData, "ID"));
                                        item.setMedicalCaseId(JsonUtils.getIntOrDefault(eachData, "medicalCaseID"));
                                        item.setMedicalClassId(JsonUtils.getIntOrDefault(eachData, "medicalClassID"));
                                        item.setAuthorId(JsonUtils.getStringOrNull(eachData, "medicalCaseAuthorID"));
                                        item.setMedicalGroupId(JsonUtils.getIntOrDefault(eachData, "medicalClassGroupID"));
                                        item.setTeacherEmployeeId(JsonUtils.getStringOrNull(eachData, "teacherEmployeeID"));
                                        // The teacher name is read only when the key exists;
                                        // records without it never call setTeacherName.
                                        if (eachData.has("teacherName")) {
                                            item.setTeacherName(JsonUtils.getStringOrNull(eachData, "teacherName"));
                                        }
                                        item.setModelType(JsonUtils.getIntOrDefault(eachData, "biasType"));
                                        item.setCourseType(JsonUtils.getIntOrDefault(eachData, "type"));
                                        item.setCaseName(JsonUtils.getStringOrNull(eachData, "medicalCaseName"));
                                        item.setGroupName(JsonUtils.getStringOrNull(eachData, "name"));
                                        String startTimeString = JsonUtils.getStringOrNull(eachData, "startTime");
                                        // parse throws on a time string that does not match
                                        // yyyy-MM-dd HH:mm, which sends the whole reply to the
                                        // catch block.
                                        item.setStartTime(dateFormat.parse(startTimeString));
                                        String endTimeString = JsonUtils.getStringOrNull(eachData, "endTime");
                                        item.setEndTime(dateFormat.parse(endTimeString));
                                        newItems.add(item);
                                    }
                                    reviews.addAll(newItems);
                                    // Exactly one of the list or the empty layout is visible: one
                                    // or more entries shows the SpringView, none shows the empty
                                    // layout with its refresh text.
                                    boolean showRecycler = reviews != null && reviews.size() > 0;
                                    springView.setVisibility(showRecycler ? View.VISIBLE : View.GONE);
                                    emptyLayout.setVisibility(showRecycler ? View.GONE : View.VISIBLE);
                                    // notifyDataSetChanged redraws the whole list, which covers
                                    // both the replace and the append case.
                                    adapter.setItems(reviews);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A reply with success false shows the server's error through
                                    // ErrorDialogHelper and, for a load-more, rolls pageIndex back
                                    // just as a network error does.
                                    ErrorDialogHelper.showRetryError(getActivity(), json);
                                    if(loadType == 2){
                                        pageIndex--;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Cast, JSON or date failures are treated like a failed request: a
                            // load-more page is rolled back and the server-busy dialog is shown.
                            if(loadType == 2){
                                pageIndex--;
                            }
                            ex.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                            DialogHelper.showDialogNotCancelable(new DialogConfig(getActivity(), "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                        }
                        finishRefresh();
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        baseActivity.hideProgress();
                    }
                });

    }

    /**
     * Posting to springView defers the guidance view until the view's message queue runs, which is
     * after onCreateView has returned; R.id.review_sv is this same SpringView.
     */
    private  void  showTipView(final int resId){
        springView.post(new Runnable() {
            @Override
            public void run() {
                preferences.showGuidanceView(R.id.review_sv,resId);
            }
        });
    }

    /**
     * Must run after springView and refreshText have been looked up in onCreateView, since both
     * are dereferenced here.
     */
    private void setupListeners() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadType = 1;
                loadReviews(pageIndex, pageSize);
            }

            @Override
            public void onLoadmore() {
                // More pages exist while the requested records fall short of the total. With
                // pageSize 10, pageIndex 2 and recordCount 25, 20 < 25 so page 3 loads; at
                // pageIndex 3, 30 is not below 25 and only the footer is closed.
                if (pageSize * pageIndex < recordCount) {
                    pageIndex++;
                    loadType = 2;
                    loadReviews(pageIndex, pageSize);
                } else {
                    // Closes the footer that the pull opened, even though no request is made.
                    springView.onFinishFreshAndLoad();
                }
            }
        });
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty layout's refresh text behaves the same as a pull-down refresh.
                pageIndex = 1;
                loadType = 1;
                loadReviews(pageIndex, pageSize);
            }
        });
    }

    private void finishRefresh() {
        springView.onFinishFreshAndLoad();
    }
    /**
     * onResume and onPause report the same page name with true and false, marking entry to and
     * exit from this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackEvent(getActivity(),"COURSE_REVIEW");
        Analytics.trackPage("课程回顾",true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are set up first, then listeners, then the first request, because loadReviews and
        // its callback use springView, emptyLayout and adapter.
        View v = inflater.inflate(R.layout.fragment_review, container, false);
        preferences = new ShareHelper(getActivity());
        this.reviewRecycler = v.findViewById(R.id.reviewRecyclerView);
        adapter = new ReviewListAdapter(getActivity(), this.reviews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.reviewRecycler.setLayoutManager(layoutManager);
        this.reviewRecycler.setNestedScrollingEnabled(false);
        this.reviewRecycler.setAdapter(adapter);
        emptyLayout = v.findViewById(R.id.ll_no);
        noDataText = v.findViewById(R.id.tv_no_data);
        refreshText = v.findViewById(R.id.tv_refresh);
        noDataText.setText(getString(R.string.no_review));
        springView = v.findViewById(R.id.review_sv);
        springView.setHeader(new DefaultHeader(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
        setupListeners();

        //检查Preferences
        if(preferences.getBoolean("Review1.9.1")) {
            // The flag is written false before the tip is shown, so later view creations skip the
            // guidance.
            preferences.putBoolean("Review1.9.1", false);
            showTipView(R.drawable.student_review);
        }
        // Resets to page 1 in replace mode, so a recreated view starts from a fresh list even if
        // the fields still hold a later page.
        pageIndex = 1;
        loadType = 1;
        loadReviews(pageIndex, pageSize);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.trackPage("课程回顾",false);
    }
}
