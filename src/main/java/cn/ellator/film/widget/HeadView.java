/*
 * Draws the image as a circle fitted to the smaller side of the padded content area. It adds a
 * stroked border ring and, when the layout supplies an edit drawable, a small edit icon at the
 * top-right corner. setCustomAttributes reads the styled attributes once and sets up the shared
 * border paint. onDraw shifts the canvas by the padding and hands over to drawHeap, which clips,
 * strokes the border and draws both drawables. The path and matrix fields are reused on every
 * draw.
 */
package cn.ellator.film.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ellator.film.R;

public class HeadView  extends ImageView{
	private int mBorderThickness = 0;
	private int defaultColor = -1;
	private int mBorderOutsideColor = 0;
	private Drawable editDrawable;
	private boolean canEdit;
	private Matrix mDrawMatrix = new Matrix();
	private Paint circlePaint = new Paint();
	
	public HeadView(Context context) {
		super(context);
	}
	
	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(context, attrs);
	}

	public HeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomAttributes(context, attrs);
	}
	
	/**
	 * Reads the border width, border colour and edit icon by index from the RoundedImageView
	 * attribute array, and canEdit turns true only when an edit icon is given. The one-argument
	 * constructor skips this, leaving zero thickness and the paint's defaults.
	 */
	private void setCustomAttributes(Context context,AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundedImageView);
		mBorderThickness = a.getDimensionPixelSize(0, 0);
		mBorderOutsideColor = a.getColor(2, defaultColor);
		editDrawable = a.getDrawable(3);
		if(editDrawable != null){
			canEdit = true;
		}
		a.recycle();
		
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(mBorderOutsideColor);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(mBorderThickness);
	}
	

	Path mPath = new Path();


	@Override
	protected void onDraw(Canvas canvas) {

		// The count is taken before save, so restoreToCount also undoes the translate that
		// drawHeap applies for the edit icon. super.onDraw is not called, so drawHeap is the only
		// painting of the image.
		int saveCount = canvas.getSaveCount();
		canvas.save();// 画布自身保存
		canvas.translate(getPaddingLeft(), getPaddingTop());// 添加内间距
		drawHeap(canvas);// 绘制图片
		canvas.restoreToCount(saveCount);
	}


	private void drawHeap(Canvas canvas) {
		//取View宽高
		int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
		int size =Math.min(vwidth, vheight);		
		int radius = size >> 1;
		//取图片宽高
		Drawable src = getDrawable();  
		if (src == null) {
			return;
		}
        int dwidth = src.getIntrinsicWidth();  
        int dheight = src.getIntrinsicHeight();

		// Clip Circle
		mPath.reset();
		mPath.addCircle(vwidth>>1, vheight>>1, radius, Path.Direction.CCW);
		// REPLACE makes the avatar circle the whole clip, and the edit-icon circle is then added
		// with UNION so the icon still shows where it sticks out past the avatar.
		canvas.clipPath(mPath, Region.Op.REPLACE);
		
		// Clip Heap
		if(canEdit){
			// For a 200 by 200 content area with a 40 by 40 icon, cx = 200 - 20 = 180, cy = 20 and
			// the clip radius is 20, which matches the spot where the icon is drawn below.
			int eHeight = editDrawable.getIntrinsicHeight();
			// Centre of the edit icon, which is drawn at the top right of the content area.
			int cx = vwidth - (editDrawable.getIntrinsicWidth() >> 1);
			int cy =  eHeight>>1;
			int eRadius = eHeight>>1;
			mPath.reset();
			mPath.addCircle(cx, cy, eRadius, Path.Direction.CCW);
			canvas.clipPath(mPath, Region.Op.UNION);
		}
		
		//Draw boder Circle
		canvas.drawCircle(vwidth/2, vheight/2, radius, circlePaint);
		
		//Draw bitmap
		mDrawMatrix.setTranslate((int) ((size - dwidth) * 0.5f + 0.5f),  
                (int) ((size - dheight) * 0.5f + 0.5f));
		// The offset set above centres the drawable in the size square with rounding: size 200 and
		// a 100-wide drawable give (100 * 0.5 + 0.5) = 50.5, cast to 50. The save and restore keep
		// this shift from reaching the edit icon.
		canvas.save();
		canvas.concat(mDrawMatrix);
		src.draw(canvas);
		canvas.restore();
		
		//Draw Edit
		if(canEdit){
			int edwidth = editDrawable.getIntrinsicWidth();
			editDrawable.setBounds(0, 0, edwidth, editDrawable.getIntrinsicHeight());
			// With a content width of 200 and a 40-wide icon, the origin moves to x 160, so the
			// icon's right edge meets the content edge. This translate is not restored here and
			// relies on restoreToCount in onDraw.
			canvas.translate(vwidth - edwidth, 0f);
			editDrawable.draw(canvas);
		}
	}
}
