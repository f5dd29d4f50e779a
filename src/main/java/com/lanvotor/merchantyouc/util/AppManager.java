package com.lanvotor.merchantyouc.util;

import android.app.Activity;
import android.os.Build;

import java.util.Stack;

/**
 * 应用的 Activity 栈。BaseActivity adds itself in onCreate and calls finishActivity in onDestroy;
 * the top of the stack is the activity created last that is still alive.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 当前 Activity（栈顶），栈为空时返回 null
     */
    public synchronized Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 从栈中移除并结束 Activity。An activity that is already finishing or being destroyed is
     * only removed: finishing it again from onDestroy would close the instance that replaces it
     * after a configuration change.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing() && !isDestroyed(activity)) {
            activity.finish();
        }
    }

    /**
     * 栈顶的 Activity 是否是该类
     */
    public synchronized boolean isTopActivity(Class<?> cls) {
        Activity top = currentActivity();
        return top != null && top.getClass().equals(cls);
    }

    /**
     * 栈中是否有该类未结束的 Activity
     */
    public synchronized boolean isActivityAlive(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls) && !activity.isFinishing() && !isDestroyed(activity)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDestroyed(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
}
