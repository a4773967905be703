/*
 * Keeps a static stack of the activities that are open so that the top one, or every one above the
 * root, can be finished together. Each read or change of the stack first drops the entries that
 * are finishing or destroyed, so callers only see live screens. A separate helper asks the system
 * whether this app's process is in the foreground.
 */
package cn.ellator.film;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	/**
	 * The stack is static, so all AppManager instances and the static getActivityStack share the
	 * same one.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 获取Activity堆栈（已结束的Activity会先被移除）
	 */
	public static Stack<Activity> getActivityStack() {
		removeFinished();
		return activityStack;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		removeFinished();
		activityStack.add(activity);
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishActivity() {
		removeFinished();
		if (!activityStack.isEmpty()) {
			// The activity is popped before finish() is called, so it leaves the stack even if it
			// finishes later.
			Activity activity = activityStack.pop();
			activity.finish();
		}
	}

	/**
	 * 结束根Activity之上的所有Activity
	 */
	public void finishChildrensActivity() {
		removeStackChildrensActivity();
	}

	/**
	 * 把根Activity之上的所有Activity移出堆栈并结束它们
	 */
	public void removeStackChildrensActivity() {
		removeFinished();
		// Stops when one entry is left, so the bottom activity, the first one added, stays open.
		while (activityStack.size() > 1) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 应用是否在前台运行
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list from the system is treated as not being in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// The first process whose name equals the package name decides the answer, and any
			// importance other than foreground returns false.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	private static void removeFinished() {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Both checks are needed: an activity can still be listed after finish() has been
			// called, before it is destroyed.
			if (activity.isFinishing() || activity.isDestroyed()) {
				it.remove();
			}
		}
	}
}
