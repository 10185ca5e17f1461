/*
 * Collects the details of a new organization, an optional logo chosen through a picture popup and
 * crop, and an optional region from an address picker, then submits them through
 * OrganizationApiRequests.createOrganization. The logo path and the picked province, city and
 * district live in fields shared by the popup callbacks, onActivityResult and the submit step. On
 * a successful response it stores the role and organization UUID in UserPrefs and the name in
 * AppConfig, hands name, logo path and pageFlag to CreateOrganizationSuccessActivity, and
 * finishes. pageFlag comes from the launching intent and decides whether leaving goes back to
 * LandingActivity.
 */
package com.edu.pbl.organization.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.pbl.common.AppConfig;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.organization.addresspicker.AddressPickerView;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.ui.widget.SelectPicturePopup;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pbl.utility.UserPrefs;
import com.edu.pblstudent.R;

import org.json.JSONObject;

public class CreateOrganizationActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout logoLayout;
    private LinearLayout regionLayout;
    private ImageView logoImage;
    private SelectPicturePopup imagePicker;
    /**
     * Local file path of the cropped logo, empty until a crop finishes; it is sent as the model's
     * phone field and passed on as the success screen's image.
     */
    private String logoPath = "";
    private PopupWindow addressPopup;
    private AddressPickerView addressPicker;
    /**
     * Last province, city and district confirmed in the picker, null before the first pick; they
     * seed the next picker so it reopens on the previous choice.
     */
    private String province;
    private String city;
    private String district;
    private TextView logoHint;
    private TextView regionText;
    private Button createButton;
    private EditText nameEdit;
    private EditText schoolEdit;
    private EditText dutyEdit;

    /**
     * Copied from the launching intent's "pageFlag" extra (0 when absent) and forwarded to the
     * success screen; 1 makes leaving open LandingActivity.
     */
    private int pageFlag = 0;

    /**
     * Validates the name, copies the form into a model and posts it; the progress indicator shown
     * here is hidden at the end of the callback on every path, including the catch.
     */
    private void createOrganization() {
        // Only the name is required; a blank or whitespace-only entry stops here with a toast and
        // no request.
        String organization = nameEdit.getText() == null ? "" : nameEdit.getText().toString().trim();

        if (organization.equals("")) {
            showToast("请输入要创建的组织名");
            return;
        }
        // The model's fields carry the form values: organization name in userName, school in
        // position, region text in code, duty in sortOrder and logo path in phone.
        final OrganizationDetailModel model = new OrganizationDetailModel();
        model.setUserName(nameEdit.getText().toString().trim());
        model.setPosition(schoolEdit.getText().toString().trim());
        String region = regionText.getText().toString().trim();
        // The placeholder text, which the picker writes back when confirmed without an address, is
        // sent as an empty code rather than as a region.
        if (region.equals("选填项")) {
            model.setCode("");
        }else {
            model.setCode(region);
        }
        model.sortOrder = dutyEdit.getText().toString();
        model.setPhone(logoPath);
        showProgress();
        OrganizationApiRequests.createOrganization(this, model, new Callback2() {
            @Override
            public void onResult(Object response, Exception error) {
                try {
                    // On a transport error the dialog depends on connectivity at callback time:
                    // with no network it shows the check-network message, otherwise a generic
                    // busy/retry dialog.
                    if (error != null) {
                        if (!AppUtils.isNetworkConnected()) {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(CreateOrganizationActivity.this,
                                            CreateOrganizationActivity.this.getString(R.string.no_net),
                                            getString(R.string.check_net), "好")
                                    , null);
                        } else {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(CreateOrganizationActivity.this,
                                            "服务器繁忙", "请重试", "好"
                                    ), null);
                        }
                    } else {
                        // A cast failure, a missing "success" key or an empty "data" array throws
                        // and lands in the catch below, which shows the same busy/retry dialog.
                        JSONObject jsonObject = (JSONObject) response;
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject json = (JSONObject) jsonObject.getJSONArray("data").get(0);
                            // The success screen reads these stored values when it builds its
                            // invitation QR code, so they must be set before it starts.
                            UserPrefs.setRole(4);
                            UserPrefs.setOrganizationUUID(JsonUtils.getStringOrNull(json, "organizationUuid"));
                            AppConfig.organizationName = model.getUserName();
                            // The extras "organizationName", "organizationImage" and "pageFlag"
                            // are the keys the success screen reads; finishing here keeps this
                            // form off the back stack.
                            Intent intent = new Intent(CreateOrganizationActivity.this, CreateOrganizationSuccessActivity.class);
                            intent.putExtra("organizationName", model.getUserName());
                            intent.putExtra("organizationImage", logoPath);
                            intent.putExtra("pageFlag",pageFlag);
                            startActivity(intent);
                            CreateOrganizationActivity.this.finish();
                        } else {
                            // A response with success false goes to the shared retry error dialog
                            // along with the whole response object.
                            ErrorDialogHelper.showRetryError(CreateOrganizationActivity.this, jsonObject);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(CreateOrganizationActivity.this, "服务器繁忙",
                                    "请重试", "好", "", 14, R.color.warmGrey)
                            , null);
                }
                hideProgress();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_organization;
    }

    /**
     * Builds a new full-screen popup on every call; the confirm listener writes the chosen address
     * into the region row and remembers its parts before dismissing.
     */
    private void showAddressPicker() {
        addressPopup = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false);
        addressPicker = (AddressPickerView) view.findViewById(R.id.apvAddress);
        addressPicker.setAdress(province, city, district);
        addressPicker.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String province, String city, String area) {
                // A null or empty address resets the row to the placeholder, which
                // createOrganization treats as no region; the parts are stored either way.
                if ( address != null && !address.equals("")){
                    regionText.setText(address);
                    regionText.setTextColor(getResources().getColor(R.color.black));
                }else {
                    regionText.setText("选填项");
                }
                CreateOrganizationActivity.this.province = province;
                CreateOrganizationActivity.this.city = city;
                CreateOrganizationActivity.this.district = area;
                addressPopup.dismiss();
            }
        });

        addressPopup.setContentView(view);
        addressPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        addressPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        addressPopup.showAtLocation(getLayoutInflater().inflate(R.layout.activity_create_organization, null), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Hides the soft keyboard before a popup opens so it does not cover the picker.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the logo stays unchanged.
        if (resultCode != RESULT_OK || imagePicker == null) return;

        // imagePicker is only created in onClick, so it is null when the activity was recreated
        // while the camera or album was open; such a result is dropped.
        switch (requestCode) {
            // photo taken with the camera
            case 10:
                imagePicker.handleCameraResult();
                Logger.debug("camera", "true");
                break;
            // picture picked from the album
            case 11:
                imagePicker.handleAlbumResult(data);
                break;
            // cropped logo is ready
            case 12: {
                // The crop result replaces any earlier logo path, and that path is what gets
                // submitted; clearing the hint text leaves only the preview.
                logoPath = imagePicker.saveCroppedFile().getPath();
                Glide.with(this)
                        .load(logoPath)
                        .into(logoImage);
                logoHint.setText("");
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With pageFlag 1, LandingActivity is started before this screen finishes; for any other
        // value leaving just finishes.
        if (pageFlag == 1) {
            Intent intent = new Intent(this, LandingActivity.class);
            this.setTrackingType(1);
            this.startActivity(intent);
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == logoLayout) {
            hideKeyboard();
            // A fresh picker is made on each tap and kept in the field so onActivityResult can
            // route camera, album and crop results to it.
            imagePicker = new SelectPicturePopup(this, false);
            imagePicker.showAt(logoLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "申请创建组织", true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Read once here; the success callback forwards this value to the next screen.
        pageFlag = getIntent().getIntExtra("pageFlag",0);
        createButton = (Button) findViewById(R.id.btnCreateOrganization);
        nameEdit = (EditText) findViewById(R.id.etOrganizationName);
        logoLayout = (LinearLayout) findViewById(R.id.layoutLogo);
        logoImage = (ImageView) findViewById(R.id.ivLogoImage);
        regionText = (TextView) findViewById(R.id.tvRegion);
        logoHint = (TextView) findViewById(R.id.tvLogo);
        schoolEdit = (EditText) findViewById(R.id.etSchoolName);
        dutyEdit = (EditText) findViewById(R.id.etDuty);
        regionLayout = (LinearLayout) findViewById(R.id.layoutRegion);
        // Caps the organization name at 20 characters as it is typed.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        logoLayout.setOnClickListener(this);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrganization();
            }
        });

        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                showAddressPicker();
            }
        });
        // Returning true for Enter key events consumes them, so Enter does not run the field's
        // default editor action; IME actions delivered with a null event still go to default
        // handling.
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        dutyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        schoolEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        // Toolbar taps take the same exit path as the back key, including the pageFlag check.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

}
