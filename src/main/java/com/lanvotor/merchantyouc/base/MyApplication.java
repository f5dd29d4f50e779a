/*
 * Sets up the whole process and holds app-wide state. onCreate starts the SDKs (web engine, crash
 * handling, analytics, push, map, file logging, crash reporting), counts started activities to
 * detect moves to and from the background, creates the notification channel, and installs a crash
 * handler that saves the trace before passing it on. initPermited does the permission-dependent
 * setup at most once per process: location service, vibrator, and copying speech model files from
 * assets to external storage. Static fields hold flags and the push device id, and a static
 * activity list lets exitApp finish every tracked activity.
 */
package com.lanvotor.merchantyouc.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.WakeUpBean;
import com.lanvotor.merchantyouc.model.WinMode;
import com.lanvotor.merchantyouc.service.LocationService;
import com.lanvotor.merchantyouc.util.CrashHandler;
import com.lanvotor.merchantyouc.util.LogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.thf.logger.LogConfig;
import com.thf.logger.LogTool;
import com.umeng.commonsdk.UMConfigure;

import de.greenrobot.event.EventBus;

import floatwindow.xishuang.float_lib.FloatActionBoxController;
import floatwindow.xishuang.float_lib.FloatActionController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyApplication extends Application {
    private static final String TAG = "InitAPP";

    /**
     * Set in onCreate; getApp returns null before that.
     */
    private static MyApplication app;

    public static List<String> speech = new ArrayList<>();
    private boolean isInit;
    public Vibrator mVibrator;
    public LocationService locationService;
    /**
     * Number of activities between onStart and onStop; when it drops to 0 the app counts as being
     * in the background.
     */
    private int mActivityCount = 0;

    /**
     * Changed only through addActivity and removeActivity; being static, it keeps each activity
     * referenced until it is removed.
     */
    private static ArrayList<Activity> activities = new ArrayList<>();
    /**
     * Captured when the instance is built, before onCreate installs its own handler, so it holds
     * the previous default handler and crashes can be passed on to it.
     */
    final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public static String dev_id;
    public static boolean isPlaying;
    public static String filePath;
    private static final String SAMPLE_DIR_NAME = "AheadMerchant";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
    private String mSampleDirPath;

    public static DataArrayBean MSG_BEAN;
    public static String req_params;
    public static boolean isLoginReq;//是否登录请求中
    public static boolean donotToast;
    public static boolean donotToastTemp;

    /**
     * Set when the started count reaches 0 and cleared on the next resume, so the wake-up events
     * are posted once per return from the background.
     */
    public static boolean isBackGround;//是否在后台

    /**
     * Only activities registered through addActivity are finished one by one; System.exit(0) then
     * ends the process.
     */
    public static void exitApp() {
        for (Activity activity : activities) {
            activity.finish();
        }
        System.exit(0);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Removes and finishes the first matching entry; an activity that is not in the list is
     * ignored.
     */
    public static void removeActivity(Activity activity) {
        int index = activities.indexOf(activity);
        if (index != -1) {
            activities.remove(index).finish();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that getApp and the crash handler set up below see this
        // instance.
        this.app = this;

        QbSdk.initX5Environment(this, null);

        //捕获全局异常
        CrashHandler.getInstance().init(app);

        //开启友盟SDK日志输出
        UMConfigure.setLogEnabled(true);

        //初始化友盟common库
        UMConfigure.init(this, 1, null);

        //初始化阿里云推送
        initCloudChannel(getApplicationContext());

        //初始化百度地图
        SDKInitializer.initialize(getApplicationContext());

        //初始化日志
        initLog();

        //腾讯bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "onActivityCreated: ");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "onActivityStarted: ");
                // Moving from activity A to activity B starts B before A stops, so the count goes
                // 1, 2, 1 and never reaches 0; only leaving the app entirely, for example with
                // Home, brings it to 0.
                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "onActivityResumed: " + mActivityCount);
                // On return from the background, posts a WinMode event and then a WakeUpBean with
                // record code 1.
                if (isBackGround) {
                    isBackGround = false;
                    EventBus.getDefault().post(new WinMode());
                    WakeUpBean bean = new WakeUpBean();
                    bean.setRecordCode(1);
                    EventBus.getDefault().post(bean);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "onActivityPaused: ");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                Log.d(TAG, "onActivityStopped: " + mActivityCount);
                if (mActivityCount == 0) {
                    //应用进入后台，隐藏悬浮窗
                    isBackGround = true;
                    FloatActionController.getInstance().hide();
                    FloatActionBoxController.getInstance().hide();
                    // Record code -1 with type 8 is the counterpart of the record code 1 posted on
                    // resume.
                    WakeUpBean bean = new WakeUpBean();
                    bean.setRecordCode(-1);
                    bean.setType(8);
                    EventBus.getDefault().post(bean);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.d(TAG, "onActivitySaveInstanceState: ");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG, "onActivityDestroyed: ");
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        setPushNotification();

        //注册全局异常监听
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                long crashTime = System.currentTimeMillis();
                // The text is the crash time as yyyy/MM/dd HH:mm:ss, then the message, then the
                // full stack trace; it is saved under the preferences key log, replacing any
                // earlier one, and then printed and logged.
                StringBuilder stringBuilder = new StringBuilder(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(crashTime))).append(":\n").append(ex.getMessage()).append("\n");
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                ex.printStackTrace(printWriter);
                String out = stringBuilder.append(writer.toString()).toString();
                PreferencesUtils.putString(getApp(), "log", out);
                System.out.println("报错错误/崩溃异常：" + out);
                LogUtil.info("报错误崩溃日志：" + out);
                //交给默认处理器
                defaultHandler.uncaughtException(thread, ex);
            }
        });
    }

    //android 8.0 及以上创建通知渠道
    private void setPushNotification() {
        // Notification channels exist only from API 26, so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("1077", "wiseMerchant channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("智慧商家通知");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * The isInit guard makes later calls return at once; isInit is set only at the end, so if a
     * step throws, the flag stays false and a later call runs everything again.
     */
    public void initPermited() {
        if (isInit) {
            return;
        }
        Log.d(TAG, "你好~");
        //初始化定位服务
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        //初始化百度地图
        SDKInitializer.initialize(getApplicationContext());
        //语音合成，加载数据
        initialEnv();
        isInit = true;
    }

    private void initLog() {
        // Uses the external storage root when it is mounted and a fixed path otherwise; log files
        // go into a subfolder of that root, with a file count of 2 and a max size of 5.
        String rootPath = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
        String path = rootPath + "/Ghi";
        LogConfig mLogConfig = new LogConfig();
        mLogConfig.setDefaultTag("日志");
        mLogConfig.setFileCount(2);
        mLogConfig.setLogName("智慧商家日志");
        mLogConfig.setLogPath(path);
        mLogConfig.setMaxSize(5);
        LogTool.init(mLogConfig);
    }

    public static MyApplication getApp() {
        return app;
    }

    protected void initCecMsg() {

    }

    private void initialEnv() {
        // The directory path is built once and reused on any later call.
        if (mSampleDirPath == null) {
            mSampleDirPath = Environment.getExternalStorageDirectory().toString() + "/" + SAMPLE_DIR_NAME;
        }

        makeDir(mSampleDirPath);

        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);

        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);
    }

    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * With isCover false, which is the only value passed here, an existing file is kept, so each
     * model file is copied only when it is missing. If an IOException occurs after the output file
     * was opened, the partly written file is deleted.
     */
    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {
        File file = new File(dest);
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = getResources().getAssets().open(source);
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at the end of the stream, which ends the loop; the data is
                // copied in chunks of at most 1024 bytes.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
                fos.close();
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                if (fos != null) {
                    file.delete();
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //商家版初始化阿里云推送
    private void initCloudChannel(Context applicationContext) {
        Log.d(TAG, "init cloudchannel ");
        // 初始化推送SDK
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration completes asynchronously: dev_id stays null until onSuccess stores the
        // device id in the static field and in preferences under dev_id, and a failure only writes
        // a log line.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                dev_id = pushService.getDeviceId();
                PreferencesUtils.putString(getApplicationContext(), "dev_id", dev_id);
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + s + " -- errorMessage:" + s1);
            }
        });
        //设置通知小图标
        pushService.setNotificationSmallIcon(R.mipmap.push_m);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here because attachBaseContext comes before onCreate, so classes
        // in secondary dex files can load before any SDK setup.
        MultiDex.install(this);
    }

    /**
     * Returns the started-activity count kept by the lifecycle callbacks.
     */
    public int getmActivityCount() {
        return mActivityCount;
    }
}
