/*
 * Receives callbacks from the WeChat open SDK. Both onCreate and onNewIntent hand the current
 * intent to an IWXAPI instance, which calls back onReq or onResp. onResp shows the response's
 * errCode as toasts: first the raw code, then a message picked for that code. The API object is
 * only built in onCreate, so onNewIntent relies on onCreate having run first.
 */
package com.edu.pbl.organization.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.edu.pbl.utility.AppCredentials;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity
  implements IWXAPIEventHandler
{
  /**
   * The SDK handle, created in onCreate with the app ID looked up for this package name, and null
   * before that.
   */
  private IWXAPI api;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The false argument is the SDK's checkSignature flag.
    this.api = WXAPIFactory.createWXAPI(this, AppCredentials.getWechatAppId(getPackageName()), false);
    this.api.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Without setIntent, getIntent would still return the intent that first started the activity,
    // and the new callback would be lost.
    setIntent(intent);
    this.api.handleIntent(getIntent(), this);
  }

  @Override
  public void onReq(BaseReq baseReq)
  {
    baseReq.getType();
  }

  @Override
  public void onResp(BaseResp baseResp)
  {
    // Every response shows two toasts: this one with the raw code, then one chosen by the switch
    // below.
    Toast.makeText(this, "errCode->" + baseResp.errCode, 0)
      .show();

    // Codes 0 down to -5 each map to a fixed message. Any other value falls to default, which
    // appends the code, so errCode 3 shows the default text followed by 3.
    switch (baseResp.errCode) {
    case -5:
      Toast.makeText(this, "不支持错误", 0)
        .show();
      break;
    case -4:
      Toast.makeText(this, "认证被否决", 0)
        .show();
      break;
    case -3:
      Toast.makeText(this, "发送失败", 0)
        .show();
      break;
    case -2:
      Toast.makeText(this, "用户取消", 0)
        .show();
      break;
    case -1:
      Toast.makeText(this, "一般错误", 0)
        .show();
      break;
    case 0:
      Toast.makeText(this, "正确返回", 0)
        .show();
      break;
    default:
      Toast.makeText(this, "其他不可名状的情况->" + baseResp.errCode, 0)
        .show();
    }
  }
}
