/*
 * Dialog built from a fixed layout with a title, a message and two buttons. Each button dismisses
 * the dialog first and then calls its optional listener. The setters act on the views directly, so
 * they work at any time after construction, and the listeners are read at click time, so they can
 * be set before or after the dialog is shown.
 */
package cn.ellator.film.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.ellator.film.R;

/**
 * 提示对话框：标题、内容和两个按钮（utils.DialogUtil 使用）
 */
public class MessageDialog extends Dialog {

	private TextView mTitle;
	private TextView mMessage;
	private Button mBtn1;
	private Button mBtn2;
	private View.OnClickListener mBtn1Listener;
	private View.OnClickListener mBtn2Listener;

	public MessageDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		// Must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_message_dialog);
		mTitle = (TextView) findViewById(R.id.message_dialog_title);
		mMessage = (TextView) findViewById(R.id.message_dialog_msg);
		mBtn1 = (Button) findViewById(R.id.message_dialog_btn1);
		mBtn2 = (Button) findViewById(R.id.message_dialog_btn2);
		// 按钮点击后关闭对话框，再通知调用者
		mBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, so the listener runs with this dialog already closing.
				dismiss();
				if (mBtn1Listener != null) {
					mBtn1Listener.onClick(v);
				}
			}
		});
		mBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mBtn2Listener != null) {
					mBtn2Listener.onClick(v);
				}
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		// Makes the title visible again even after hideTitle.
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(title);
	}

	public void hideTitle() {
		mTitle.setVisibility(View.GONE);
	}

	public void setTextViewGravity(int gravity) {
		mMessage.setGravity(gravity);
	}

	public void setMessage(String msg, boolean isHtml) {
		// A null message skips HTML parsing and is passed to setText as plain text.
		if (isHtml && msg != null) {
			mMessage.setText(Html.fromHtml(msg));
		} else {
			mMessage.setText(msg);
		}
	}

	public void setBtn1Text(String text) {
		mBtn1.setText(text);
	}

	public void setBtn2Text(String text) {
		mBtn2.setText(text);
	}

	public void setBtn1Visible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden button gives up its space.
		mBtn1.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBtn2Visible(boolean visible) {
		mBtn2.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBtn1ClickListener(View.OnClickListener listener) {
		mBtn1Listener = listener;
	}

	public void setBtn2ClickListener(View.OnClickListener listener) {
		mBtn2Listener = listener;
	}
}
