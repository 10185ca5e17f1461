/*
 * Shows one of two fixed introduction pages, chosen by the int extra "modelType": the value 1
 * fills the views with the clinical medicine drawables and strings, and any other value uses the
 * basic medicine ones. onCreate first picks the resource ids for the chosen page. It then joins
 * numbered string resources into one HTML string, wrapping some parts in a font color tag and
 * putting a line break before others, and parses that string into a Spanned. Last, it assigns the
 * toolbar text, images and texts to the views found in the layout. All of this runs once in
 * onCreate, and the fields only hold the looked-up views and the chosen type.
 */
package com.edu.pbl.ui.personalinformation;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.ui.BaseActivity;
import com.edu.pblstudent.R;

public class MedicalModelActivity extends BaseActivity {

    private ImageView logoImage;
    private TextView authorName;
    private TextView authorIntroduction;
    private ImageView authorAvatar;
    private TextView title;
    private TextView content;
    private ImageView contentImage;

    /**
     * Overwritten in onCreate before it is read; when the intent has no "modelType" extra, that
     * read yields 1, not this 0.
     */
    private int modelType = 0;
    @Override
    protected int getLayoutResId() {

        return R.layout.activity_medical_model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, but used only to choose which Html.fromHtml overload parses
        // the text.
        int apiLevel = Build.VERSION.SDK_INT;

        // All view lookups below come after this call.
        super.onCreate(savedInstanceState);
        View decorView = this.getWindow().getDecorView();
        // Lets content lay out behind the status bar and asks for dark status bar icons; the
        // light-status-bar flag only takes effect on API 23 and later.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        decorView.setSystemUiVisibility(uiOptions);

        // The default of 1 means a caller that sends no extra gets the clinical page; 0, 2 or any
        // other value falls to the basic medicine branch.
        modelType = getIntent().getIntExtra("modelType", 1);

        logoImage = (ImageView)findViewById(R.id.iv_medical_model_logo);
        authorName = (TextView)findViewById(R.id.tv_medical_model_author_name);
        authorIntroduction = (TextView)findViewById(R.id.tv_medical_model_author_introduction);
        authorAvatar = (ImageView)findViewById(R.id.iv_medical_model_author_avatar);
        title = (TextView)findViewById(R.id.tv_medical_model_title);
        content = (TextView)findViewById(R.id.tv_medical_model_content);
        contentImage = (ImageView)findViewById(R.id.iv_medical_model_content_image);

        int logoId;
        int authorNameId;
        int authorIntroductionId;
        int authorAvatarId;
        int titleId;
        // This is the title for the else branch; only the clinical branch replaces it.
        String toolbarTitle = "基础医学PBL";
        int contentImageId;

        Spanned spanned;

        // Both branches assign every id local and spanned, so the shared setters after the if
        // compile and always have a value.
        if (modelType==1) {
            logoId = R.drawable.logo_beida;
            toolbarTitle = "临床医学PBL";
            authorNameId = R.string.clinical_medicine_author;
            authorIntroductionId = R.string.clinical_medicine_author_introduction;
            authorAvatarId = R.drawable.avatar_lihaichao;
            titleId = R.string.clinical_medicine;
            contentImageId = R.drawable.bg_linchuangyixue;

            // Layout of the text: parts 2, 5, 7 and 9 are wrapped in font color tags so they show
            // highlighted, parts 4 and 11 each follow a br tag so they start a new line, and parts
            // 1, 3, 6, 8 and 10 are appended plain. Resource text goes in unescaped, so any markup
            // characters inside it are parsed as HTML too.
            StringBuffer introduction = new StringBuffer();
            introduction.append(getString(R.string.clinical_medicine_introduction1));
            String part2 = getString(R.string.clinical_medicine_introduction2);
            introduction.append("<font color='#ce2d2d'>");
            introduction.append(part2);
            introduction.append("</font>");
            introduction.append(getString(R.string.clinical_medicine_introduction3));
            String part4 = getString(R.string.clinical_medicine_introduction4);
            introduction.append("<br>");
            introduction.append(part4);
            String part5 = getString(R.string.clinical_medicine_introduction5);
            introduction.append("<font color='#ce2d2d'>");
            introduction.append(part5);
            introduction.append("</font>");
            introduction.append(getString(R.string.clinical_medicine_introduction6));
            String part7 = getString(R.string.clinical_medicine_introduction7);
            introduction.append("<font color='#ce2d2d'>");
            introduction.append(part7);
            introduction.append("</font>");
            introduction.append(getString(R.string.clinical_medicine_introduction8));
            String part9 = getString(R.string.clinical_medicine_introduction9);
            introduction.append("<font color='#ce2d2d'>");
            introduction.append(part9);
            introduction.append("</font>");
            introduction.append(getString(R.string.clinical_medicine_introduction10));
            String part11 = getString(R.string.clinical_medicine_introduction11);
            introduction.append("<br>");
            introduction.append(part11);

            // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24; older
            // devices use the one-argument form.
            if (apiLevel >= 24) {
                spanned = Html.fromHtml(introduction.toString(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(introduction.toString());
            }
        } else {
            logoId = R.drawable.logo_huashan;
            authorNameId = R.string.basic_medicine_author;
            authorIntroductionId = R.string.basic_medicine_author_introduction;
            authorAvatarId = R.drawable.avatar_xiangyang;
            titleId = R.string.basic_medicine;
            contentImageId = R.drawable.bg_jichuyixue;

            // Same building scheme with fewer parts: parts 2, 5 and 7 are colored, parts 4 and 9
            // follow a br tag, and parts 1, 3, 6 and 8 are plain.
            StringBuffer introduction = new StringBuffer();
            introduction.append(getString(R.string.basic_medicine_introduction1));
            String part2 = getString(R.string.basic_medicine_introduction2);
            introduction.append("<font color='#ce2d2d'>");
            introduction.append(part2);
            introduction.append("</font>");
            introduction.append(getString(R.string.basic_medicine_introduction3));
            String part4 = getString(R.string.basic_medicine_introduction4);
            introduction.append("<br>");
            introduction.append(part4);
            String part5 = getString(R.string.basic_medicine_introduction5);
            introduction.append("<font color='#ce2d2d'>");
            introduction.append(part5);
            introduction.append("</font>");
            introduction.append(getString(R.string.basic_medicine_introduction6));
            String part7 = getString(R.string.basic_medicine_introduction7);
            introduction.append("<font color='#ce2d2d'>");
            introduction.append(part7);
            introduction.append("</font>");
            introduction.append(getString(R.string.basic_medicine_introduction8));
            String part9 = getString(R.string.basic_medicine_introduction9);

            introduction.append("<br>");
            introduction.append(part9);

            // Same API-level choice of parser as the clinical branch.
            if (apiLevel >= 24) {
                spanned = Html.fromHtml(introduction.toString(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(introduction.toString());
            }
        }

        // The first argument selects the toolbar style in BaseActivity; the title is whichever
        // text the branch above left in toolbarTitle.
        setupToolbarWithText("white", toolbarTitle, true);
        logoImage.setImageResource(logoId);
        authorName.setText(authorNameId);
        authorIntroduction.setText(authorIntroductionId);
        authorAvatar.setImageResource(authorAvatarId);
        title.setText(titleId);
        // The parsed Spanned is set, not the raw string, so the tags show as color and line breaks
        // instead of literal text.
        content.setText(spanned);
        contentImage.setImageResource(contentImageId);
    }
}
