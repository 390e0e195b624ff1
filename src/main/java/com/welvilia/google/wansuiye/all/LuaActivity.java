/*
 * Main Corona activity that starts the app's SDKs and routes their results back to the Lua side
 * through in-app broadcasts. onCreate sets up the ad-monitor SDK, the billing helper stored in
 * IabObject, the AIHelp chat, Facebook login and Firebase Analytics. It also registers the
 * permission receiver, which onDestroy unregisters. Facebook and Google sign-in outcomes are
 * broadcast with a uid and a statusCode string of "0" for success or "1" for failure; permission
 * outcomes carry an int type instead. onResume reapplies immersive mode and triggers a throttled
 * price refresh.
 */
package com.welvilia.google.wansuiye.all;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dckj.base.BaseLuaFunction;
import com.dckj.base.ErrorListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.longe9.google.util.IabHelper;
import com.longe9.google.util.IabResult;
import com.welvilia.google.wansuiye.de.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LuaActivity extends CoronaActivity {
    CallbackManager callbackManager;
    public static FirebaseAnalytics mFirebaseAnalytics;
    public int requestTime = 0;
    /**
     * Listens for the permissionbroadcast.id action that sendSDKBroadcast sends; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    final PermissionRequestLuaFunction.SDKBroadcastReceiver receiver = new PermissionRequestLuaFunction.SDKBroadcastReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prints the configured app id, app key and retail id, the same resource values passed to
        // the ad-monitor SDK below.
        System.out.println("========devuser===app_id===="+getResources().getInteger(R.integer.app_id));
        System.out.println("========devuser===cp_app_key===="+getResources().getString(R.string.cp_app_key));
        System.out.println("========devuser===retail_id===="+getResources().getInteger(R.integer.retail_id));

        Longe9ADMonitorSDK.getInstance().initActivate(this, getString(R.string.cp_app_key),
                getResources().getInteger(R.integer.app_id), getResources().getInteger(R.integer.retail_id), getString(R.string.cp_app_key));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("permissionbroadcast.id");
        registerReceiver(receiver, intentFilter);
        try {
            // Billing setup finishes asynchronously, but the helper is stored in IabObject right
            // away. PayLuaFunction therefore checks returnSetupDone before buying, and
            // LocalPriceManager queries prices through the same helper. An exception here is
            // dropped and onCreate continues.
            IabHelper mHelper = new IabHelper(this, getString(R.string.iap_public_key));
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Log.i("TAG", "onIabSetupFinished");
                }
            });
            IabObject.getInstance().setIabHelper(mHelper);
        } catch (Exception e) {
        }

        try {
            ELvaChatServiceSdk.setOnInitializedCallback(new ELvaChatServiceSdk.OnInitializationCallback() {
                @Override
                public void onInitialized() {
                    System.out.println("AIHelp elva Initialization Done!");
                }
            });
            ELvaChatServiceSdk.init(this, getString(R.string.aihelp_app_key), getString(R.string.aihelp_domain), getString(R.string.aihelp_app_id));
        } catch (Exception e) {
            Log.e("TAG", "AIHelp init failed : ", e);
            e.printStackTrace();
        }

        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
            // callbackManager receives results in onActivityResult, and that is how the Facebook
            // login callback below gets invoked.
            callbackManager = CallbackManager.Factory.create();

            com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            System.out.println("fb login succ " + loginResult.getAccessToken().getUserId());
                            Intent intent = new Intent();
                            intent.setAction("fbLogin");
                            // setPackage limits each broadcast to receivers inside this app.
                            intent.setPackage(getApplicationContext().getPackageName());
                            intent.putExtra("uid", loginResult.getAccessToken().getUserId());
                            intent.putExtra("statusCode", "0");
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onCancel() {
                            System.out.println("fb login cancel");
                            Intent intent = new Intent();
                            intent.setAction("fbLogin");
                            intent.setPackage(getApplicationContext().getPackageName());
                            intent.putExtra("uid", "");
                            intent.putExtra("statusCode", "1");
                            sendBroadcast(intent);
                            Toast.makeText(LuaActivity.this, "Facebook login cancel", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            try {
                                // Logs out before reporting. A FacebookException from the logout
                                // is ignored, so the failure broadcast is still sent.
                                com.facebook.login.LoginManager.getInstance().logOut();
                            } catch (FacebookException e) {
                            }
                            System.out.println("fb login error");
                            Intent intent = new Intent();
                            intent.setAction("fbLogin");
                            intent.setPackage(getApplicationContext().getPackageName());
                            intent.putExtra("uid", "");
                            intent.putExtra("statusCode", "1");
                            sendBroadcast(intent);
                            Toast.makeText(LuaActivity.this, "Facebook login error", Toast.LENGTH_LONG).show();

                        }
                    });
        } catch (Exception e) {
            Log.e("TAG", "facebook init failed : ", e);
            e.printStackTrace();
        }

        // Stored in a static field so LoginLuaFunction can log events without an activity
        // reference; it is null until this line runs.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Errors reported through BaseLuaFunction are printed and forwarded to the ad-monitor SDK
        // as a custom event.
        BaseLuaFunction.adderrorlinsterner(new ErrorListener() {
            @Override
            public void Error(String errormsg) {
                // 这里打印错误细节并上报
                System.out.println(errormsg);
                Longe9ADMonitorSDK.getInstance().custom("event_75","app_key值缺失",errormsg);
            }
        });
    }

    /**
     * Below API 12 neither branch runs, so the bars stay visible. onResume calls this each time
     * the activity comes back, reapplying the flags.
     */
    private void hideNavigationBar() {
        // API 12-18 的系统这样隐藏导航条：

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
        // 在安卓 4.4 以上的设备，隐藏导航条：

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions;
            // 粘性沉浸模式：用户从边缘滑动时系统条临时出现
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // 隐藏导航条
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // 全屏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Captures the given activity's whole window into a PNG named with the current time in its app
     * files directory. It returns the file as a file: URI string, or null when creating the file
     * fails.
     */
    public String screenshot(Activity a) {


        // 获取root级的View，所有view的parent
        View dView = a.getWindow().getDecorView();
        dView = dView.findViewById(android.R.id.content).getRootView();

        // 允许获取cache图像和创建cache图像
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache(true);
        // 调用getDrawingCache，获取cache的bitmap
        Bitmap mbitmap = dView.getDrawingCache(true);
        // 生成的文件名
        String fileName = "screenshot" + System.currentTimeMillis() + ".png";


        String path = null;
        try {
            // 生成的文件路径
            File file = new File(a.getFilesDir(), fileName);
            file.createNewFile();
            path = file.toURI().toString();
            OutputStream out = new FileOutputStream(file);
            // The quality argument is ignored for PNG, which is lossless.
            mbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 关闭cache且销毁cache图像
        dView.setDrawingCacheEnabled(false);


        return path;
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.hideNavigationBar();
        // Refresh is throttled inside LocalPriceManager, so calling it on every resume starts a
        // fetch at most once per half hour.
        LocalPriceManager.shared().update();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9999 is the request code PayLuaFunction passes to launchPurchaseFlow. These results
        // return early and are never passed to Facebook or Google sign-in.
        if(requestCode == 9999){
            // 支付请求的结果由 IabHelper 处理
            if (IabObject.getInstance().getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Every other result goes to the Facebook callback manager before the Google sign-in
        // check.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            // Any request code other than 1000 and 9999 also broadcasts a failed googleLogin with
            // empty uid and email.
            Intent intent = new Intent();
            intent.setAction("googleLogin");
            intent.setPackage(getApplicationContext().getPackageName());
            intent.putExtra("uid", "");
            intent.putExtra("email", "");
            intent.putExtra("statusCode", "1");
            sendBroadcast(intent);
        }
    }


    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, which sends control to the
            // failure broadcast below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully, broadcast the account.
            Intent intent = new Intent();
            intent.setAction("googleLogin");
            intent.setPackage(getApplicationContext().getPackageName());
            intent.putExtra("uid", account.getId());
            intent.putExtra("email", account.getEmail());
            intent.putExtra("statusCode", "0");
            sendBroadcast(intent);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("TAG", "signInResult:failed code=" + e.getStatusCode());
            Log.w("TAG", "signInResult:failed msg=" + e.getStatusMessage());
            e.printStackTrace();

            Intent intent = new Intent();
            intent.setAction("googleLogin");
            intent.setPackage(getApplicationContext().getPackageName());
            intent.putExtra("uid", "");
            intent.putExtra("email", "");
            intent.putExtra("statusCode", "1");
            sendBroadcast(intent);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled. The result at index 0 is skipped, and each later
        // permission sends its own broadcast: type 1 when granted, 0 when denied. For three
        // permissions with the second denied, two broadcasts go out, type 0 then type 1.
        if (requestCode == 1) {
            for (int k = 0; k < permissions.length; k++) {
                if (grantResults[k] == PackageManager.PERMISSION_GRANTED) {
                    if (k != 0) {
                        sendSDKBroadcast(1);
                    }

                } else {
                    if (k != 0) {
                        sendSDKBroadcast(0);
                    }
                }
            }
            // Set to 1 after any request-code-1 result, whether or not permissions were granted.
            requestTime = 1;
        }
    }


    /**
     * Uses the same action registered in onCreate, so receiver gets each result as the int extra
     * type.
     */
    private void sendSDKBroadcast(int type) {
        Intent intent = new Intent();
        intent.setAction("permissionbroadcast.id");
        intent.setPackage(getApplicationContext().getPackageName());
        intent.putExtra("type", type);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);

    }


}
