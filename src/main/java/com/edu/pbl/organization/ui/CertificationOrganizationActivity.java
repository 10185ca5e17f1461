/*
 * Collects an organization's certification details and two images, a business license and an
 * identity card, then submits them through OrganizationApiRequests.authenticateOrganization.
 * Tapping either image slot records it in currentView and opens SelectPicturePopup;
 * onActivityResult then uses currentView to route the returned picture to the right slot. A result
 * with request code 10 compresses imagePicker.getCameraFile() with Luban straight into the slot. A
 * code 11 result carries an image uri that is first previewed in a full-screen PhotoView popup and
 * is stored only when the user confirms, through compressLicense or compressIdCard. The slots are
 * the licensePath and idCardPath fields, which submitCertification checks before sending.
 */
package com.edu.pbl.organization.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.organization.model.OrganizationDetailModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.widget.SelectPicturePopup;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.Callback2;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.Logger;
import com.edu.pbl.utility.OrganizationApiRequests;
import com.edu.pblstudent.R;

import java.io.File;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import uk.co.senab.photoview.PhotoView;

public class CertificationOrganizationActivity extends BaseActivity implements View.OnClickListener {
    private Button btnSubmit;
    private Button btnConfirm;
    private LinearLayout licenseLayout;
    private LinearLayout idCardLayout;
    private ImageView licenseImage;
    private ImageView idCardImage;
    private EditText businessNameEdit;
    private EditText licenseNumberEdit;
    private TextView addressEdit;
    private EditText personalNameEdit;
    private EditText idNumberEdit;
    private EditText commentEdit;
    private PopupWindow popupWindow;
    private TextView licenseHint;
    private TextView idCardHint;
    private Button btnReturn;
    private PhotoView photoView;
    /**
     * Which image slot, licenseLayout or idCardLayout, the last SelectPicturePopup was opened for;
     * onActivityResult compares against it by reference, and while it is null neither slot is
     * filled.
     */
    private View currentView;
    /**
     * Kept so onActivityResult can ask it for getCameraFile(); a new one replaces it on each slot
     * tap.
     */
    private SelectPicturePopup imagePicker;
    public View cameraView;
    /**
     * File paths of the chosen license and ID card images; an empty value means no image yet, and
     * submitCertification then stops with a toast.
     */
    private String licensePath = "";
    private String idCardPath = "";

