/*
 * Application class that owns process-wide startup and session state. onCreate sets the instance,
 * registers routes, starts the local database, sets refresh and title-bar defaults, and sets up
 * the HTTP client only in the main process. connectServiceThen picks the server: it fetches server
 * info, pings the current host and falls back through spare hosts on a background thread, then on
 * the main thread starts the UI kit, points HTTP at the chosen API URL, restores a saved login and
 * runs the caller's task. Credentials live in the "config" preferences: saveLogin writes them and
 * connects chat, restoreLogin reads them back, and initSettings clears them and disconnects.
 */
package cn.talravia.awchat.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;

import cn.talravia.awchat.R;
import cn.talravia.kit.AppSettings;
import cn.talravia.kit.ServiceHolder;
import cn.talravia.kit.WfcUIKit;
import cn.talravia.kit.bean.AppServerInfo;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.talravia.push.PushService;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GetUserInfoCallback;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.beizi.fusion.BeiZis;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;

import crashreporter.CrashReporter;
import crashreporter.CrashReporterConfig;
import crashreporter.CrashReporterPlugin;

import io.github.devzwy.nsfw.NSFWHelper;

import java.io.IOException;
import java.util.List;

import org.litepal.LitePal;

public class MyApp extends BaseApp {


    /**
     * Set to true by restoreLogin when stored credentials exist, and nothing in this class sets it
     * back to false; isLoggedIn rereads storage instead.
     */
    public static boolean loggedIn = false;

    private static MyApp instance;
    /**
     * Makes initThirdPartySdk do its setup at most once per process; it is set before any SDK
     * starts, so an SDK that throws during init is not retried.
     */
    private static boolean thirdPartySdkInitialized = false;
    /**
     * Set on the main thread once connectServiceThen has finished picking a server; after that,
     * every later call runs its task straight away.
     */
    private static boolean serviceInitialized = false;


    public static String buglyAppId = "YOUR_BUGLY_APP_ID";

    /**
     * Local logout: disconnects chat, then clears both the config store (which holds id and token)
     * and the moment store synchronously, and resets the HTTP client.
     */
    public static void initSettings() {
        ServiceHolder.chatManager.disconnect(true, false);
        SPUtils.getInstance("config", Context.MODE_PRIVATE)
                .clear(true);
        SPUtils.getInstance("moment", Context.MODE_PRIVATE)
                .clear(true);
        HttpUtils.reset();
    }

    /**
     * Both restoreLogin and saveLogin reach the chat connection only through this method.
     */
    private static void applyAuth(String id, String token) {
        ServiceHolder.chatManager.connect(id, token);
    }

