package cn.ellator.film.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容和两个按钮（按钮点击后关闭对话框）
 */
public class MessageDialog extends Dialog {

	private TextView titleTxt;
	private TextView messageTxt;
	private Button btn1;
	private Button btn2;

	public MessageDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		titleTxt = new TextView(context);
		messageTxt = new TextView(context);
		LinearLayout btnLayout = new LinearLayout(context);
		btn1 = new Button(context);
		btn1.setText("确定");
		btn2 = new Button(context);
		btn2.setText("取消");
		btnLayout.addView(btn1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		btnLayout.addView(btn2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(titleTxt);
		layout.addView(messageTxt);
		layout.addView(btnLayout);
		setContentView(layout);
		setBtn1ClickListener(null);
		setBtn2ClickListener(null);
	}

	public void setTitle(String title) {
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText(title);
	}

	public void hideTitle() {
		titleTxt.setVisibility(View.GONE);
	}

	public void setMessage(String message, boolean isHtml) {
		messageTxt.setText(isHtml && message != null ? Html.fromHtml(message) : message);
	}

	public void setTextViewGravity(int gravity) {
		messageTxt.setGravity(gravity);
	}

	public void setBtn1Text(String text) {
		btn1.setText(text);
	}

	public void setBtn2Text(String text) {
		btn2.setText(text);
	}

	public void setBtn1Visible(boolean visible) {
		btn1.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBtn2Visible(boolean visible) {
		btn2.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBtn1ClickListener(final View.OnClickListener listener) {
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public void setBtn2ClickListener(final View.OnClickListener listener) {
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}
