/*
 * Static helpers for progress dialogs, alerts and toasts, plus a few device values (dip
 * conversion, ANDROID_ID, screen size). The alert methods share static state: one MessageDialog
 * reference, the context that showed it, and the left, right and cancel listeners. Callers set
 * listeners through the setters and then call a showAlertDialog overload; each overload ends in
 * the seven-argument version. A click or cancel runs the matching listener and then clears
 * listeners. A second alert for the same context is refused while the first is still showing.
 */
package cn.ellator.film.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.widget.MessageDialog;

/**
 * @类描述: 对话框
 */
public class DialogUtil {
	/************************ 经典版: 进度框、尺寸、设备信息 begin ********************************/
	/**
	 * 显示可取消的进度框; 取消时一并取消后台任务(cn.ellator.film.task.BaseTask).
	 */
	public static android.app.ProgressDialog showProgressDialog(Context context, String title, String message,
			final Thread task) {
		// Indeterminate and cancelable. Cancelling stops the task only when it is a BaseTask; any
		// other Thread keeps running.
		android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				if (task instanceof cn.ellator.film.task.BaseTask) {
					((cn.ellator.film.task.BaseTask) task).cancel();
				}
			}
		});
		dialog.show();
		return dialog;
	}

	public static android.app.ProgressDialog showProgress(Context context, String title, String message, Thread task) {
		return showProgressDialog(context, title, message, task);
	}

	/** dip 转为像素. */
	public static int dipToPx(Context context, float dip) {
		return cn.ellator.film.util.MobileUtil.dip2px(context, dip);
	}

	/** 设备编号(ANDROID_ID). */
	public static String getDeviceId(Context context) {
		String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// Returns "" instead of null when the setting is absent.
		return id == null ? "" : id;
	}

	/** 客户端信息: 设备编号和屏幕尺寸. */
	public static String getClientInfo(Context context) {
		android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Yields, for example, "abc123|720x1280" for that id on a 720 by 1280 screen.
		return getDeviceId(context) + "|" + dm.widthPixels + "x" + dm.heightPixels;
	}

	/** 取影片列表的请求参数: 图片尺寸类型(1 小屏, 2 大屏). */
	public static java.util.HashMap<String, String> createRequest(Context context) {
		java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
		// Widths above 480 pixels choose "2": 720 gives "2", and 480 gives "1".
		params.put("imageSizeType", context.getResources().getDisplayMetrics().widthPixels > 480 ? "2" : "1");
		return params;
	}
	/************************ 经典版 end ********************************/

	public static final int MSG_SHOW_ALERTDIALOG = 0x0001;
	private static final String TAG = "DialogUtil";
	
	/**
	 * The most recently created alert; the reference is kept after dismissal, so isShowing can
	 * still be checked on it.
	 */
	private static MessageDialog mMessageDialog = null;
	/**
	 * The context that showed mMessageDialog, compared by identity to block a duplicate alert in
	 * the same Activity.
	 */
	private static Context currentContext = null;
	/**
	 * The listeners are static and apply to whichever alert is clicked next, so they must be set
	 * before that click.
	 */
	private static OnAlertDialogButtonClickListener leftListener = null;
	private static OnAlertDialogButtonClickListener rightListener = null;
	private static DialogInterface.OnCancelListener cancelListener = null;

	/************************ AlertDialog begin ********************************/
	
	public static void showAlertDialog(Context context, String tipMsg, boolean isHtml) {
		// Shorter overloads pass null for a missing title or buttons, false for isHtml and
		// Gravity.CENTER_VERTICAL for gravity.
		showAlertDialog(context, null, null, null, tipMsg, isHtml);
	}
	
	public static void showAlertDialog(Context context, String tipMsg) {
		showAlertDialog(context, null, null, null, tipMsg, false);
	}

	public static void showAlertDialog(Context context, String tipMsg, String btnMsg) {
		showAlertDialog(context, null, btnMsg, null, tipMsg, false);
	}

	public static void showAlertDialog(Context context, String tipMsg, String btnMsg, int gravity) {
		showAlertDialog(context, null, btnMsg, null, tipMsg, false, gravity);
	}

	public static void showAlertDialog(Context context, String tipMsg, String btnMsg1, String btnMsg2) {
		showAlertDialog(context, null, btnMsg1, btnMsg2, tipMsg, false);
	}

	public static void showAlertDialog(Context context, String titleMsg, String btnMsg1, String btnMsg2, String tipMsg) {
		showAlertDialog(context, titleMsg, btnMsg1, btnMsg2, tipMsg, false);
	}

	public static void showAlertDialog(Context context, String titleMsg, String btnMsg1, String btnMsg2, String tipMsg, boolean isHtml) {
		showAlertDialog(context, titleMsg, btnMsg1, btnMsg2, tipMsg, isHtml, Gravity.CENTER_VERTICAL);
	}

	/**
	 * context must be a non-null Activity. When the duplicate check fails, context is cast to
	 * Activity, and an Activity that is finishing gets no dialog and no log.
	 */
	public static void showAlertDialog(Context context, String titleMsg, String btnMsg1, String btnMsg2, String tipMsg, boolean isHtml, int gravity) {
		// 同一个Activity的两个AlertDialog不可以同时弹出
		if (mMessageDialog != null && mMessageDialog.isShowing() && currentContext == context && context != null) {
			LogUtil.e(TAG, "alertDialog.isShowing()");
		}else if(!((Activity)context).isFinishing()){

			mMessageDialog = new MessageDialog(context);
			mMessageDialog.setTextViewGravity(gravity);
			mMessageDialog.setCancelable(true);
			// isEmpty counts whitespace as empty, so a title of " " hides the title bar.
			if (!isEmpty(titleMsg)) {
				mMessageDialog.setTitle(titleMsg);
			} else {
				mMessageDialog.hideTitle();
			}
			mMessageDialog.setMessage(tipMsg, isHtml);
			// An empty first-button label leaves MessageDialog's own default text.
			if (!isEmpty(btnMsg1)) {
				mMessageDialog.setBtn1Text(btnMsg1);
			}
			// The listener is read at click time, not captured, so a listener set after show still
			// fires. Both button listeners are cleared afterwards, but cancelListener is not.
			mMessageDialog.setBtn1ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != leftListener) {
						leftListener.onClick();
					}
					// 点击后允许内存回收
					leftListener = null;
					rightListener = null;
				}
			});
			// With no second label the right button is hidden and its click listener is never
			// installed.
			if (isEmpty(btnMsg2)) {
				mMessageDialog.setBtn2Visible(false);
			} else {
				mMessageDialog.setBtn2Visible(true);
				mMessageDialog.setBtn2Text(btnMsg2);
				mMessageDialog.setBtn2ClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != rightListener) {
							rightListener.onClick();
						}
						// 点击后允许内存回收
						rightListener = null;
						leftListener = null;
					}
				});
			}

			// Cancelling runs cancelListener and then clears all three listeners.
			mMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (null != cancelListener) {
						cancelListener.onCancel(dialog);
					}
					// 点击后允许内存回收
					cancelListener = null;
					leftListener = null;
					rightListener = null;
				}
			});

			mMessageDialog.show();
			// Recorded only after show, so a refused call or a finishing Activity leaves the
			// previous context in place.
			currentContext = context;
		}

	}

	/**
	 * 显示提示更新AlertDialog
	 */
	public static void showUpdateAlertDialog(Context context, String titleMsg, String btnMsg1, String btnMsg2, String tipMsg, boolean isHtml, int gravity,
			boolean forceUpdate) {
		// 同一个Activity的两个AlertDialog不可以同时弹出
		if (mMessageDialog != null && mMessageDialog.isShowing() && currentContext == context && context != null) {
			LogUtil.e(TAG, "alertDialog.isShowing()");
		}else if(!((Activity)context).isFinishing()){

			mMessageDialog = new MessageDialog(context);
			mMessageDialog.setTextViewGravity(gravity);
			// Unlike showAlertDialog, the back key and outside touches cannot close this dialog,
			// so a button or hideMessageDialog must dismiss it.
			mMessageDialog.setCancelable(false);
			mMessageDialog.setCanceledOnTouchOutside(false);// 点击对话框以外区域，不被关闭掉
			// A forced update hides the left button, leaving the right button as the only choice
			// when btnMsg2 is non-empty.
			if (forceUpdate) {
				mMessageDialog.setBtn1Visible(false);
			}
			if (!isEmpty(titleMsg)) {
				mMessageDialog.setTitle(titleMsg);
			} else {
				mMessageDialog.hideTitle();
			}
			mMessageDialog.setMessage(tipMsg, isHtml);
			if (!isEmpty(btnMsg1)) {
				mMessageDialog.setBtn1Text(btnMsg1);
			}
			mMessageDialog.setBtn1ClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != leftListener) {
						leftListener.onClick();
					}
					// 点击后允许内存回收
					leftListener = null;
					rightListener = null;
				}
			});
			if (isEmpty(btnMsg2)) {
				mMessageDialog.setBtn2Visible(false);
			} else {
				mMessageDialog.setBtn2Visible(true);
				mMessageDialog.setBtn2Text(btnMsg2);
				mMessageDialog.setBtn2ClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != rightListener) {
							rightListener.onClick();
						}
						// 点击后允许内存回收
						rightListener = null;
						leftListener = null;
					}
				});
			}

			mMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (null != cancelListener) {
						cancelListener.onCancel(dialog);
					}
					// 点击后允许内存回收
					cancelListener = null;
					leftListener = null;
					rightListener = null;
				}
			});

			mMessageDialog.show();

			currentContext = context;
		}
	}

	/** 隐藏当前提示对话框的标题 */
	public static void hideTitle() {
		// Acts on the most recently created alert, even if it is no longer showing.
		if (mMessageDialog != null) {
			mMessageDialog.hideTitle();
		}
	}

	/** 隐藏提示对话框 */
	public static void hideMessageDialog() {
		if (mMessageDialog != null) {
			// After dismiss, isShowing is false, so the next showAlertDialog for the same context
			// is allowed.
			mMessageDialog.dismiss();
		}
	}

	/**
	 * Does the same as the left-button setter.
	 */
	public static void setOnAlertDialogButtonClickListener(OnAlertDialogButtonClickListener onAlertDialogButtonClickListener) {
		leftListener = onAlertDialogButtonClickListener;
	}

	public static void setOnAlertDialogLeftButtonClickListener(OnAlertDialogButtonClickListener onAlertDialogButtonClickListener) {
		leftListener = onAlertDialogButtonClickListener;
	}

	public static void setOnAlertDialogRightButtonClickListener(OnAlertDialogButtonClickListener onAlertDialogButtonClickListener) {
		rightListener = onAlertDialogButtonClickListener;
	}

	public static void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		cancelListener = listener;
	}

	public interface OnAlertDialogButtonClickListener {
		void onClick();
	}
	
	
	/**
	 * 显示toast信息提示框
	 * @param context 上下文内容
	 * @param msg 提示内容
	 */
	public static void showToastMsg(Context context,String msg){
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast toast = Toast.makeText(context, msg, 0);
		toast.show();
	}
	
	
	
	
	/**
	 * 显示定义的toast样式
	 */
	public static void showCustomerToastDialog(Context context,String tipStr,int GravityConstant){
		// Only null or "" are skipped; unlike the isEmpty rule, a whitespace-only tip is still
		// shown.
		if(tipStr == null || "".equals(tipStr)) return;
		
		Toast toast = new Toast(context);

		toast.setGravity(GravityConstant, 0, 0);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_toast_view, null);
		
		TextView tx = (TextView) view.findViewById(R.id.msg_id);
		tx.setText(tipStr);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * 判断字符串是否为null或空格符
	 * 
	 * @param str
	 * @return 如果为字符串为null或空白字符串(" ")，返回true，否则返回false
	 */
	public static boolean isEmpty(String str) {
		// For example, "  " gives true and " a " gives false.
		if ((str == null) || (str.length() == 0)) {
			return true;
		}
		for (int i = 0, strLen = str.length(); i < strLen; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
