/*
 * Builds a title, an empty content frame and two equal-width buttons in code at construction. On
 * create it asks the subclass for the content, puts it in the frame and sets the whole frame as
 * the dialog's content. A button click runs that button's optional listener and then always
 * dismisses the dialog, so a listener cannot keep the dialog open.
 */
package cn.ellator.film.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Frame of the MF dialogs: a title, the content a subclass builds in createContentView, and two
 * buttons (1 = 取消, 2 = 确定). A button runs its listener, if any, and closes the dialog.
 */
public abstract class BaseDialog extends Dialog {
	private LinearLayout frame;
	private TextView titleView;
	private FrameLayout contentFrame;
	private Button btn1, btn2;
	private View.OnClickListener btn1ClickListener, btn2ClickListener;

	public BaseDialog(Context context) {
		super(context);
		// Has to come before any content is set, which onCreate does later. With the window title
		// off, titleView serves as the title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		frame = new LinearLayout(context);
		frame.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		titleView.setPadding(0, 20, 0, 20);
		frame.addView(titleView);
		contentFrame = new FrameLayout(context);
		frame.addView(contentFrame);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		btn1 = new Button(context);
		btn1.setText("取消");
		btn2 = new Button(context);
		btn2.setText("确定");
		// Width 0 with weight 1 splits the row equally between the two buttons; the second button
		// gets its own copy of the params.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(btn1, lp);
		buttons.addView(btn2, new LinearLayout.LayoutParams(lp));
		frame.addView(buttons);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn1ClickListener != null) {
					btn1ClickListener.onClick(v);
				}
				dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn2ClickListener != null) {
					btn2ClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/** The view shown between the title and the buttons; asked for once, when first shown. */
	public abstract View createContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View content = createContentView();
		// A content view that already has a parent is skipped, because adding it would throw. A
		// null content view leaves the middle empty.
		if (content != null && content.getParent() == null) {
			contentFrame.addView(content);
		}
		setContentView(frame);
	}

	/**
	 * Overloads Dialog.setTitle for String and writes to titleView, which is what the user sees
	 * because the window title is off.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setBtn1ClickListener(View.OnClickListener listener) {
		btn1ClickListener = listener;
	}

	public void setBtn2ClickListener(View.OnClickListener listener) {
		btn2ClickListener = listener;
	}

	public void setBtn1Enable(boolean enable) {
		btn1.setEnabled(enable);
	}

	public void setBtn2Enable(boolean enable) {
		btn2.setEnabled(enable);
	}
}