    /**
     * Reconnects chat only when id and token are both non-empty; if either is missing or empty
     * nothing happens and loggedIn keeps its value.
     */
    public static void restoreLogin() {
        SPUtils spUtils = SPUtils.getInstance("config");
        String id = spUtils.getString("id", null);
        String token = spUtils.getString("token", null);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)) {
            loggedIn = true;
            applyAuth(id,token);
        }
    }

    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null if no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Starts the crash reporter with a fixed key, secret, version and channel, then starts mobile
     * analytics with the same channel and version; both take the application from Utils.getApp.
     */
    private void initAnalytics() {
        CrashReporterConfig crashReporterConfig = new CrashReporterConfig();
        crashReporterConfig.appKey = "YOUR_APP_KEY";
        crashReporterConfig.appSecret = "YOUR_APP_SECRET";
        crashReporterConfig.appVersion = "1.0.43";//版本号

        crashReporterConfig.channel = "mqc_test";
        crashReporterConfig.userNick = null;

        crashReporterConfig.application = Utils.getApp();
        crashReporterConfig.context = Utils.getApp();

        crashReporterConfig.isAab = false;

        CrashReporter.getInstance().addPlugin(CrashReporterPlugin.crashreporter);

        //调用初始化接口
        CrashReporter.getInstance().start(crashReporterConfig);

        MANService manService = MANServiceProvider.getService();
        //设置渠道
        manService.getMANAnalytics().setChannel("mqc_test");
        manService.getMANAnalytics().init(Utils.getApp(), Utils.getApp());
        //设置App版本
        manService.getMANAnalytics().setAppVersion("1.0.43");
    }

    /**
     * Starts login, push, NSFW checking, analytics and crash reporting, in that order. It relies
     * on getInstance being non-null, so it must only run after onCreate.
     */
    public static void initThirdPartySdk() {
        System.out.println("加载三方SDK");
        //避免多次调用
        if (thirdPartySdkInitialized) {
            return;
        }
        // The flag is set before the SDK calls, so a nested or repeated call returns early even
        // while setup is still running.
        thirdPartySdkInitialized = true;

        com.talravia.umeng.UmengLogin.init(getInstance());
        PushService.init(getInstance(), "cn.talravia.awchat");
        NSFWHelper.INSTANCE.initHelper(instance, null, true, 4);
        getInstance().initAnalytics();
        initCrashReport();
    }

    /**
     * Public, so it can also be called on its own; unlike initThirdPartySdk it has no once-only
     * guard.
     */
    public static void initCrashReport() {
        CrashReport.initCrashReport(BaseApp.getContext(), buglyAppId, false);
    }


    public static boolean isServiceInitialized() {
        return serviceInitialized;
    }


    /**
     * Unlike the loggedIn field, this rereads the config store on every call, so it sees saveLogin
     * and initSettings at once; both write synchronously.
     */
    public static boolean isLoggedIn() {
        SPUtils spUtils = SPUtils.getInstance("config");
        String id = spUtils.getString("id", null);
        String token = spUtils.getString("token",null);
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(token);
    }

    // 通过 ping 检测主机是否可达
    private static boolean pingHost(String host) {
        // Runs the system ping once (-c 1) and blocks until it exits, so it must stay off the main
        // thread. It returns true only on exit code 0; an interrupt or a failed exec gives false,
        // and the process is always destroyed.
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", host});
            return process.waitFor() == 0;
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * Runs postTask at once if setup already finished. Otherwise it requests server info and runs
     * postTask on the main thread after a server is picked. The flag is set only at the end, so
     * two calls made before the first finishes each start their own request.
     */
    public static void connectServiceThen(Runnable postTask) {
        //避免多次调用
        if (MyApp.isServiceInitialized()) {
            postTask.run();
            return;
        }
        AppService.getInstance().requestServerInfo(new HttpCallback<String>() {
            @Override
            public void onUiSuccess(String json) {
                try {
                    Gson gson = new Gson();
                    // A parse error or a null host name throws and is caught below. serverHost and
                    // apiUrl then keep their values, and setup still goes on.
                    AppServerInfo serverInfo = gson.fromJson(json, AppServerInfo.class);
                    if (serverInfo != null) {
                        if(!serverInfo.getHostName().equals("")){
                            AppSettings.serverHost = serverInfo.getHostName();
                            if(serverInfo.getApiHostName().equals(""))
                                AppService.apiUrl = "http://" + serverInfo.getHostName() + "/app";
                            else
                                AppService.apiUrl = serverInfo.getApiHostName();
                        }
                        //备用服务器列表
                        AppSettings.appServerList = serverInfo.getSpareHostName();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success and failure both lead here, so postTask always runs once the background
                // step ends.
                reinitialize();
            }

            @Override
            public void onUiFailure(int code, String msg) {
                Log.d("服务初始化", "网络请求失败：" + code + " | " + msg);
                reinitialize();
            }

            // Pings run on a new thread; UI-kit setup is posted back to the main thread
            // afterwards.
            private void reinitialize() {
                Log.d("服务初始化", "重新初始化连接：");
                // ping 会阻塞，在后台线程执行，其余步骤回到主线程
                new Thread(() -> {
                    try {
                        AppSettings.initServers();

                        // 当前主机不可达时依次尝试备用服务器
                        if (!MyApp.pingHost(AppSettings.serverHost)) {
                            // Takes the first spare host that answers a ping and stops; if none
                            // answer, the current host stays. A null spare list throws and is
                            // caught, which also keeps the current host.
                            for (AppServerInfo serverInfo : AppSettings.appServerList) {
                                if (MyApp.pingHost(serverInfo.getHostName())) {
                                    AppSettings.serverHost = serverInfo.getHostName();
                                    AppService.apiUrl = TextUtils.isEmpty(serverInfo.getApiHostName()) ? "http://" + serverInfo.getHostName() + "/app" : serverInfo.getApiHostName();
                                    break;
                                }
                                Log.d("服务初始化", "不可用：" + serverInfo.getHostName());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // serviceInitialized becomes true here, on the main thread, in the same block
                    // that starts the kit and sets the base URL.
                    ThreadUtils.runOnUiThread(() -> {
                        serviceInitialized = true;
                        WfcUIKit wfcUIKit = WfcUIKit.getInstance();
                        wfcUIKit.init(MyApp.getInstance());
                        wfcUIKit.setAppService(AppService.getInstance());
                        HttpUtils.setBaseUrl(AppService.apiUrl);
                        //先设置登录状态 再执行后续任务
                        MyApp.restoreLogin();
                        if (postTask != null) {
                            postTask.run();
                        }
                    });
                }).start();
            }
        });
    }

    /**
     * Writes id and token synchronously before connecting, so a later restoreLogin can bring the
     * session back after a restart.
     */
    public static void saveLogin(String id, String token) {
        SPUtils spUtils = SPUtils.getInstance("config");
        spUtils.put("id", id, true);
        spUtils.put("token", token, true);
        applyAuth(id, token);
    }

    /**
     * Asks chat for the current user's info and, on success, reports mobile and uid as the
     * analytics account; a failure is only logged.
     */
    public static void reportUserLogin() {
        String userId = ChatManager.Instance().getUserId();
        ChatManager.Instance().getUserInfo(userId, true, new GetUserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                MANServiceProvider.getService().getMANAnalytics().updateUserAccount(userInfo.mobile, userInfo.uid);
            }

            @Override
            public void onFail(int errorCode) {
                Log.e("MyApp", "userLogin onFail: " + errorCode);
            }
        });
    }

    /**
     * Clears the analytics account by reporting empty mobile and uid.
     */
    public static void resetAnalyticsAccount() {
        MANServiceProvider.getService().getMANAnalytics().updateUserAccount("", "");
    }

    /**
     * Same lookup as reportUserLogin, but on success it reports a registration keyed by mobile
     * number.
     */
    public static void reportUserRegister() {
        String userId = ChatManager.Instance().getUserId();
        ChatManager.Instance().getUserInfo(userId, true, new GetUserInfoCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                MANServiceProvider.getService().getMANAnalytics().userRegister(userInfo.mobile);
            }

            @Override
            public void onFail(int errorCode) {
                Log.e("MyApp", "userRegister onFail: " + errorCode);
            }
        });
    }

    /**
     * The ad SDK is started separately and is not part of initThirdPartySdk's once-only setup.
     */
    public void initAdSdk() {
        BeiZis.init(this, "YOUR_BEIZI_APP_ID");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MyApp", "onCreate: ");
        // Set before anything else in startup, so getInstance works for the rest of onCreate and
        // for initThirdPartySdk later.
        instance = this;
        com.alibaba.android.arouter.launcher.ARouter.init(this);
        AppRoutes.register();
        // ARouter's own table (its interceptor service, which every navigation uses) is not scanned
        // either: hand it over and let ARouter look its services up again.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().addRouteGroup(new com.alibaba.android.arouter.routes.ARouter$$Group$$arouter());
        // afterInit is not public, so it is reached through reflection; if that fails, the error
        // is logged and startup continues.
        try {
            java.lang.reflect.Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            Log.e("MyApp", "ARouter services", e);
        }
        // 初始化数据库
        LitePal.initialize(this);
        // 替换掉框架中原有的HeaderView
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new MaterialHeader(context).setColorSchemeResources(R.color.colorAccent));
        // 替换掉框架中原有的FooterView
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        // 标题栏统一主题风格
        TitleBar.setDefaultStyle(new com.hjq.bar.TitleBarStyle() {
            @Override
            public ColorStateList getTitleColor(Context context) {
                // One fixed colour for the title in every state.
                return ColorStateList.valueOf(0xFF333333);
            }
        });
        // Only the process named after the package sets up HTTP; the app's other processes skip
        // it.
        if(getProcessName(this).equals("cn.talravia.awchat")) {//仅主进程
            HttpUtils.init(this);//初始化请求框架
            HttpUtils.setBaseUrl(AppService.apiUrl);
        }
    }
}
