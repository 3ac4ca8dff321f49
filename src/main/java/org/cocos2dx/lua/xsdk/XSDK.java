/*
 * Bridges the game to the QuickSDK channel SDK: it forwards Activity lifecycle calls, runs the
 * permission request, initialization, login, logout, account switch, exit, role reporting and
 * payment, and calls interfaceHelper back with the results. xOncreate must run first, since it
 * stores the Activity that every other method uses; after a 1700 ms delay it asks for permissions
 * and only then initializes the SDK. initTag, loginTag, loginCount, uid and token are shared
 * between the public methods and the notifier callbacks, which set them as SDK results arrive.
 * Each step also sends a MasPreApi event report or Bugly crash-report user data tagged with
 * terraceId.
 */
package org.cocos2dx.lua.xsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.bugly.crashreport.CrashReport;
import com.xdw.permiss.uts.PermissUts;
import com.xdw.permiss.uts.PermissionListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.GarreRen.DeviceUtility;
import org.GarreRen.interfaceHelper;
import org.cocos2dx.lua.rateapi.MasPreApi;
import org.json.JSONException;
import org.json.JSONObject;

public class XSDK {

    private static String TAG = "ZZZ";
    private static XSDK instance;
    private Activity activity = null;


    /**
     * 这个方法，返回一个SDK的对象
     */
    public static XSDK getInstance(Context context) {
        // Creates the class named by the XDW_SDK meta-data entry through its no-argument
        // constructor, once. If the lookup or creation throws, the stack trace is printed and null
        // is returned, and the next call tries again.
        if (instance == null) {
            try {
                instance = (XSDK) Class.forName(getClassName(context)).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;

    }

    /**
     * 获得类名
     * @throws PackageManager.NameNotFoundException
     */
    private static String getClassName(Context context)
            throws PackageManager.NameNotFoundException {
        return XPackageMetaData.getString(context, XConstant.META_DATA_SDK);
    }

    private String  defaultTitle ="帮助";
    private String  defaultContent ="当前应用缺少必要权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。";
    private String  defaultCancel ="取消";
    private String  defaultEnsure ="设置";

    /**
     * Permissions requested in delayLoad; all must be granted before sdkInit runs.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * Set only by the InitNotifier. Lifecycle forwarding in xOresume and xOpause, and login(),
     * depend on it.
     */
    private boolean initTag=false;
    /**
     * True while the game has been told of a logged-in user; login() then replays uid and token
     * instead of opening SDK login again.
     */
    private boolean loginTag=false;
    /**
     * Shared by all instances, so order ids stay distinct even within one millisecond.
     */
    private static final AtomicInteger orderCount=new AtomicInteger();
    private String uid;
    private String token;

    /**
     * Set to 1 only by login(), so the LoginNotifier calls the game back only for a login the game
     * asked for; failure, cancel, logout and switch reset it to 0.
     */
    private  int loginCount=0;

    private final String terraceId="374";

    //游戏初始化
    //在Activity的onCreate方法里进行初始化SDK
    public void xOncreate(Activity activity) {

        // Stored for every later SDK call, dialog and Toast; the other methods need this call to
        // have run first.
        this.activity = activity;

        MasPreApi.getInstance().api_startAPP(terraceId);

        CrashReport.putUserData(activity,"type","start");
        CrashReport.putUserData(activity,"terrace",terraceId);
        CrashReport.putUserData(activity,"STORE_PLATFORM",interfaceHelper.STORE_PLATFORM+"");
        CrashReport.putUserData(activity,"STORE_IDENTIFIER",interfaceHelper.STORE_IDENTIFIER);
        CrashReport.putUserData(activity,"GAME_ID",interfaceHelper.GAME_ID);
        CrashReport.putUserData(activity,"PACKAGE_ID",interfaceHelper.PACKAGE_ID);

        // The Handler is bound to the calling thread's Looper, so delayLoad runs on that thread
        // 1700 ms later.
        new Handler().postDelayed(new Runnable() {			//使用handler的postDelayed实现延时加载
            public void run() {
                delayLoad();
            }
        }, 1700);


    }

    private void delayLoad(){
        PermissUts.TipInfo tipInfo=new PermissUts.TipInfo(defaultTitle,defaultContent,defaultCancel,defaultEnsure);
        // On grant, initialization proceeds. On denial, a Toast is shown and the Activity finishes
        // before the process exits.
        PermissUts.requestPermission(activity, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                //权限申请成功
                sdkInit();
            }

            @Override
            public void permissionDenied(String[] permission) {
                //权限申请不通过
                Toast.makeText(activity,"为保证游戏正常运行，请允许游戏必要权限，重新启动！",Toast.LENGTH_SHORT).show();
                activity.finish();
                System.exit(0);
            }
        }, permissions,true,tipInfo);
    }