    /**
     * Validates the form, packs it into an OrganizationDetailModel and submits it; each failed
     * check shows a toast and returns before anything is sent.
     */
    private void submitCertification() {
        String businessName;
        String licenseNumber;
        String personalName;
        String idNumber;
        String address;
        String comment;

        // A null getText() is treated as an empty string, so the checks below only need to compare
        // against "".
        if(businessNameEdit.getText()==null)
            businessName="";
        else
            businessName=businessNameEdit.getText().toString();

        if(licenseNumberEdit.getText()==null)
            licenseNumber="";
        else
            licenseNumber=licenseNumberEdit.getText().toString();

        if(personalNameEdit.getText()==null)
            personalName="";
        else
            personalName=personalNameEdit.getText().toString();

        if(idNumberEdit.getText()==null)
            idNumber="";
        else
            idNumber=idNumberEdit.getText().toString();

        if(addressEdit.getText()==null)
            address="";
        else
            address=addressEdit.getText().toString();

        if(commentEdit.getText()==null)
            comment="";
        else
            comment=commentEdit.getText().toString();

        // Checks run in this order and stop at the first gap: businessName, licenseNumber,
        // licensePath, personalName, idNumber, idCardPath. address and comment are never checked
        // and may be empty. Only an exactly empty string fails, so text made only of spaces
        // passes.
        if(businessName.equals(""))
        {
            showToast("请输入企业注册名称");
            return;
        }

        if(licenseNumber.equals(""))
        {
            showToast("请输入营业执照号");
            return;
        }

        if(licensePath==null||licensePath.equals(""))
        {
            showToast("请上传营业执照扫描件");
            return;
        }

        if(personalName.equals(""))
        {
            showToast("请输入法人代表姓名");
            return;
        }

        if(idNumber.equals(""))
        {
            showToast("请输入身份证号码");
            return;
        }

        if(idCardPath==null||idCardPath.equals(""))
        {
            showToast("请上传身份证扫描件");
            return;
        }

        // The model's fields carry the form: user name takes the organizationName intent extra.
        // joinTime, endTime, qrCode and invitedBy hold the business name, license number, personal
        // name and ID number. Group name and title hold the two image paths, and photoUrl and
        // approver hold the address and comment.
        OrganizationDetailModel model = new OrganizationDetailModel();
        model.setUserName(getIntent().getStringExtra("organizationName"));
        model.joinTime=businessName;
        model.endTime=licenseNumber;
        model.qrCode=personalName;
        model.invitedBy=idNumber;
        model.setGroupName(licensePath);
        model.setTitle(idCardPath);
        model.photoUrl=address;
        model.approver=comment;

        showProgress();
        OrganizationApiRequests.authenticateOrganization(this, model, new Callback2() {
            @Override
            public void onResult(Object result, Exception err) {
                // The error and the raw result are both logged before handling, with an empty
                // string logged for whichever is null.
                Log.i("-------",err==null?"":err.toString());
                Log.i("-------",result==null?"":result.toString());
                try {
                    // Same dialog choice as ApplyToJoinProcessActivity.cancelApplication: the
                    // no-network strings when offline, a generic retry message otherwise.
                    if (err != null) {
                        if(!AppUtils.isNetworkConnected())
                        {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(CertificationOrganizationActivity.this, CertificationOrganizationActivity.this.getString(R.string.no_net), getString(R.string.check_net), "好" ), null);
                        }
                        else
                        {
                            DialogHelper.showDialogNotCancelable(new DialogConfig(CertificationOrganizationActivity.this, "服务器繁忙", "请重试", "好" ), null);
                        }
                    } else {
                        JSONObject json = (JSONObject)result;

                        boolean b = json.getBoolean("success");
                        // On success the submit confirmation screen opens and this form finishes,
                        // so going back from it does not return to the filled form.
                        if(b) {
                            Intent intent = new Intent(CertificationOrganizationActivity.this, CertificateOrganizationApplySubmitActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ErrorDialogHelper.showRetryError(CertificationOrganizationActivity.this, json);
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    DialogHelper.showDialogNotCancelable(new DialogConfig(CertificationOrganizationActivity.this, "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey), null);
                }

                // Runs after the branches above, so the progress shown before the request is
                // hidden whether the call succeeded or not.
                hideProgress();
            }
        });
    }

    /**
     * Queries uri with the given selection and returns the DATA column of the first row. It
     * returns null when the query gives no cursor or no rows, and the cursor is closed before
     * returning.
     */
    public static String queryDataPath(Activity activity, Uri uri, String selection)
    {
        String imagePath = null;
        Cursor cursor = activity.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return imagePath;
    }

    /**
     * Resolves a picked image's uri to a file path by one of three routes; a uri that matches
     * none, including document uris from other authorities, gives null.
     */
    @TargetApi(19)
    public static String getPathFromIntent(Activity activity, Intent data)
    {
        // 4.4及以上系统使用这个方法处理图片
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(activity, uri))
        {
            Log.d("YYW", "Uri");
            // 如果是document类型的uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority()))
            {
                // The part after the first colon is taken as the row id: a docId of image:42
                // yields the selection _id=42 against the external images table.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryDataPath(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                Log.d("YYW", "com.android.providers.media.documents");
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()))
            {
                // Download document ids are parsed whole as a number and appended to the public
                // downloads base uri, so docId 7 appends /7. Long.valueOf throws
                // NumberFormatException for a non-numeric id.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = queryDataPath(activity, contentUri, null);
                Log.d("YYW", "com.android.providers.downloads.documents");
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            // 如果是content类型的URI，则使用普通的方式处理
            imagePath = queryDataPath(activity, uri, null);
            Log.d("YYW", "content");
        } else
        {
            Log.d("YYW", "unknown ");
        }
        return imagePath;
    }

    /**
     * Shows a picked image full screen so the user can confirm it before it fills the slot named
     * by layoutTag; the activity window is dimmed while the popup is open.
     */
    private void showPhotoPopup(String layoutTag, final Intent data)
    {
        LayoutInflater inflater = getLayoutInflater();
        cameraView = inflater.inflate(R.layout.layout_camera, null);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both sizes, so the popup covers the
        // window; true makes it focusable.
        popupWindow = new PopupWindow(cameraView, -1, -1, true);

        btnConfirm = (Button) cameraView.findViewById(R.id.btnComfirm);
        btnReturn = (Button) cameraView.findViewById(R.id.btnReturn);
        photoView = (PhotoView) cameraView.findViewById(R.id.myPhotoView);
        Uri imageUri = data.getData();
        String photoPath = "";
        // Same path resolution as compressLicense and compressIdCard: content uris go through
        // getPathFromIntent, others use the uri's own path.
        if (imageUri.toString().startsWith("content")) {
            photoPath = getPathFromIntent(this, data);
        } else {
            photoPath = imageUri.getPath();
        }
        Glide.with(CertificationOrganizationActivity.this).load(photoPath).into(photoView);

        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);//设置弹出窗体可获得焦点
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // etBusinessName serves only as the anchor whose window places the popup; Gravity.CENTER
        // with zero offsets centres it.
        popupWindow.showAtLocation((View) findViewById(R.id.etBusinessName), Gravity.CENTER, 0, 0);//显示窗体的位置
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Half alpha plus FLAG_DIM_BEHIND dims the activity. The dismiss listener below restores
        // alpha 1 and clears the flag on every dismissal, whether from Return, Confirm or an
        // outside touch.
        params.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);

        btnReturn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the two tags passed from onActivityResult are handled, and any other tag
                // leaves the popup open. Compression is started before the popup is dismissed.
                switch (layoutTag)
                {
                    case "layoutLicense":
                        compressLicense(data);
                        popupWindow.dismiss();
                        break;
                    case "layoutIdCard":
                        compressIdCard(data);
                        popupWindow.dismiss();
                        break;
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

    }

    /**
     * Content uris go through getPathFromIntent, other uris use Uri.getPath, as in
     * compressLicense. A picture with no file path leaves the slot as it was. If compression
     * fails, the uncompressed path stays in idCardPath.
     */
    private void compressIdCard(Intent data) {
        Uri imageUri = data.getData();
        String photoPath = "";
        if (imageUri.toString().startsWith("content")) {
            photoPath = getPathFromIntent(this, data);
        }
        else
        {
            photoPath = imageUri.getPath();
        }
        if (photoPath == null) {
            return;
        }
        // Set before compression starts, so from here the slot counts as filled for
        // submitCertification, although the preview image is loaded only in onSuccess.
        idCardPath=photoPath;
        File file = new File(photoPath);
        Luban.get(activity).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                idCardPath = file.getPath();
                Glide.with(CertificationOrganizationActivity.this).load(idCardPath).into(idCardImage);
            }

            @Override
            public void onError(Throwable e) {

            }
        }).launch();
        // The hint is cleared as soon as compression is launched, not when it finishes.
        idCardHint.setText("");

    }

    /**
     * Same flow as compressIdCard: the path is chosen by the uri's "content" prefix, like
     * showPhotoPopup does.
     */
    private void compressLicense(Intent data) {
        Uri imageUri = data.getData();
        String photoPath = "";
        if (imageUri.toString().startsWith("content")) {
            photoPath = getPathFromIntent(this, data);
        }
        else
        {
            photoPath = imageUri.getPath();
        }
        if (photoPath == null) {
            return;
        }
        // As in compressIdCard, the raw path fills the slot first, and onSuccess swaps in the
        // compressed file and shows it.
        licensePath=photoPath;
        File file = new File(photoPath);
        Luban.get(activity).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                licensePath = file.getPath();
                Glide.with(CertificationOrganizationActivity.this).load(licensePath).into(licenseImage);
            }

            @Override
            public void onError(Throwable e) {

            }
        }).launch();
        licenseHint.setText("");
    }

    @Override
    public void onClick(View view) {
        if(view == licenseLayout){
            // The slot remembered here decides, in onActivityResult, which path field and preview
            // the returned picture fills. The keyboard is hidden first, and then a fresh picker is
            // anchored at the tapped slot.
            currentView = view;
            hideKeyboard();
            imagePicker = new SelectPicturePopup(CertificationOrganizationActivity.this, false);
            imagePicker.showAt(licenseLayout);
        }
        if(view == idCardLayout){
            currentView = view;
            hideKeyboard();
            imagePicker = new SelectPicturePopup(CertificationOrganizationActivity.this, false);
            imagePicker.showAt(idCardLayout);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_certification_organization;
    }

    /**
     * Uses the decor view's window token, so no particular field's token is needed.
     */
    public void hideKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result code returns early and leaves currentView and
        // both slots as they were.
        if (resultCode != -1)
        {
            return;
        }
        switch (requestCode) {
            // Code 10 compresses imagePicker.getCameraFile() directly into the current slot with
            // no preview. Unlike the route through showPhotoPopup, the path field is written only
            // in onSuccess, so the slot keeps its old value until compression finishes.
            case 10:
                if (currentView == licenseLayout) {
                    Luban.get(activity).load(imagePicker.getCameraFile()).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            licensePath = file.getPath();
                            Glide.with(CertificationOrganizationActivity.this).load(licensePath).into(licenseImage);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }).launch();
                    // As in compressLicense, the hint clears at launch rather than on success.
                    licenseHint.setText("");
                }
                else if (currentView == idCardLayout){
                    Luban.get(activity).load(imagePicker.getCameraFile()).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            idCardPath = file.getPath();
                            Glide.with(CertificationOrganizationActivity.this).load(idCardPath).into(idCardImage);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }).launch();
                    idCardHint.setText("");
                }
                else
                    Logger.debug("camera", "true");
                break;
            // Code 11 hands the intent to showPhotoPopup, whose Confirm button passes the tag on
            // to compressLicense or compressIdCard.
            case 11:
                if(currentView == licenseLayout) {
                    showPhotoPopup("layoutLicense",data);
                }
                if(currentView == idCardLayout) {
                    showPhotoPopup("layoutIdCard",data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the form views, sends both slot taps to onClick and the submit button to
     * submitCertification, and installs the Enter-key filter on each text field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbarWithText("white", "申请组织认证", true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        btnSubmit = (Button) findViewById(R.id.btnCertificateOrganization);
        businessNameEdit = (EditText) findViewById(R.id.etBusinessName);
        licenseNumberEdit = (EditText) findViewById(R.id.etLicenseNumber);
        licenseLayout = (LinearLayout) findViewById(R.id.layoutLicense);
        // addressEdit is bound as a TextView, yet it is read like the EditText fields and gets the
        // same Enter handler.
        addressEdit = (TextView) findViewById(R.id.etAddress);
        personalNameEdit = (EditText) findViewById(R.id.etPersonalName);
        idNumberEdit = (EditText) findViewById(R.id.etIDNumber);
        idCardLayout = (LinearLayout) findViewById(R.id.layoutIDCard);
        commentEdit = (EditText) findViewById(R.id.etComment);
        licenseImage = (ImageView) findViewById(R.id.ivLicense);
        idCardImage = (ImageView) findViewById(R.id.ivIDCard);
        licenseHint = (TextView) findViewById(R.id.tvLicense);
        idCardHint = (TextView) findViewById(R.id.tvIDCard);

        licenseLayout.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCertification();
            }
        });

        // Enter key events are consumed so the field does nothing on Enter; every other action,
        // such as the soft keyboard's, which comes with no key event, falls through to the default
        // handling.
        businessNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(keyEvent!=null&&keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER)
                {
                    return true;
                }
                return false;
            }
        });

        // Same Enter handling as businessNameEdit above, repeated for each of the remaining
        // fields.
        licenseNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(keyEvent!=null&&keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER)
                {
                    return true;
                }
                return false;
            }
        });

        idNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(keyEvent!=null&&keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER)
                {
                    return true;
                }
                return false;
            }
        });

        addressEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(keyEvent!=null&&keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER)
                {
                    return true;
                }
                return false;
            }
        });

        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(keyEvent!=null&&keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER)
                {
                    return true;
                }
                return false;
            }
        });

        personalNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(keyEvent!=null&&keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER)
                {
                    return true;
                }
                return false;
            }
        });
    }
}
