/*
 * Shows the authors of a medical case in a vertical list. onCreate takes the case id from the
 * launching intent, builds an adapter over the authors list and then requests the authors from the
 * server. The response callback refills that same list in place and refreshes the adapter. Each
 * row fills its text views from an AuthorModel and requests a photo only when the author's type
 * flag is set, otherwise showing a default head image. A network error, a false success flag or an
 * unreadable response ends in an error dialog.
 */
package com.edu.pbl.ui.preclass;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.common.DialogConfig;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.adapter.BaseRecyclerAdapter;
import com.edu.pbl.ui.adapter.BaseViewHolder;
import com.edu.pbl.request.RequestParams;
import com.edu.pbl.utility.AppUtils;
import com.edu.pbl.utility.DialogHelper;
import com.edu.pbl.utility.ErrorDialogHelper;
import com.edu.pbl.utility.ImageDownloadTask;
import com.edu.pbl.utility.JsonUtils;
import com.edu.pbl.utility.ResponseCallback;
import com.edu.pbl.utility.SimpleRequests;
import com.edu.pblstudent.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorListInformationActivity extends BaseActivity {
    /**
     * Shared by the adapter and the response callback; the adapter is built over this exact list,
     * so the list is cleared and refilled rather than replaced.
     */
    private List<AuthorModel> authors = new ArrayList<>();
    private BaseRecyclerAdapter<AuthorModel> authorAdapter;
    private RecyclerView authorRecyclerView;
    private String medicalCaseId;

    /**
     * Expects medicalCaseId and authorAdapter to be set already, which onCreate does before
     * calling it.
     */
    private void loadAuthors() {
        SimpleRequests.getMedicalCaseAuthors(medicalCaseId, activity, new ResponseCallback() {
            @Override
            public void onResult(Object result, Exception error) {
                try {
                    if (error != null) {
                        DialogConfig config = new DialogConfig(activity, "Error0001", "服务器繁忙", "请重试", "好", "", 14, R.color.warmGrey);
                        DialogHelper.showDialogNotCancelable(config, null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject response = (JSONObject) result;
                        if (response.getBoolean("success")) {
                            JSONArray data = response.getJSONArray("data");
                            Log.i("1---data---1", data.toString());
                            // Clearing first means a repeated load replaces the rows instead of
                            // appending duplicates.
                            authors.clear();
                            if (data != null) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);
                                    String name = JsonUtils.getStringOrNull(object, "name");
                                    String company = JsonUtils.getStringOrNull(object, "company");
                                    String department = JsonUtils.getStringOrNull(object, "department");
                                    String title = JsonUtils.getStringOrNull(object, "title");
                                    String introduction = JsonUtils.getStringOrNull(object, "introduction");
                                    String achievement = JsonUtils.getStringOrNull(object, "achievement");
                                    // The id uses the uppercase key "ID", unlike the other
                                    // lowercase keys.
                                    String id = JsonUtils.getStringOrNull(object, "ID");
                                    String file = JsonUtils.getStringOrNull(object, "file");
                                    String type = JsonUtils.getStringOrNull(object, "type");

                                    AuthorModel authorModel = new AuthorModel();
                                    authorModel.setCompany(company);
                                    authorModel.setAchievement(achievement);
                                    authorModel.setName(name);
                                    authorModel.setIntroduction(introduction);
                                    authorModel.setDepartment(department);
                                    authorModel.setTitle(title);
                                    authorModel.setID(id);
                                    authorModel.setType(type);
                                    authorModel.setFile(file);
                                    authors.add(authorModel);

                                    authorAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // The server answered but reported failure; the retry dialog is built
                            // from that response.
                            ErrorDialogHelper.showRetryError(activity, response);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + exception.getMessage());
                    DialogConfig config = new DialogConfig(activity, "Error0001", "服务器繁忙", "请重试", "好");
                    DialogHelper.showDialogNotCancelable(config, null);
                }
            }
        });
    }

    private void setupAuthorList() {
        // Each row is inflated from R.layout.activity_author_information; convert runs whenever a
        // row is bound or rebound, so the photo lookup repeats when rows are recycled.
        authorAdapter = new BaseRecyclerAdapter<AuthorModel>(activity, R.layout.activity_author_information, authors) {
            @Override
            protected void convert(BaseViewHolder holder, AuthorModel authorModel, int position) {
                ImageView authorPhoto = (ImageView) holder.findView(R.id.imgAuthor);
                TextView authorName = (TextView) holder.findView(R.id.authorName);
                TextView authorCompany = (TextView) holder.findView(R.id.authorCompany);
                TextView authorDepartment = (TextView) holder.findView(R.id.authorDepartment);
                TextView authorTitle = (TextView) holder.findView(R.id.authorTitle);
                TextView authorIntroduction = (TextView) holder.findView(R.id.authorAbstract);
                TextView authorDiscuss = (TextView) holder.findView(R.id.authorDiscuss);

                loadAuthorPhoto(authorPhoto, authorModel);
                authorName.setText(AppUtils.nullToEmpty(authorModel.getName()));
                authorTitle.setText(AppUtils.nullToEmpty(authorModel.getTitle()));
                authorCompany.setText(AppUtils.nullToEmpty(authorModel.getCompany()));
                authorDepartment.setText(AppUtils.nullToEmpty(authorModel.getDepartment()));
                authorIntroduction.setText(AppUtils.nullToEmpty(authorModel.getIntroduction()));
                authorDiscuss.setText(AppUtils.nullToEmpty(authorModel.getAchievement()));
            }
        };
        authorRecyclerView.setAdapter(authorAdapter);
    }

    private void loadAuthorPhoto(ImageView headImage, AuthorModel author) {
        author.getFile();

        // Only authors whose type passes AppUtils.isFlagSet have a photo requested; all others get
        // the bundled default image.
        if (AppUtils.isFlagSet(author.getType())) {
            // Name under which the downloaded photo is handled, e.g. id 42 gives
            // ImgqueryAuthorPhoto42_.png, so each author gets a distinct name.
            String imgName = "ImgqueryAuthorPhoto" + author.getID() + "_.png";
            RequestParams params = new RequestParams();
            params.setAction("queryAuthorPhoto");
            params.setId(author.getID());

            new ImageDownloadTask(activity, headImage).loadImage(imgName, params, headImage);
        } else {
            headImage.setImageResource(R.drawable.image_userdefaultheadimage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays content out behind the status bar and switches to dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setupToolbarWithText("white", "案例作者信息", true);
        Intent intent = getIntent();
        String medicalCaseAuthorId = intent.getStringExtra("medicalCaseAuthorID");
        medicalCaseId = medicalCaseAuthorId;
        authorRecyclerView = findViewById(R.id.rcv_author_list);
        authorRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter must exist before loadAuthors, because the response callback calls
        // notifyDataSetChanged on it.
        setupAuthorList();
        loadAuthors();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_author_list;
    }
}