    private void sdkInit(){
        // Reported on every call, including a second sdkInit from login() when initialization has
        // not succeeded.
        MasPreApi.getInstance().api_authorizeSuc(terraceId);
        //如果为横屏游戏，设置setIsLandScape为true。
        QuickSDK.getInstance().setIsLandScape(true);
        // Notifiers are registered before init so the InitNotifier is in place when init reports
        // its result.
        initQkNotifiers();
        Sdk.getInstance().init(activity, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
        Sdk.getInstance().onCreate(activity);

    }

    private void initQkNotifiers() {
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        initTag=true;
                    }

                    @Override
                    public void onFailed(String msg, String code) {
                        initTag=false;
                    }
                })

                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo != null){
                            MasPreApi.getInstance().api_loginSuc(terraceId);
                            uid=userInfo.getUID();
                            token=userInfo.getToken();
                            // A login the SDK starts without login() just stores uid and token;
                            // only a requested one (loginCount 1) reaches interfaceHelper and sets
                            // loginTag.
                            if(loginCount==1) {
                                //CallBack游戏登录
                                interfaceHelper.sendCallbackLogin(uid,token);
                                MasPreApi.getInstance().api_callbackGame(terraceId);
                                loginTag=true;
                            }
                        }

                    }

                    @Override
                    public void onFailed(String s, String s1) {

                        loginTag=false;
                        loginCount=0;
                    }

                    @Override
                    public void onCancel() {
                        loginTag=false;
                        loginCount=0;
                    }
                })

                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        // Cleared first so a later SDK login is not taken as one the game
                        // requested.
                        loginCount=0;
                        if (loginTag) {
                            // For channel type 1497 the game is told at once. Other channels show
                            // a LoadingDialog and send the logout callback from a Timer 1500 ms
                            // later, clearing uid and token at that moment.
                            if(Extend.getInstance().getChannelType()==1497) {
                                loginTag = false;
                                uid="";
                                token="";
                                interfaceHelper.sendCallbackLogout();
                            }else{
                                final LoadingDialog progressDialog=new LoadingDialog(activity);
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        loginTag = false;
                                        uid="";
                                        token="";
                                        interfaceHelper.sendCallbackLogout();
                                        timer.cancel();
                                    }
                                }, 1500);

                            }

                        }
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        loginTag=false;
                    }


                })

                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        loginCount=0;
                        // The old session is closed the same way as in logout. The new user is
                        // stored only inside this branch, so a switch while no game login was
                        // active leaves uid and token unchanged.
                        if (loginTag) {
                            if(Extend.getInstance().getChannelType()==1497) {
                                interfaceHelper.sendCallbackLogout();
                                loginTag = false;
                            }else{
                                loginTag = false;
                                final LoadingDialog progressDialog=new LoadingDialog(activity);
                                final Timer timer= new Timer();
                                //延迟一段时间进行登录跳转
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        interfaceHelper.sendCallbackLogout();
                                        timer.cancel();
                                    }
                                }, 1500);

                            }

                            if (userInfo != null) {
                                MasPreApi.getInstance().api_loginSuc(terraceId);
                                uid=userInfo.getUID();
                                token=userInfo.getToken();
                                loginTag=true;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String s, String s1) {

                    }
                    @Override
                    public void onCancel() {

                    }
                })

                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String s, String s1, String s2) {

                    }

                    @Override
                    public void onFailed(String s, String s1, String s2) {

                    }

                    @Override
                    public void onCancel(String s) {

                    }
                })

                .setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        interfaceHelper.sendCallbackExit();
                        System.exit(0);
                        activity.finish();
                    }

                    @Override
                    public void onFailed(String s, String s1) {

                    }


                });
    }

    //在Activity的onResume方法里进行调用
    public void xOresume() {
        // Lifecycle calls are forwarded only after a successful init, so a pause or resume before
        // init does not reach the SDK.
        if (initTag) {
            Sdk.getInstance().onResume(activity);
        }
    }

    //在Activity的onPause方法里进行调用
    public void xOpause() {
        if (initTag) {
            Sdk.getInstance().onPause(activity);
        }
    }

    //在Activity的onDestroy方法里进行调用
    public void xOnDestory() {
        Sdk.getInstance().onDestroy(activity);
    }

    //在Activity的onStart方法里进行调用
    public void xOnstart() {
        Sdk.getInstance().onStart(activity);
    }

    //在Activity的onStop方法里进行调用
    public void xOnstop() {
        Sdk.getInstance().onStop(activity);
    }

    //在Activity的onRestart方法里进行调用
    public void xonRestart() {
        Sdk.getInstance().onRestart(activity);
    }

    //在Activity的onNewIntent方法里进行调用
    public void xOnNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    //在Activity的onBackPress方法里进行调用
    public void xOnbackpress() {

    }

    //在Activity的onActivityResult方法里进行调用
    public void xonActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    //退出游戏
    public void exitSDK() {



        // When the SDK shows its own exit dialog, the result comes back through the ExitNotifier.
        // Otherwise a local confirm dialog sends the exit callback, finishes the Activity and ends
        // the process.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            interfaceHelper.sendCallbackExit();
                            activity.finish();
                            System.exit(0);

                        }
                    })
                    .setNegativeButton("取消", null).show();
        }


    }

    //登录
    public void login() {
        // If a game login is already active, the stored uid and token are sent again. Without init
        // it only retries sdkInit, so the game must call login again once init succeeds.
        if (initTag) {
            if (loginTag) {
                interfaceHelper.sendCallbackLogin(uid,token);
                MasPreApi.getInstance().api_callbackGame(terraceId);

            }else{
                loginCount=1;
                User.getInstance().login(activity);
            }

        }else{

            sdkInit();
        }


    }

    //注销
    public void logout() {
        Log.e(TAG, "logout: 游戏注销" );
        User.getInstance().logout(activity);
    }

    /**
     * Role creation time from the last submitGameRoleInfo call; sdkPay copies it into the payment
     * role info and sends 0 if no role was submitted before.
     */
    long createTime;
    //上报角色信息
    public void submitGameRoleInfo(String upType, int serverID, String serverName, int roleBalance, int roleID, String roleName, String partyName
            , int vip, int roleLevel, long roleCTime) {

        createTime=roleCTime;

        GameRoleInfo gameRoleInfo = new GameRoleInfo();

        gameRoleInfo.setServerID(serverID+"");
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setGameRoleName(roleName);
        gameRoleInfo.setGameRoleID(roleID+"");
        gameRoleInfo.setGameUserLevel(roleLevel+"");
        gameRoleInfo.setVipLevel(vip+"");
        gameRoleInfo.setRoleCreateTime(roleCTime+"");
        gameRoleInfo.setGameBalance(roleBalance+"");
        gameRoleInfo.setPartyName(partyName);

        // Party, gender, power, profession and friend fields are always sent as these fixed
        // values, whatever the role is.
        gameRoleInfo.setPartyId("1100");
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower("38");
        gameRoleInfo.setPartyRoleId("11");
        gameRoleInfo.setPartyRoleName("无");
        gameRoleInfo.setProfessionId("38");
        gameRoleInfo.setProfession("无");
        gameRoleInfo.setFriendlist("无");


        // upType picks the report: "levelup" and "entergame" update role info with false,
        // "rolereportid" sends it with true as a new role, and "selectrole" sends nothing to the
        // SDK.
        if (upType.equals("levelup")) {
            //当用户升级时进行调用
            User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
        }
        if (upType.equals("entergame")) {
            MasPreApi.getInstance().api_enterGame(terraceId);

            // The crash log is uploaded here, on entering the game, tagged with server id, device,
            // role and network status.
            MasPreApi.getInstance().uploadCrashLog(terraceId,serverID+"",Build.DEVICE,roleName,roleID+"",
                    Build.MODEL,DeviceUtility.getInstance().getNetworkStatus()+"");

            //当用户完成选service进入游戏时调用

            User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
        }

        if (upType.equals("selectrole")) {
            //当用户选择角色进行游戏时调用
        }

        if (upType.equals("rolereportid")) {
            //当用户创建角色时调用
            MasPreApi.getInstance().api_createRole(terraceId);

            User.getInstance().setGameRoleInfo(activity, gameRoleInfo, true);
        }

        // A JSONException only prints a trace; the partly filled object is still attached below.
        JSONObject objdata = new JSONObject();

        try {
            objdata.put("up_type", upType);
            objdata.put("up_serverid", serverID);
            objdata.put("up_servername", serverName);

            objdata.put("up_roleid", roleID);
            objdata.put("up_rolename", roleName);
            objdata.put("up_rolelevel", roleLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs for every upType, including unknown ones, overwriting the Bugly user data that
        // xOncreate set.
        CrashReport.putUserData(activity,"type","uproleInfo");
        CrashReport.putUserData(activity,"terrace",terraceId);
        CrashReport.putUserData(activity,"STORE_PLATFORM",interfaceHelper.STORE_PLATFORM+"");
        CrashReport.putUserData(activity,"STORE_IDENTIFIER",interfaceHelper.STORE_IDENTIFIER);
        CrashReport.putUserData(activity,"PACKAGE_ID",interfaceHelper.PACKAGE_ID);
        CrashReport.putUserData(activity,"UID",uid);
        CrashReport.putUserData(activity,"RoleInfo",objdata.toString());

    }


    //支付
    public void sdkPay(int roleBalance, int amount, String partyName, int serverID, int goodsID, String goodsName, int roleID,
                       String roleName, int roleLevel, int vip, int gsubID, int epID, String serverName, String cpExtend) {

        //于此模拟生成订单号
        GameRoleInfo info = new GameRoleInfo();

        info.setServerID(serverID+"");
        info.setServerName(serverName);
        info.setGameRoleName(roleName);
        info.setGameRoleID(roleID+"");
        info.setGameUserLevel(roleLevel+"");

        //构造OrderInfo(支付信息类)
        OrderInfo order = new OrderInfo();
        // Seconds, not milliseconds, for the timestamp field.
        long timeStamp = System.currentTimeMillis() / 1000;
        // Server id, role id, the time in milliseconds and a running count, so that no two
        // orders share an id. For example, "3_20_1000000000123_1".
        String orderID = serverID+"_"+roleID+"_"+System.currentTimeMillis()+"_"+orderCount.incrementAndGet();
        order.setCpOrderID(orderID); // 订单号

        order.setGoodsName(goodsName);//道具的名称

        info.setVipLevel(vip+"");
        info.setPartyName(partyName);
        info.setRoleCreateTime(createTime+"");


        order.setPrice(
                amount
        );//每种道具对应的价格
        order.setGoodsDesc(goodsName);//道具的描述
        // With amount 6, count and virtualAmount are 6000 and price and amount stay 6.
        order.setCount(amount*1000); // 代表总游戏币的个数，即金额*比例
        order.setAmount(amount);     //游戏币的总价格即金额

        order.setGoodsID(goodsID+"");
        //用户ip
        String userIp = XsdkUtils.getIPAddress(activity);
        JSONObject objdata = new JSONObject();
        try {
            objdata.put("guid", roleID );
            //用户id
            objdata.put("account",uid);
            //服务器id
            objdata.put("sid", serverID);
            // 人民币币种
            objdata.put("currencyType", "CNY");
            objdata.put("orderId", orderID);
            /**
             * 购买数量（金额）
             */
            objdata.put("amount",amount);
            objdata.put("ip", userIp);
            /**
             * 渠道ID
             */
            objdata.put("channelId", Extend.getInstance().getChannelType());
            /**
             * 转换币的个数，即放大倍数
             */
            objdata.put("virtualAmount", amount*1000);
            objdata.put("timestamp", timeStamp);
            objdata.put("cpextend", cpExtend);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The SDK receives the JSON as a string, so a failure while building it sends whatever
        // keys were put before the failure.
        order.setExtrasParams(objdata.toString());//该参数填写json类型数据

        //通过OrderInfo进行支付
        Payment.getInstance().pay(activity, order, info);
    }

    //打开用户中心
    public void showUserCenter() {
    }
    //打开分享界面

    public void shareGame(String personal, String team) {
    }


}
