package com.edu.pbl.organization;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pbl.Touch;
import com.edu.pbl.organization.ui.ApplyToJoinOrganizationSubmitActivity;
import com.edu.pbl.organization.ui.CreateOrganizationActivity;
import com.edu.pbl.organization.ui.CreateOrganizationSuccessActivity;
import com.edu.pbl.organization.ui.InviteMemberIntoOrganizationActivity;
import com.edu.pbl.organization.ui.MyOrganizationActivity;
import com.edu.pbl.organization.ui.MyOrganizationDetailsActivity;
import com.edu.pbl.organization.ui.OrganizationDetailsActivity;
import com.edu.pbl.organization.ui.OrganizationListsActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pblstudent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.IntStream;

/**
 * What the organization tests do by touch: open 我的组织 from 我的, pick a picture in the album, invite by phone,
 * leave the organization, create one, and find a row of a list by its text.
 */
public final class OrganizationTestSupport {

    private OrganizationTestSupport() {
    }

    /** Signs in and opens 我的 → 我的组织. */
    public static MyOrganizationActivity myOrganization(String account) throws Exception {
        LandingActivity landing = Touch.signIn(account);
        Touch.tap(landing, R.id.tab_mine);
        Touch.tap(landing, R.id.mine_organization);
        MyOrganizationActivity mine = Touch.next(landing, MyOrganizationActivity.class);
        Touch.waitUntil(() -> !((TextView) mine.findViewById(R.id.tvOrganName)).getText().toString().isEmpty()
                || mine.findViewById(R.id.layoutNoHaveOrganization).isShown());
        return mine;
    }

    /** The shown row of a list (ListView or RecyclerView) whose text holds the words, once it shows. */
    public static View row(ViewGroup list, String words) throws InterruptedException {
        View[] found = new View[1];
        Touch.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(words)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether a row of the list shows the view with the id. */
    public static boolean rowShows(ViewGroup list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /** All the words a view shows. */
    public static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder words = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return words.toString();
    }

    /** Taps the confirm button of the dialog that shows. */
    public static void confirm() throws InterruptedException {
        Touch.tap(Touch.find(R.id.btn_popup_confirm));
    }

    /** On the invite screen: types the phone number and taps 邀请, then waits for the list to show its new record. */
    public static void invite(InviteMemberIntoOrganizationActivity invite, String phone) throws Exception {
        ListView records = invite.findViewById(R.id.infoList);
        long before = recordsOf(records, phone);
        Touch.type(invite, R.id.tvUserPhone, phone);
        Touch.tap(invite, R.id.btnInvite);
        Touch.waitUntil(() -> recordsOf(records, phone) > before);
        row(records, phone);
    }

    /** How many of the invite screen's records are the number's. */
    public static long recordsOf(ListView records, String phone) {
        return IntStream.range(0, records.getCount())
                .filter(i -> String.valueOf(records.getItemAtPosition(i)).startsWith(phone)).count();
    }

    /** The manager opens 我的组织 → 邀请成员. */
    public static InviteMemberIntoOrganizationActivity inviteScreen(String manager) throws Exception {
        MyOrganizationActivity mine = myOrganization(manager);
        Touch.tap(mine, R.id.ivAddPeople);
        return Touch.next(mine, InviteMemberIntoOrganizationActivity.class);
    }

    /** The member leaves his organization from 我的组织 → 查看详情 → 退出组织; returns 我的组织 shown anew. */
    public static MyOrganizationActivity leave(String account) throws Exception {
        MyOrganizationActivity mine = myOrganization(account);
        Touch.tap(mine, R.id.tvViewOrganizationDetails);
        MyOrganizationDetailsActivity details = Touch.next(mine, MyOrganizationDetailsActivity.class);
        Touch.waitUntil(() -> !((TextView) details.findViewById(R.id.tvInfor)).getText().toString().isEmpty());
        Touch.tap(details, R.id.btnLeaveOrganization);
        confirm();
        return Touch.next(details, MyOrganizationActivity.class);
    }

    /** One who left finds 示范医学院 in 申请加入's list and applies to join it from its details; returns the submitted screen. */
    public static ApplyToJoinOrganizationSubmitActivity applyToJoin(MyOrganizationActivity left) throws Exception {
        Touch.tap(left, R.id.tvApplyForJoinOrganization);
        OrganizationListsActivity lists = Touch.next(left, OrganizationListsActivity.class);
        Touch.tap(row(lists.findViewById(R.id.organizationList), "示范医学院"));
        OrganizationDetailsActivity details = Touch.next(lists, OrganizationDetailsActivity.class);
        row(details.findViewById(android.R.id.content), "示范医学院");
        Touch.tap(details, R.id.btnApplyToJoin);
        return Touch.next(details, ApplyToJoinOrganizationSubmitActivity.class);
    }

    /**
     * A teacher who is a member creates the organization from 我的组织 → 创建组织 with a logo from the album
     * (cropped) and a location from the address picker; returns the success screen.
     */
    public static CreateOrganizationSuccessActivity createOrganization(String teacher, String name) throws Exception {
        MyOrganizationActivity mine = myOrganization(teacher);
        Touch.tap(mine, R.id.tvCreateOrganizarion);
        confirm();
        CreateOrganizationActivity create = Touch.next(mine, CreateOrganizationActivity.class);
        Touch.type(create, R.id.etOrganizationName, name);
        Touch.tap(create, R.id.layoutLogo);
        Touch.tap(Touch.find(R.id.mBtAlbum));
        Intent album = shadowOf(create).getNextStartedActivity();
        File picked = picture(new File(create.getCacheDir(), "picked.png"));
        shadowOf(create).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(create).getNextStartedActivity();
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, null);
        Touch.tap(create, R.id.layoutRegion);
        ViewGroup places = (ViewGroup) Touch.find(R.id.rvList);
        Touch.tap(row(places, "北京市"));
        Touch.tap(row(places, "北京市"));
        Touch.tap(row(places, "海淀区"));
        Touch.tap(create, R.id.btnCreateOrganization);
        return Touch.next(create, CreateOrganizationSuccessActivity.class);
    }

    /** A small PNG picture, as the album or the camera leaves one. */
    public static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
