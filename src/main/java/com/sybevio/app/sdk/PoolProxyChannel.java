/*
 * Connects the Pool framework's PoolProxy channel calls to the WanGame SDK. onCreate stores the
 * activity, starts WanGame and registers the init and user callbacks, so it has to run before
 * login, logout or the Facebook view. Login success is checked through loginCheck; pay first
 * creates a server order, then sends WanGame a PayInfo built from the role that submitRoleData
 * last cached. trackEvent sends event keys to an Adjust, Firebase or Facebook counter according to
 * the platform key.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.dalvibex.international.sdk.WanGame;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.impl.RoleImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolProxyChannel
  extends PoolProxy
{
  /**
   * Single shared instance, created on first use by getInstance.
   */
  private static PoolProxyChannel instance;
  /**
   * The three platform keys are the eventType values that trackEvent matches; switchAccount uses
   * the Adjust key.
   */
  private static final String POOL_REPORT_PLATFORM_ADJUST = "pool_report_platform_adjust";
  private static final String POOL_REPORT_PLATFORM_FACEBOOK = "pool_report_platform_facebook";
  private static final String POOL_REPORT_PLATFORM_FIREBASE = "pool_report_platform_firebase";
  /**
   * Activity saved by onCreate; showFaceBookFriendsView uses it instead of an argument.
   */
  private Activity mContext;
  /**
   * Last role passed to submitRoleData; its getters are called without a check once an order is
   * created, so a role must be submitted before pay.
   */
  private PoolRoleInfo mPoolRoleInfo;
  
  public static PoolProxyChannel getInstance()
  {
    // The first check skips the lock after creation; the second, under the lock, stops two first
    // callers from each building an instance.
    if (instance == null) {
      synchronized (PoolProxyChannel.class)
      {
        if (instance == null) {
          instance = new PoolProxyChannel();
        }
      }
    }
    return instance;
  }
  
  /**
   * Package-private, so code outside the package has to go through getInstance.
   */
  PoolProxyChannel() {}
  
  public void getChannelParams() {}
  
  /**
   * Fixed capability answers: no channel center and no account switch, but exit and logout are
   * available.
   */
  public boolean hasChannelCenter(Activity activity)
  {
    return false;
  }
  
  public boolean hasExitDialog()
  {
    return true;
  }
  
  public boolean hasLogout()
  {
    return true;
  }
  
  public boolean hasSwitchAccount()
  {
    return false;
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    WanGame.getInstance().onActivityResult(requestCode, resultCode, data);
  }
  
  public void onConfigurationChanged(Configuration configuration) {}
  
  public void onCreate(Activity activity)
  {
    mContext = activity;
    // The flag is set as soon as init starts, whether or not WanGame init later succeeds.
    PoolSdkHelper.hasInit = true;
    WanGame.getInstance().onCreate(activity);
    WanGame.getInstance().init(activity, new InitCallback()
    {
      public void onError(String msg)
      {
        PoolSdkLog.logInfo("初始化失败=" + msg);
        // Init failure reaches callBackListener as code -11 with the SDK's message; success,
        // below, is sent as 11 with "success".
        callBackListener.poolSdkCallBack(-11, msg);
      }
      
      public void onSuccess()
      {
        PoolSdkLog.logInfo("初始化成功");
        callBackListener.poolSdkCallBack(11, "success");
      }
    });
    // WanGame login success does not finish the login by itself; it goes through loginCheck, while
    // a logout from WanGame goes straight to logoutListener.
    WanGame.getInstance().setUserCallback(new UserCallback()
    {
      public void onLoginError(String msg)
      {
        PoolSdkLog.logInfo("登录失败=" + msg);
        loginListener.onLoginFailed(msg);
      }
      
      public void onLoginSuccess(UserInfo userInfo)
      {
        PoolSdkLog.logInfo("登录成功=" + userInfo.getUid() + "--" + userInfo.getTimeStamp());
        loginCheck(userInfo);
      }
      
      public void onLogout()
      {
        logoutListener.onLogoutSuccess();
      }
    });
  }
  
  /**
   * Each lifecycle method passes the activity on to the WanGame method of the same name.
   */
  public void onDestroy(Activity activity)
  {
    WanGame.getInstance().onDestroy(activity);
  }
  
  public void onNewIntent(Activity activity, Intent intent) {}
  
  public void onPause(Activity activity)
  {
    WanGame.getInstance().onPause(activity);
  }
  
  public void onRestart(Activity activity)
  {
    WanGame.getInstance().onRestart(activity);
  }
  
  public void onResume(Activity activity)
  {
    WanGame.getInstance().onResume(activity);
  }
  
  public void onStart(Activity activity)
  {
    WanGame.getInstance().onStart(activity);
  }
  
  public void onStop(Activity activity)
  {
    WanGame.getInstance().onStop(activity);
  }
  
  public void openChannelCenter(Activity activity) {}
  
  public void login(Activity activity, String custom)
  {
    // Kept in the shared field because loginCheck runs later, inside the login callback, and
    // attaches it.
    loginCustomString = custom;
    WanGame.getInstance().login(activity);
  }
  
  /**
   * Maps WanGame's sign to the token, its uid to the open id, its timestamp as given, and an empty
   * user name; PoolLoginChecker is handed loginListener and reports the final outcome.
   */
  private void loginCheck(UserInfo userInfo)
  {
    PoolLoginInfo info = createLoginInfo();
    info.setToken(userInfo.getSign());
    info.setTimestamp(userInfo.getTimeStamp());
    info.setOpenId(userInfo.getUid());
    info.setCustom(loginCustomString);
    info.setUserName("");
    PoolLoginChecker loginCheck = new PoolLoginChecker(info, loginListener);
    loginCheck.startCheck();
  }
  
  /**
   * 根据金额和名字确定唯一起productId
   */
  private String getProductIdByAmountAndProductName(PoolPayOrderInfo orderInfo, PoolPayInfo payInfo) {
    String products = orderInfo.getProducts();
    String postAmount = payInfo.getAmount();
    String productName = payInfo.getProductName();
    try {
      // products is a JSON object keyed by product id; each value needs string fields "amount" and
      // "name".
      JSONObject jsonObject = new JSONObject(products);
      Iterator<String> iterator = jsonObject.keys();
      List<String> list = new ArrayList<>();
      while (iterator.hasNext()) {
        String key = iterator.next();
        String amount = jsonObject.getJSONObject(key).getString("amount");
        // The amount comparison ignores case, while the name check below uses exact equals.
        if (postAmount.equalsIgnoreCase(amount)) {
          list.add(key);
        }
      }
      if (list.size() > 0) {
        // A single amount match is returned without looking at the name.
        if (list.size() == 1) {
          return list.get(0);
        }
        else {
          // Example: {"p1":{"amount":"6","name":"A"},"p2":{"amount":"6","name":"B"}} with amount
          // "6" and name "B" gives two matches, and the name picks p2; a null name returns
          // nothing.
          for (int i = 0; i < list.size(); i++) {
            String name = jsonObject.getJSONObject(list.get(i)).getString("name");
            if(productName != null) {
              if (productName.equals(name)) {
                return list.get(i);
              }
            }
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Null when no amount matches, when several match but no name fits, or when the JSON cannot be
    // parsed.
    return null;
  }
  
  public void pay(final Activity activity, final PoolPayInfo poolPayInfo)
  {
    // First stage: creates a server order for sdkUserId at the create-order URL; WanGame is only
    // called after that order succeeds.
    PoolPayCreateOrder payCreateOrder = new PoolPayCreateOrder(poolPayInfo, sdkUserId, createPayCreateOrderUrl());
    payCreateOrder.createOrder(activity, new PoolPayOrderListener()
    {
      public void onCreateOrderFailed(String errorMsg)
      {
        // An order-creation failure is reported only if payListener is set, with the caller's
        // custom string.
        if (payListener != null) {
          payListener.onPayFailed(poolPayInfo.getCustom(), errorMsg);
        }
      }
      
      public void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo)
      {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setBalance(mPoolRoleInfo.getDiamond());
        // The time fields become strings through concatenation with an empty string.
        roleInfo.setCreateTime("" + mPoolRoleInfo.getRoleCTime());
        roleInfo.setLevelTime("" + mPoolRoleInfo.getRoleChangeTime());
        roleInfo.setPartyName(mPoolRoleInfo.getPartyName());
        roleInfo.setRoleId(mPoolRoleInfo.getRoleID());
        roleInfo.setRoleLevel(mPoolRoleInfo.getRoleLevel());
        roleInfo.setRoleName(mPoolRoleInfo.getRoleName());
        roleInfo.setVip(mPoolRoleInfo.getVipLevel());
        roleInfo.setZoneId(mPoolRoleInfo.getServerID());
        roleInfo.setZoneName(mPoolRoleInfo.getServerName());
        PayInfo payInfo = new PayInfo();
        // The server order's query id travels to WanGame as the extra info.
        payInfo.setExtraInfo(poolOrderInfo.getQueryId());
        payInfo.setMoney(poolPayInfo.getAmount());

        // May be null when no unique product matches; it is logged and passed on unchanged.
        String productId = getProductIdByAmountAndProductName(poolOrderInfo, poolPayInfo);
        PoolSdkLog.logInfo("获取到的productId是=" + productId);
        payInfo.setProductId(productId);
        payInfo.setProductName(poolPayInfo.getProductName());
        payInfo.setDesc(poolPayInfo.getProductDesc());
        payInfo.setRoleInfo(roleInfo);
        // WanGame's payment result is reported to payListener with the original custom string.
        WanGame.getInstance().pay(activity, payInfo, new PayCallback()
        {
          public void onError(String msg)
          {
            PoolSdkLog.logInfo("支付失败=" + msg);
            payListener.onPayFailed(poolPayInfo.getCustom(), msg);
          }
          
          public void onSuccess()
          {
            PoolSdkLog.logInfo("支付成功");
            payListener.onPaySuccess(poolPayInfo.getCustom());
          }
        });
      }
    });
  }
  
  public void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo)
  {
    //1.进入游戏 2.创建角色 3.角色升级
    mPoolRoleInfo = poolRoleInfo;
    String type = poolRoleInfo.getCallType();
    // Any call type other than 1, 2 or 3 keeps this default and is sent as a role creation.
    String submitType = RoleImpl.TYPE_ROLE_CREATE;
    if (type.equals("2")) {
      submitType = RoleImpl.TYPE_ROLE_CREATE;
    }else if (type.equals("1")) {
      submitType = RoleImpl.TYPE_ROLE_ENTER;
    }else if (type.equals("3")) {
      submitType = RoleImpl.TYPE_ROLE_LEVEL_UP;
    }
    // The same field mapping as in pay, taken here from the argument rather than from the cached
    // role.
    RoleInfo roleInfo = new RoleInfo();
    roleInfo.setBalance(poolRoleInfo.getDiamond());
    roleInfo.setCreateTime("" + poolRoleInfo.getRoleCTime());
    roleInfo.setLevelTime("" + poolRoleInfo.getRoleChangeTime());
    roleInfo.setPartyName(poolRoleInfo.getPartyName());
    roleInfo.setRoleId(poolRoleInfo.getRoleID());
    roleInfo.setRoleLevel(poolRoleInfo.getRoleLevel());
    roleInfo.setRoleName(poolRoleInfo.getRoleName());
    roleInfo.setVip(poolRoleInfo.getVipLevel());
    roleInfo.setZoneId(poolRoleInfo.getServerID());
    roleInfo.setZoneName(poolRoleInfo.getServerName());
    WanGame.getInstance().setRoleInfo(activity, submitType, roleInfo);
  }
  
  public void showExitDialog(Activity activity)
  {
    // Only WanGame's success callback is handled, and it reports code 1 to exitDialogListener.
    WanGame.getInstance().exit(activity, new ExitCallback()
    {
      public void onSuccess()
      {
        exitDialogListener.onDialogResult(1, "退出成功");
      }
    });
  }

  private void exitDialog(Activity mActivity){
    AlertDialog.Builder exitDialog = new AlertDialog.Builder(mActivity);
    exitDialog.setTitle("确定要退出游戏吗？");
    exitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        exitDialogListener.onDialogResult(1, "退出成功");
      }
    });
    exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        exitDialogListener.onDialogResult(-1, "取消退出");
      }
    });
    exitDialog.show();
  }
  
  public void logout(Activity activity)
  {
    // logoutListener is told later, through the onLogout callback that onCreate registered.
    WanGame.getInstance().logout(activity);
  }
  
  public void switchAccount(Activity activity)
  {
    // Does not switch accounts; it only reports a fixed event key through the Adjust route of
    // trackEvent.
    Map<String,Object> map = new HashMap<>();
    map.put("eventKey","fxko37");
    this.trackEvent(activity, POOL_REPORT_PLATFORM_ADJUST, map);
  }

  public String showFaceBookFriendsView(Map<Object, Object> map) {
    // Ignores the map and always returns an empty string; it depends on mContext from onCreate.
    WanGame.getInstance().requestFacebookFriends(mContext);
    return "";
  }
  
  public boolean hasFaceBookFriendsView()
  {
    return true;
  }
  
  public void trackEvent(Context context,String eventType,Map<String,Object> eventValue)
  {
    // The base class is always called first, even when the map is null.
    super.trackEvent(context, eventType, eventValue);
    PoolSdkLog.logInfo("af打点事件上报="+eventType);
    if(eventValue==null)
      return;
    // The map's "eventKey" entry has to be a String, or the cast throws.
    String eventKey = (String) eventValue.get("eventKey");
    PoolSdkLog.logInfo("af打点事件上报="+eventKey);
    // Example: "pool_report_platform_firebase" with eventKey "x" calls countFirebaseEvent("x",
    // null); an unknown eventType reaches no counter.
    switch (eventType)
    {
      case POOL_REPORT_PLATFORM_ADJUST:
        WanGame.getInstance().countAdjustEvent(eventKey,null);
        break;
      case POOL_REPORT_PLATFORM_FIREBASE:
        WanGame.getInstance().countFirebaseEvent(eventKey,null);
        break;
      case POOL_REPORT_PLATFORM_FACEBOOK:
        WanGame.getInstance().countFaceBookEvent(eventKey,null);
        break;
    }
  }
}
