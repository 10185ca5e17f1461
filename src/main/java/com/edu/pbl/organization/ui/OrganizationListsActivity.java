/*
 * Shows a server-fetched list of organizations that can be searched by name and narrowed to
 * entries whose approval rank is 2. loadOrganizations requests the list for a search key and
 * parses the JSON into models. It fills allOrganizations with every parsed entry and
 * displayedOrganizations with only those that pass the current filter. The adapter renders
 * displayedOrganizations, so every change to that list is followed by notifyDataSetChanged and a
 * visibility update. onCreate wires the toolbar toggle, the search field and the clear control,
 * then calls initViews, which builds the adapter and loads with an empty key; tapping a row opens
 * OrganizationDetailsActivity.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.glide.GlideImageLoader;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.ui.demonstrationlesson.util.ApproveStatusParser;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pblstudent.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationListsActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView organizationList;
    private EditText searchEditText;
    private LinearLayout clearSearchLayout;
    /**
     * Certified-only filter flag. loadOrganizations reads it while filling the lists, and the
     * toolbar button flips it.
     */
    private boolean isCertifiedOnly;
    /**
     * Taken from the launching intent (default 0). It is forwarded to the details screen, and a
     * value of 1 makes back navigation open LandingActivity.
     */
    private int pageFlag = 0;

    /**
     * The adapter keeps a reference to this exact list object, so it must only be changed in place
     * with clear/add, never reassigned.
     */
    private List<OrganizationDetailModel> displayedOrganizations; //用于存储筛选结果
    private List<OrganizationDetailModel> allOrganizations; //用于存储所有组织信息
    private BaseRecyclerAdapter<OrganizationDetailModel> organizationAdapter;

    /**
     * Shows progress and asks the server for organizations matching searchKey; an empty key is
     * what initViews and the clear control pass to load everything. All list and view updates
     * happen in the callback.
     */
    private void loadOrganizations(String searchKey) {
        showProgress();

        OrganizationApiRequests.getOrganizationList(searchKey, this, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception ex) {
                try {
                    // On a request failure both lists keep their previous contents and only a
                    // non-cancelable retry dialog is shown.
                    if (ex != null) {
                        DialogConfig config =
                                new DialogConfig(OrganizationListsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);
                    } else {
                        JSONObject json = (JSONObject) result;
                        // Both lists are cleared before success is checked, so a response with
                        // success false leaves the screen empty behind the error dialog.
                        displayedOrganizations.clear();
                        allOrganizations.clear();
                        if (json.getBoolean("success")) {
                            JSONArray organizationListsJson = json.getJSONArray("data");
                            for (int i = 0; i < organizationListsJson.length(); i++) {
                                // Each field is read with getString, which throws JSONException
                                // when a key is missing. The catch below then shows the busy
                                // dialog, leaving the entries parsed so far in the lists.
                                JSONObject organizationJson = organizationListsJson.getJSONObject(i);
                                String organizationUuid = organizationJson.getString("organizationUuid");
                                String organizationName = organizationJson.getString("organizationName");
                                String organizationImgUrl = organizationJson.getString("organizationImgUrl");
                                String organizationManagerName = organizationJson.getString("organizationManagerName");
                                String organizationManagerUuid = organizationJson.getString("organizationManagerUuid");
                                String userCount = organizationJson.getString("userCount");
                                String universityName = organizationJson.getString("universityName");
                                String location = organizationJson.getString("location");
                                String status = organizationJson.getString("approveStatus");
                                // The approval status string is mapped to an int rank. Rank 2 is
                                // the value both the certified filter and the row badge test for.
                                int rank = ApproveStatusParser.parseStatus(status);
                                OrganizationDetailModel model = new OrganizationDetailModel(organizationUuid, organizationName, organizationImgUrl,
                                        organizationManagerName, organizationManagerUuid, userCount,
                                        universityName, location, rank);
                                // allOrganizations always receives every model so the toggle can
                                // rebuild the view without a refetch. For example, ranks 2, 0, 2
                                // with the filter on give 2 displayed and 3 stored.
                                if (isCertifiedOnly) {
                                    if(rank==2) displayedOrganizations.add(model);
                                    allOrganizations.add(model);
                                } else {
                                    displayedOrganizations.add(model);
                                    allOrganizations.add(model);
                                }
                            }
                            // When nothing passes the filter, the RecyclerView is removed from
                            // layout rather than left as an empty list.
                            if (displayedOrganizations.size() > 0) organizationList.setVisibility(View.VISIBLE);
                            else organizationList.setVisibility(View.GONE);
                            organizationAdapter.notifyDataSetChanged();
                        } else {
                            ErrorDialogHelper.showRetryError(OrganizationListsActivity.this, json);
                        }
                    }
                } catch (Exception e) {
                    // Reached for parse errors and casts. Because clearing and adding happen
                    // before the throw, the lists may hold a partial result here.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogConfig config =
                            new DialogConfig(OrganizationListsActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                    DialogHelper.showDialogNotCancelable(config, null);
                }
                // The lists may have been cleared or partly refilled above, so keep the adapter in step.
                organizationAdapter.notifyDataSetChanged();
                // Runs on every path out of the try/catch, so the progress indicator started in
                // loadOrganizations is always dismissed.
                hideProgress();
            }
        });
    }

    /**
     * Creates both lists before the adapter because the adapter is handed displayedOrganizations
     * at construction; the first load is triggered only after the RecyclerView is wired.
     */
    private void initViews() {
        displayedOrganizations = new LinkedList<>();
        allOrganizations = new LinkedList<>();
        organizationList = findViewById(R.id.organizationList);
        organizationAdapter = new BaseRecyclerAdapter<OrganizationDetailModel>(this, R.layout.layout_organization_item, displayedOrganizations) {
            @Override
            protected void convert(BaseViewHolder holder, OrganizationDetailModel item, int i) {
                TextView organizationTitle = holder.findView(R.id.tvOrganizateName);
                LinearLayout organizationLayout = holder.findView(R.id.layoutOrganizationItem);
                ImageView organizationLogo = holder.findView(R.id.ivOrganizeLogo);
                ImageView organizationIsCertifiedIcon = holder.findView(R.id.ivIsCertificate);
                organizationTitle.setText(item.getUserName());
                // A null image URL is replaced with an empty string before it reaches
                // GlideImageLoader.
                String organizationLogoUrl = item.getPhone() == null ? "":item.getPhone();
                // Both visibility branches are set explicitly because row views are recycled and
                // could otherwise keep a badge from a previous item.
                if(item.getRank()!=2) organizationIsCertifiedIcon.setVisibility(View.GONE);
                else organizationIsCertifiedIcon.setVisibility(View.VISIBLE);
                // The listener is reattached on every bind so a recycled row opens the item it
                // currently shows. pageFlag is read at click time.
                organizationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent organizationIntent = new Intent(OrganizationListsActivity.this, OrganizationDetailsActivity.class);
                        organizationIntent.putExtra("organizationUuid", item.getUserUuid());
                        organizationIntent.putExtra("pageFlag", pageFlag);
                        startActivity(organizationIntent);
                    }
                });
                GlideImageLoader.loadAvatar(context, organizationLogoUrl, organizationLogo);
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        organizationList.setLayoutManager(layoutManager);
        // The list does not take part in nested scrolling with its parent.
        organizationList.setNestedScrollingEnabled(false);
        organizationList.setAdapter(organizationAdapter);

        //加载所有组织
        loadOrganizations("");
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with pageFlag 1, LandingActivity is started before this
        // activity finishes; otherwise it simply finishes.
        if(pageFlag==1) {
            Intent landing = new Intent(this, LandingActivity.class);
            this.setTrackingType(1);
            this.startActivity(landing);
        }
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_organization_lists;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbarWithText("white", "组织列表", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Read before initViews runs, so the first rows bound already forward the correct flag.
        pageFlag = getIntent().getIntExtra("pageFlag", 0);
        // actionButton is an inherited field. It is looked up inside the toolbar layout and
        // restyled as the certified-only toggle.
        actionButton = (TextView) ((RelativeLayout) findViewById(R.id.set_create_bar)).findViewById(R.id.btn_bar);
        actionButton.setText("只看认证组织");
        actionButton.setTextSize(11);
        actionButton.setPadding(18, 18, 18, 18);
        actionButton.setTextColor(getResources().getColorStateList(R.color.warmGreyTwo));
        actionButton.setBackground(getResources().getDrawable(R.drawable.btn_toolbar));
        clearSearchLayout = findViewById(R.id.layoutClearSearchName);
        searchEditText = findViewById(R.id.etSearchName);
        // The filter starts off, matching the grey button styling applied above and the unfiltered
        // first load.
        isCertifiedOnly = false;

        // Toggling only refilters allOrganizations locally; it sends no request. The orange
        // styling marks the filter as on and the grey styling as off.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCertifiedOnly) {
                    isCertifiedOnly = false;
                    actionButton.setTextColor(getResources().getColorStateList(R.color.warmGreyTwo));
                    actionButton.setBackground(getResources().getDrawable(R.drawable.btn_toolbar));
                    // Filter turned off: every stored entry is copied back in server order.
                    displayedOrganizations.clear();
                    for(int i =0;i<allOrganizations.size();i++) {
                        OrganizationDetailModel model = allOrganizations.get(i);
                        displayedOrganizations.add(model);
                    }
                    if (displayedOrganizations.size() > 0) organizationList.setVisibility(View.VISIBLE);
                    else organizationList.setVisibility(View.GONE);
                    organizationAdapter.notifyDataSetChanged();
                } else {
                    isCertifiedOnly = true;
                    actionButton.setTextColor(getResources().getColorStateList(R.color.orange_btn));
                    actionButton.setBackground(getResources().getDrawable(R.drawable.btn_orange_toolbar));
                    // Filter turned on: only rank 2 entries are kept. With ranks 0, 2, 1 stored,
                    // one row remains.
                    displayedOrganizations.clear();
                    for(int i =0;i<allOrganizations.size();i++) {
                        OrganizationDetailModel model = allOrganizations.get(i);
                        if(model.getRank()==2) displayedOrganizations.add(model);
                    }
                    if (displayedOrganizations.size() > 0) organizationList.setVisibility(View.VISIBLE);
                    else organizationList.setVisibility(View.GONE);
                    organizationAdapter.notifyDataSetChanged();
                }
            }
        });

        // Only the key-up of Enter triggers a search; every other key event returns false so the
        // EditText still handles it. The current certified-only state is applied to the new
        // results.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-up event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                    // The cursor is hidden on search and shown again by the touch listener below.
                    searchEditText.setCursorVisible(false);
                    // Perform action on key press
                    String searchKey = searchEditText.getText().toString().trim();
                    loadOrganizations(searchKey);
                    return true;
                }
                return false;
            }
        });

        // Returns false so the touch still reaches the EditText for focus and text placement; it
        // only makes the cursor visible on press.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEditText.setCursorVisible(true);
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the clear control visible only while the field has text.
            @Override
            public void afterTextChanged(Editable editableText) {
                if(searchEditText.getText().toString() == null || searchEditText.getText().toString().equals("")) {
                    clearSearchLayout.setVisibility(View.INVISIBLE);
                }
                else clearSearchLayout.setVisibility(View.VISIBLE);
            }
        });

        clearSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher above, which hides this clear control.
                // The full list is then reloaded from the server.
                searchEditText.setText("");
                loadOrganizations("");
            }
        });

        // Called last, after the filter flag, pageFlag and listeners are set, so the initial load
        // runs with the filter off.
        initViews();
    }

    @Override
    public void onClick(View v) {

    }
}
