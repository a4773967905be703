/*
 * Compound row that inflates an icon and a label into itself and fills both from the XML
 * attributes it is created with.
 */
package cn.ellator.film.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;

/**
 * 个人中心样式（左Icon、右侧Text）
 *
 */
public class PersonalCenterLayout extends RelativeLayout {
	private ImageView leftImageView;
	private TextView displayName_tv;
	public PersonalCenterLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Inflating with attachToRoot true makes this layout the parent, so findViewById finds the
		// two children. Indexes 0 and 1 of the PersonalCenterLayout attributes give the icon and
		// the text, and an unset attribute yields null.
		LayoutInflater.from(context).inflate(R.layout.ellator_movie_personal_center_layout, this,true);
		leftImageView = (ImageView) findViewById(R.id.left_img);
		displayName_tv = (TextView) findViewById(R.id.display_name);
		TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.PersonalCenterLayout);
		leftImageView.setImageDrawable(array.getDrawable(0));
		displayName_tv.setText(array.getString(1));
		array.recycle();
	}
}
