/*
 * Application subclass whose onCreate runs a fixed order of setup steps, each reading state set by
 * the ones before it. It first sets global statics and meta-data flags, then debug mode, channel,
 * analytics, version info and screen metrics. Next come lifecycle callbacks, native library
 * copying, a monthly traffic reset, Aiolos, a launch event, the crash handler, and finally
 * AutoLayout and plugins. It registers itself for activity lifecycle callbacks to track the
 * resumed activity, forward resume, pause, start and stop to analytics and trackers, and count
 * started activities to detect switches between foreground and background. Static lazy getters
 * hand out shared Config, DataStore and FileStore objects built from the single instance.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.analytics.Analytics;
import com.jalnoren.analytics.StatsManager;
import com.jalnoren.base.PluginManager;
import com.jalnoren.module.tracker.ActivityTracker;
import com.jalnoren.module.tracker.PageTracker;
import com.jalnoren.store.Config;
import com.jalnoren.store.DataStore;
import com.jalnoren.store.FileStore;
import com.jalnoren.util.AppMetaData;
import com.jalnoren.util.DebugSwitch;
import com.jalnoren.util.DebugToast;
import com.jalnoren.util.DebugUtil;
import com.jalnoren.util.DeviceUtil;
import com.jalnoren.util.KeyUtil;
import com.jalnoren.util.Logger;
import com.jalnoren.util.NativeLibUtil;
import com.jalnoren.util.SpUtil;
import com.jalnoren.util.UploadSwitch;
import com.jalnoren.util.UserUtil;
import com.superdo.magina.autolayout.AutoLayout;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 自定义Application
 */
