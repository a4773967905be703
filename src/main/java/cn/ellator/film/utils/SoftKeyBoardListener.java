/*
 * Reports the soft keyboard showing and hiding by reading the window's visible height on every
 * global layout of the activity's decor view. The first layout only records a baseline height.
 * Later, a shrink or growth of more than 200 pixels against the stored height is passed to the
 * listener as the size of the change and becomes the new baseline. setListener builds the watcher
 * and attaches the listener to it.
 */
package cn.ellator.film.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：根视图可见高度变化超过200px视为键盘变化
 */
public class SoftKeyBoardListener {
	private View rootView;
	private int rootViewVisibleHeight;
	private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	private SoftKeyBoardListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				// A stored height of zero means no layout has been seen yet, so this pass only
				// records the baseline.
				if (rootViewVisibleHeight == 0) {
					rootViewVisibleHeight = visibleHeight;
					return;
				}
				if (rootViewVisibleHeight == visibleHeight || onSoftKeyBoardChangeListener == null) {
					return;
				}
				// With a baseline of 1800 and a visible height of 1000, keyBoardShow gets 800; a
				// change of 200 or less leaves the baseline untouched, so small steps add up until
				// they pass the threshold.
				if (rootViewVisibleHeight - visibleHeight > 200) {
					onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
					rootViewVisibleHeight = visibleHeight;
				} else if (visibleHeight - rootViewVisibleHeight > 200) {
					onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
					rootViewVisibleHeight = visibleHeight;
				}
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
		softKeyBoardListener.onSoftKeyBoardChangeListener = listener;
	}
}
