/*
 * Holds a Context and the last PopupWindow it created, and offers image sharing to DingTalk and
 * WeChat, a boolean preference store, and dimmed full-screen popups. The popup methods cast the
 * Context to Activity, so it must be one. Each popup dims the window to alpha 0.5 when shown and
 * restores 1.0 in its dismiss listener. Because every new popup overwrites the field,
 * isPopupShowing reports only the most recent one.
 */
package com.edu.pbl.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.edu.pbl.organization.wxapi.BitmapUtils;
import com.edu.pblstudent.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class ShareHelper
{
    private Context context;
    private PopupWindow popupWindow;

    public ShareHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Returns true only when DingTalk is installed and supports the share API; otherwise shows a
     * short toast for the failing check and returns false.
     */
    public Boolean checkDingTalkSupport(IDDShareApi mDDShareApi)
    {
        Boolean ret = false;

        if (!mDDShareApi.isDDAppInstalled())
        {
            Toast.makeText(context, "请安装钉钉", Toast.LENGTH_SHORT).show();
        }
        else if (!mDDShareApi.isDDSupportAPI())
        {
            Toast.makeText(context, "当前版本不支持分享到钉钉", Toast.LENGTH_SHORT).show();
        }
        else
        {
            ret = true;
        }
        return ret;
    }

    /**
     * Must use the same preferences name as getBoolean, or values written here are never read back.
     * Returns false if the write threw.
     */
    public boolean putBoolean(String key, boolean value)
    {
        boolean ret = true;
        try
        {
            SharedPreferences sp = context.getSharedPreferences("${applicationId}", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean(key, value);
            e.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = false;
            Log.i("setCheck(). ", " Error: " + e.getMessage().toString());
        }

        return ret;
    }



    public boolean getBoolean(String key)
    {
        // Absent keys read as true, so a flag stays on until putBoolean stores false.
        SharedPreferences sp = context.getSharedPreferences("${applicationId}", Context.MODE_PRIVATE);

        return sp.getBoolean(key, true); //Default enable
    }

    /**
     * The bitmap is recycled right after it is wrapped in the image message and before sending, so
     * callers must not use it afterwards; a null bitmap skips the recycle.
     */
    public void shareImageToDingTalk(IDDShareApi mDDShareApi, Bitmap bmp)
    {
        DDImageMessage imageObject = new DDImageMessage(bmp);

        if (bmp != null)
            bmp.recycle();//recycle bitmap

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = imageObject;

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        mDDShareApi.sendReq(req);
    }

    public PopupWindow showPopupAtLocation(int toast_notify_id, View view)
    {
        // Anchors at the center of the view found by toast_notify_id in the activity, so that id
        // must exist in the current layout.
        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.AnimAlphas);
        this.popupWindow.showAtLocation((View) ((Activity) this.context).findViewById(toast_notify_id), Gravity.CENTER, 0, 0);
        ((Activity) this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Dims the rest of the window to half alpha; the dismiss listener below reverses both the
        // flag and the alpha.
        WindowManager.LayoutParams lp = ((Activity) this.context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity) this.context).getWindow().setAttributes(lp);

        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });

        return this.popupWindow;
    }

    /**
     * bmp is used without a null check and is recycled during the call, so callers must pass a
     * live bitmap and drop it afterwards.
     */
    public void shareImageToWeChat(IWXAPI mWXAPI, Bitmap bmp)
    {
        //Init a WXImageObject object
        WXImageObject imgObj = new WXImageObject(bmp);

        //Init WXMediaMessage object and set WXImageObject to it
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //Set thumbnail for msg
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // The 150 x 150 thumbnail must be scaled before this recycle, since a recycled bitmap can
        // no longer be read.
        bmp.recycle();//recycle bitmap
        msg.thumbData = BitmapUtils.toPngBytes(thumbBmp, true);

        //Init SendMessageToWX.Req object to send message
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Sent to a chat session with the transaction tag "img".
        req.transaction = "img";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mWXAPI.sendReq(req);
    }

    public void showGuidanceView(int toast_notify_id, int resId)
    {
        //Inflate the view from a predefined XML layout
        View layout = ((Activity) this.context).getLayoutInflater().inflate(R.layout.layout_guidance_view,
                null);
        // Same popup and dimming setup as showPopupAtLocation, but with the guidance layout, whose
        // image shows resId.
        this.popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ImageView image = layout.findViewById(R.id.imgGuidance);
        image.setImageResource(resId);

        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setAnimationStyle(R.style.AnimAlphas);
        this.popupWindow.showAtLocation((View) ((Activity) this.context).findViewById(toast_notify_id), Gravity.CENTER, 0, 0);
        ((Activity) this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = ((Activity) this.context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity) this.context).getWindow().setAttributes(lp);

        image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the image dismisses the popup, which runs the dismiss listener that
                // undims the window.
                popupWindow.dismiss();
            }
        });

        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * showGuide and isGuideShowing are aliases of showGuidanceView and isPopupShowing.
     */
    public void showGuide(int toast_notify_id, int resId) { showGuidanceView(toast_notify_id, resId); }

    public boolean isGuideShowing() { return isPopupShowing(); }

    public boolean isPopupShowing()
    {
        return popupWindow != null && popupWindow.isShowing();
    }
}