public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**保存栈内的Activity*/
    private List<Activity> activityStack = new LinkedList<>();
    /**处于started状态的Activity计数*/
    private int activeCount;
    /**App切到后台的时间*/
    private long backgroundTime;

    /**程序启动的时间*/
    public long startTime;
    /**该Application的唯一实例*/
    private static App instance;
    /**
     * Set each time an activity resumes.
     */
    public Activity currentActivity;
    public Activity stoppedActivity;
    /**AndroidManifest中的meta-data配置*/
    private static Bundle metaData;
    /**是否为U3D项目*/
    public boolean isU3d;
    /**是否开启调试模式*/
    public boolean debugMode;
    /**
     * Package name with the suffix handled in getBasePackageName removed; set in initGlobals.
     */
    public String basePackage;
    public String packageTag = "0";
    public int extraFlag = 0;
    public boolean isFirstResume;
    /**
     * Filled from KeyUtil in loadConfig, together with sessionKey.
     */
    public String deviceKey;
    public String sessionKey;
    public String channelTag;
    /**
     * Read from meta-data, remapped for two codes in loadChannel, then passed to Aiolos.init.
     */
    public String umengChannel;
    /**
     * Filled by loadVersionInfo; stays null, and versionCode stays 0, if the package lookup fails.
     */
    public String versionName;
    public int versionCode;
    @Deprecated
    public int offsetX = 0;
    @Deprecated
    public int offsetY = 0;
    /**
     * offsetX converted to design units by dividing by uiScale; marginY does the same for offsetY.
     */
    @Deprecated
    public int marginX;
    @Deprecated
    public int marginY;
    /**
     * Overwritten in parseDesignSize with screenLong / screenShort.
     */
    @Deprecated
    public double screenRatio = 16.0 / 9.0;
    @Deprecated
    public double designRatio;
    /**
     * After swapScreenSizeIfNeeded, screenShort is at least screenLong in portrait and at most
     * screenLong in landscape.
     */
    @Deprecated
    public int screenShort;
    @Deprecated
    public int screenLong;
    @Deprecated
    public float density;
    @Deprecated
    public float fontScale = 0;
    @Deprecated
    public int designWidth;
    @Deprecated
    public int designHeight;
    public boolean isPortrait = false;
    public boolean isPortraitLocked = false;
    @Deprecated
    public boolean closeRotateFlag = false;
    @Deprecated
    public boolean isLegacyResolution = false;
    /**
     * Checked in showSplash only when isU3d is false.
     */
    public boolean isSplashEnabled;//是否显示闪屏
    @Deprecated
    public int contentWidth;
    @Deprecated
    public int contentHeight;
    @Deprecated
    public String screenResolution = "960*540";




    @Deprecated
    public float uiScale = 0;
    @Deprecated
    public float widthScale = 0;
    public static boolean isInternal;
    public static boolean isTestMode;
    /**
     * Refreshed from DebugUtil.isSyncEnabled each time the app returns from the background.
     */
    public boolean syncEnabled = true;
    private ImageView splashView;

    public String extraTag;
    public boolean isDisplayed;
    public long recordTime;



    private static Config config;
    private static FileStore fileStore;
    private static DataStore dataStore;
    public Bundle appMetaData;

    public boolean flagPrivate;
    public boolean flagVolatile;


    /**
     * 线程id
     */
    public static int threadId;
    /**
     * 主线程Looper对象
     */
    public static Looper mainLooper;

    /**
     * 位于主线程的handler对象
     */
    public static Handler mainHandler;






    public static App getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        // The call order below matters: loadConfig needs appMetaData from initGlobals, screen
        // metrics need isPortrait and isU3d, and initNativeLibraries reads isInternal, which
        // initAnalytics sets.
        super.onCreate();

        //初始化静态属性
        initGlobals();
        // 加载配置文件内相关属性。
        loadConfig();
        //初始化数据统计
        initAnalytics();
        // 设置版本信息
        loadVersionInfo();
        // 计算屏幕相关参数
        calculateScreenMetrics();
        // 监听Activity生命周期
        registerActivityLifecycleCallbacks(this);
        initNativeLibraries();
        //检查是否换月了，如果换月了，需要将流量消耗设置为0
        checkMonthlyTraffic();

        //打印this is Debug Mode。
        logBuildMode();

        //初始化Aiolos
        initAiolos();

        //上报启动事件
        reportLaunch();

        //设置全局异常处理器
        initCrashHandler();


        //添加屏幕自适应功能
        AutoLayout.init(this, 1080, 1920);
        // Uses isPortrait as loaded from meta-data, not isPortraitLocked.
        AutoLayout.setOrientation(isPortrait ? AutoLayout.Orientation.PORTRAIT : AutoLayout.Orientation.LANDSCAPE);

        PluginManager.onCreate();
    }

    /** 设置全局异常处理器 */
    private void initCrashHandler() {
        // Recorded here, after most of onCreate's setup, rather than at the start of the process.
        startTime = System.currentTimeMillis();// 程序启动的时间
        Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
        // The previous default handler is handed to CrashHandler rather than dropped.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(systemHandler));

    }

    /** 上报启动事件 */
    private void reportLaunch() {
        Analytics.getInstance().sendEventValue("kjtj_0010", DeviceUtil.getLaunchInfo());
    }

    /**
     * 初始化需要用的属性
     */
    private void initGlobals()
    {
        // Must run first: getPhoneConf, getDataStore and getFileStore all read instance.
        instance = this;
        threadId = android.os.Process.myTid();
        mainHandler = new Handler();
        mainLooper = getMainLooper();
        appMetaData = AppMetaData.get();
        basePackage = getBasePackageName();

    }

    private void enableStrictMode()
    {
        if (!debugMode) return;
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().penaltyDialog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }


    /**
     * 调试工具开启时提示当前的编译模式；与配置不一致时标记为cheat
     */
    private void logBuildMode()
    {
        String systemInfo = "this is ", description;
        // Manifest value compared with the effective debugMode; any mismatch is labelled "cheat".
        boolean manifestDebug = appMetaData.getBoolean("DEBUG");//AndroidManifest里配置的是否是Debug模式
        if (DebugUtil.isDebugToolOn(this))
        {
            // For example, with the debug tool on, manifest DEBUG false and stored CHEAT_DEBUG
            // true, the toast reads "this is cheat debug mode".
            if (debugMode != manifestDebug) systemInfo += "cheat ";
            description = debugMode ? "debug" : "release";
            DebugToast.show(systemInfo + description + " mode");
        }
        else if (debugMode && !manifestDebug)
        {
            DebugToast.show(systemInfo + "cheat debug mode");
        }
    }

    /**
     * 获取项目的基础包名，去掉结尾的".huawei"
     * @return 基础包名
     */
    public String getBasePackageName()
    {
        String packageName = getPackageName();
        // indexOf takes the first occurrence, so the name is cut there; e.g. "x.y" followed by the
        // suffix gives "x.y".
        if (packageName.endsWith(".huawei"))
        {
            packageName = packageName.substring(0, packageName.indexOf(".huawei"));//截取包名，返回非华为部分
        }
        return packageName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    private void initAnalytics()
    {
        // In the test environment isInternal stays false, which also stops initNativeLibraries
        // from copying anything.
        if (!DebugUtil.isTestEnvironment())
        {
            isInternal = UserUtil.isInternalUser();
            StatsManager.getInstance().init();
        }
    }

    /**
     * 配置文件内相关属性。
     */
    private void loadConfig()
    {
        // Must run before anything that reads debugMode, such as logBuildMode and initAiolos.
        initDebugFlag();
        // 读取AndroidManifest里面配置的渠道
        loadChannel();

        //是否为U3D项目
        isU3d = appMetaData.getBoolean("U3D");

        // 是否竖屏
        isPortrait = appMetaData.getBoolean("SCREEN_PROTRAIT");
        // The lock starts equal to the configured orientation; setPortraitLocked and
        // resetPortraitLocked change it later.
        isPortraitLocked = isPortrait;

        // 是否关闭屏幕旋转
        closeRotateFlag = appMetaData.getBoolean("CLOSE_SCREEN_ROTATE");
         // 获取设计分辨率
        String string = appMetaData.getString("SCREEN_RESOLUTION");
        if (!TextUtils.isEmpty(string))
        {
            screenResolution = string;
        }

        deviceKey = KeyUtil.getDeviceKey();
        sessionKey = KeyUtil.getSessionKey();

        //渠道值
        channelTag = "0";
    }

    // 读取渠道号，并把部分渠道号映射为其他渠道号
    private void loadChannel()
    {
        // Codes other than the two below pass through unchanged; a missing key leaves null.
        umengChannel = appMetaData.getString("UMENG_CHANNEL");

        if ("A020".equals(umengChannel))
        {
            umengChannel = "A003";
        }
        else if ("A015".equals(umengChannel))
        {
            umengChannel = "A006";
        }
    }

    /**
     * 确定是否为调试模式
     */
    public void initDebugFlag()
    {
        boolean debug = appMetaData.getBoolean("DEBUG");//AndroidManifest内配置的是否是Debug模式
        if (DebugUtil.isDebugToolOn(this))
        {
            // With the debug tool on, a stored CHEAT_DEBUG value overrides the manifest; if none
            // is stored, the manifest value is used.
            debugMode = SpUtil.getBoolean("CHEAT_DEBUG", debug);//读取存储的值，没有时使用配置的值
        }
        else if (UserUtil.isInternalUser())
        {
            // Internal users may switch debug on but never off: a manifest value of true always
            // wins.
            debugMode = debug || DebugSwitch.isOn();
        }
        else
        {
            debugMode = debug;
        }
    }

    /**
     * 获取VersionCode和VersionName
     */
    private void loadVersionInfo()
    {
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 计算屏幕（视图大小）相关参数
     */
    private void calculateScreenMetrics()
    {
        // 读取屏幕宽高
        readDisplayMetrics();

        // 按横竖屏调整宽高
        swapScreenSizeIfNeeded();

        // Scale of the horizontal extent against a 1920-unit reference, e.g. 1080 / 1920 = 0.5625.
        widthScale = screenLong / 1920f;

        //解析设计分辨率
        parseDesignSize();

        //计算放大比例
        computeScale();
    }

    /**
     * 获取屏幕尺寸
     */
    private void readDisplayMetrics()
    {
        // 获取屏幕宽高。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)//getRealMetrics在SDK 17及以上才有
        {
            // getRealMetrics includes system bars, so on this path the size can be larger than on
            // the getSize path below.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
            //U3D使用原屏幕宽高
            if (isU3d)
            {
                // U3D keeps the raw display axes and ignores isPortrait; swapScreenSizeIfNeeded
                // may still exchange them.
                screenShort = displayMetrics.heightPixels;
                screenLong = displayMetrics.widthPixels;
            }
            else
            {
                screenShort = isPortrait ? displayMetrics.widthPixels : displayMetrics.heightPixels;
                screenLong = isPortrait ? displayMetrics.heightPixels : displayMetrics.widthPixels;
            }
            density = displayMetrics.density;//逻辑像素密度
        }
        else
        {
            Point screenSize = new Point();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
            if (isU3d)
            {
                screenShort = screenSize.y;
                screenLong = screenSize.x;
            }
            else
            {
                screenShort = isPortrait ? screenSize.x : screenSize.y;
                screenLong = isPortrait ? screenSize.y : screenSize.x;
            }
            density = getResources().getDisplayMetrics().density;
        }
    }

    /**
     * 竖屏时保证screenShort不小于screenLong，横屏时保证screenShort不大于screenLong
     */
    private void swapScreenSizeIfNeeded()
    {

        // In portrait the larger side ends in screenShort: a display read as 1080 by 1920 becomes
        // screenShort 1920 and screenLong 1080.
        if (isPortrait)
        {
            if (screenShort < screenLong)
            {
                int temp = screenShort;
                screenShort = screenLong;
                screenLong = temp;
            }
        }
        else if (screenShort > screenLong)
        {

            int temp = screenShort;
            screenShort = screenLong;
            screenLong = temp;
        }
    }

    public static Bundle getMetaData()
    {
        if (metaData == null)
        {
            // Loaded once and cached separately from the instance field appMetaData.
            metaData = AppMetaData.get();
        }
        return metaData;
    }

    /**
     * 屏幕宽高（布局单位）
     */
    public static class PhoneConf
    {
        public int widthUnit;
        public int heightUnit;
    }

    public static PhoneConf getPhoneConf()
    {
        PhoneConf phoneConf = new PhoneConf();
        float unitSize = AutoLayout.getUnitSize();
        // Works only after onCreate has set instance and AutoLayout.init has run; each side is
        // rounded to whole layout units.
        phoneConf.widthUnit = Math.round(instance.screenLong / unitSize);
        phoneConf.heightUnit = Math.round(instance.screenShort / unitSize);
        return phoneConf;
    }

    public static Config getConfig()
    {
        if (config == null)
        {
            // Reads meta-data directly, so a later setPortraitLocked has no effect on the Config
            // built here.
            boolean portrait = getMetaData().getBoolean("SCREEN_PROTRAIT");
            boolean flipping = getMetaData().getBoolean("CLOSE_SCREEN_ROTATE");
            config = new Config(getDataStore(), portrait, flipping);
        }
        return config;
    }

    public static DataStore getDataStore()
    {
        if (dataStore == null)
        {
            // Built on first call from the App instance, so it is valid only after initGlobals.
            dataStore = new DataStore(instance);
        }
        return dataStore;
    }

    public static FileStore getFileStore()
    {
        if (fileStore == null)
        {
            fileStore = new FileStore(instance);
        }
        return fileStore;
    }

    /**
     * 解析AndroidManifest的SCREEN_RESOLUTION（如960*540），计算设计尺寸和长宽比
     */
    private void parseDesignSize()
    {
        // The value must be two integers joined by "*", longer side first; any other form throws
        // during onCreate.
        String[] sizes = screenResolution.split("\\*");//960*540
        int designLong = Integer.parseInt(sizes[0].trim());//960
        int designShort = Integer.parseInt(sizes[1].trim());//540

        // Only the short design side is checked, so any resolution ending in 540 counts as legacy.
        isLegacyResolution = designShort == 540;

        // Landscape "960*540" gives designWidth 540, designHeight 960 and designRatio 960 / 540 ≈
        // 1.78.
        designWidth = isPortrait ? designLong : designShort;
        designHeight = isPortrait ? designShort : designLong;

        // 设计稿长宽比
        designRatio = designHeight * 1.0 / designWidth;

        // 屏幕长宽比
        screenRatio = screenLong * 1.0 / screenShort;
    }

    /**
     * 计算显示大小
     */
    private void computeScale()
    {
        // 按屏幕长宽比适配比例
        double ratio = isPortrait ? 0.5625 : 1.7777777777777777;

        // Landscape 1000 by 800 gives screenRatio 1.25, below 16:9. The next branch then sets
        // contentHeight 562, offsetX (800 - 562) / 2 = 119, uiScale 1000 / 1920 ≈ 0.521 and
        // marginX 228.
        if (ratio == screenRatio)
        {
            contentWidth = screenLong;
            contentHeight = screenShort;
        }
        else if (ratio > screenRatio)
        {
            contentWidth = screenLong;
            contentHeight = (int) (screenLong / ratio);
            offsetX = (screenShort - contentHeight) / 2;
        }
        else
        {
            // Landscape 2400 by 1000 gives screenRatio 2.4. This branch sets contentWidth 1777,
            // offsetY (2400 - 1777) / 2 = 311 and uiScale ≈ 0.926, so marginY becomes 336.
            contentHeight = screenShort;
            contentWidth = (int) (screenShort * ratio);
            offsetY = (screenLong - contentWidth) / 2;
        }

        uiScale = (isPortrait ? contentHeight : contentWidth) * 1.0f / 1920.0f;
        marginX = (int) (offsetX / uiScale + 0.5);
        marginY = (int) (offsetY / uiScale + 0.5);
        // For example, uiScale 1.0 gives fontScale 3.0.
        fontScale = uiScale * 3;
    }

    private void initNativeLibraries()
    {
        // Copying runs off the main thread so onCreate does not block; any failure is only logged.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (!App.isInternal) return;
                    NativeLibUtil.prepareDir(AppConstants.NativeLib.DIR);
                    NativeLibUtil.copyLib(AppConstants.NativeLib.CORE_LIB);
                    NativeLibUtil.copyLib(AppConstants.NativeLib.EXTRA_LIB);
                }
                catch (Exception e)
                {
                    Log.e("App", e.toString());
                }
            }
        }).start();
    }

    /**
     * 检查是否换月了，如果换月了，需要将流量消耗设置为0
     */
    private void checkMonthlyTraffic()
    {
        String lastYM = SpUtil.getString("LAST_YM", "");
        Calendar calendar = Calendar.getInstance();
        // The month is 1-based and not zero-padded, so March of year Y gives "Y-3"; any change of
        // stored value resets the counter.
        String currentYM = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
        if (!currentYM.equals(lastYM))
        {
            SpUtil.putString("LAST_YM", currentYM);
            SpUtil.putString("THIS_MONTH_TRAFFIC", "0");
        }
    }


    public void addActivity(Activity activity)
    {
        // activityStack is changed only through these two methods; the lifecycle callbacks here
        // never add or remove activities.
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity)
    {
        activityStack.remove(activity);
    }

    public Activity getCurrentActivity()
    {
        return currentActivity;
    }

    /**
     * 前一个Activity
     *
     * @return 栈内倒数第二个Activity，不足两个时返回null
     */
    public Activity getPreviousActivity()
    {
        if (activityStack != null && activityStack.size() >= 2)
        {
            // Second-to-last entry, e.g. with [A, B, C] it returns B.
            return activityStack.get(activityStack.size() - 2);
        }
        else
        {
            return null;
        }
    }

    /**
     * 初始化Aiolos
     */
    private void initAiolos()
    {

        // The debug and upload flags are set before init, so init runs with them in place.
        Aiolos.getInstance().setDebug(debugMode);

        Aiolos.getInstance().setUploadEnabled(!UploadSwitch.isClosed());

        if (DebugUtil.isTestEnvironment())
        {
            Aiolos.getInstance().setEnvironment("3");
        }

        Aiolos.getInstance().init(this,
                appMetaData.getString("and_aiolos_appkey"),
                umengChannel);
    }

    public void setPortraitLocked(boolean portraitLocked)
    {
        isPortraitLocked = portraitLocked;
    }

    public void resetPortraitLocked()
    {
        isPortraitLocked = isPortrait;
    }

    /**
     * 退出应用程序
     */
    public void exitApp()
    {

        Analytics.getInstance().onExit(this);

        // Only activities added through addActivity are finished before the process ends.
        for (Activity activity : activityStack)
        {
            activity.finish();
        }

        Aiolos.getInstance().exit();
        System.exit(0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {
        // The splash handling below applies only to U3D projects.
        if (!isU3d) return;
        String name = activity.getClass().getName();
        if (name.equals("com.sinyee.jalnoren.Main"))
        {
            showSplash(activity);
        }
        else if (name.equals("com.jalnoren.plugin.videoview.activity.BoxVideoActivity"))
        {
            removeSplash();
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        isFirstResume = false;
        currentActivity = activity;
        String name = activity.getClass().getName();

        // The main activity is left out of page statistics, and onActivityPaused skips it in the
        // same way so start and end stay paired.
        if (!"com.sinyee.jalnoren.Main".equals(name))
        {
            // 主页面不统计
            Analytics.getInstance().onPageStart(name);
        }

        PageTracker.onPageResumed(name);

        Analytics.getInstance().onResume(activity);

        Aiolos.getInstance().onResume();

        ActivityTracker.onResume(activity);

        PluginManager.onResume(activity);

    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        if (!activity.getClass().getName().equals("com.sinyee.jalnoren.Main"))
            Analytics.getInstance().onPageEnd(activity.getClass().getName());

        Analytics.getInstance().onPause(activity);

        Aiolos.getInstance().onPause();

        ActivityTracker.onPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {

        Aiolos.getInstance().onStart();

        // Started and stopped callbacks drive activeCount, which decides when the app is in the
        // foreground or background.
        onAppForeground();
    }

    @Override
    public void onActivityStopped(Activity activity)
    {

        Aiolos.getInstance().onStop();

        onAppBackground();
    }

    private void showSplash(Activity activity)
    {
        // Only one splash at a time; a second call leaves the existing one in place.
        if (splashView != null)
        {
            return;
        }
        if (!isU3d && !isSplashEnabled)
        {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        Context context = decorView.getContext();

        RelativeLayout splashParent = new RelativeLayout(context);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The image is twice the window size and cropped from the centre, so it covers the whole
        // window.
        int splashImgW = dm.widthPixels * 2;
        int splashImgH = dm.heightPixels * 2;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(splashImgW, splashImgH);
        params.leftMargin = 0;
        params.topMargin = 0;
        splashView = new ImageView(context);
        // Looked up by name at run time; the image comes from a raw resource called "splash".
        int id = context.getResources().getIdentifier("splash", "raw", context.getPackageName());
        splashView.setImageResource(id);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashParent.addView(splashView, params);

        // Added on top of the decor view, so it overlays the activity's own content until
        // removeSplash runs.
        decorView.addView(splashParent);
    }

    public void removeSplash()
    {
        if (splashView == null)
        {
            return;
        }
        // The image is removed from the RelativeLayout it was placed in during showSplash.
        ViewGroup splashParent = (ViewGroup) splashView.getParent();
        splashParent.removeView(splashView);
        splashView.destroyDrawingCache();
        splashView = null;
    }

    /**
     * App切换到前台事件
     */
    private void onAppForeground()
    {
        // backgroundTime is 0 on the first start, so launch does not count as a return from the
        // background.
        if (activeCount == 0 && backgroundTime != 0)
        {
            Analytics.getInstance().sendEvent("E4717A039C3842C673AA3765421E0414");
            Logger.d("======切到前台 = " + backgroundTime);
            // For example, a stop at time T and a restart at T + 5000 ms add 5000 ms of background
            // time.
            long duration = System.currentTimeMillis() - backgroundTime;
            if (duration > 0) StatsManager.getInstance().addBackgroundDuration(duration);
            backgroundTime = 0;
            ActivityTracker.setForeground(true);
            syncEnabled = DebugUtil.isSyncEnabled();
        }
        // When one activity opens another, the new one starts before the old one stops, so the
        // count goes 1, 2, 1 and never reaches 0.
        activeCount++;
    }

    /**
     * App切换到后台事件
     */
    private void onAppBackground()
    {
        activeCount--;
        // Only the stop that brings the count to 0 marks the app as backgrounded and records the
        // time.
        if (activeCount == 0)
        {
            Analytics.getInstance().sendEvent("2EE576B9EFBE04CE6C951F814659D87C");
            backgroundTime = System.currentTimeMillis();
            Logger.d("======切到后台 = " + backgroundTime);
            ActivityTracker.setForeground(false);
        }
    }

}
