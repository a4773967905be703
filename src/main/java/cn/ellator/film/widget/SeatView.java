/*
 * A scrollable, pinch-zoomable seat map drawn as an Android View. The seat model (sections of rows
 * of columns, each column carrying a type and a status) is painted once into an offscreen bitmap.
 * That bitmap is then drawn to the screen through a matrix built from the shared totalRatio and
 * totalTranslateX/Y. onTouchEvent only records gesture state, sets currentStatus and calls
 * invalidate. onDraw then dispatches on currentStatus to the init, move, zoom or click routine.
 * Taps toggle seats in the model and in a set of coordinate strings, and the sorted result goes to
 * the listener. Geometry built in onLayout must exist before any drawing or hit test.
 */
package cn.ellator.film.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.ellator.film.widget.temp.SeatColumn;
import cn.ellator.film.widget.temp.SeatRow;
import cn.ellator.film.widget.temp.SeatViewConfig;
import cn.ellator.film.widget.temp.TempSeatMsg;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class SeatView extends View {

	public static final String TAG = "NewSeatView";
	/**
	 * Each status names the routine onDraw runs on the next redraw. The value stays until a touch
	 * or cancelSeat replaces it.
	 */
	public static final int STATUS_INIT = 1;
	public static final int STATUS_ZOOM_OUT = 2;
	public static final int STATUS_ZOOM_IN = 3;
	public static final int STATUS_MOVE = 4;
	public static final int STATUS_CLICK = 5;
	public final static int STATUS_CLICK_ZOOM = 6;
	/**
	 * A value of -1 means there is no previous pan point. The first single-finger move then
	 * records its position instead of computing a jump from stale coordinates. Up, cancel and a
	 * drop from two fingers to one reset it.
	 */
	private float lastXMove = -1;
	private float lastYMove = -1;
	private float movedDistanceX;
	private float movedDistanceY;
	/**
	 * Overwritten on every ACTION_DOWN. The tap test on ACTION_UP measures how far the finger
	 * travelled from here.
	 */
	private float actionDownX = 10000;
	private float actionDownY = 10000;
	private boolean isShowThumbnail = false;
	/**
	 * Millisecond timestamps. A tap needs less than 500 ms between down and up. A pan shows the
	 * thumbnail only once more than 30 ms have passed since down.
	 */
	private long OnTouchDownTime = 0;
	private long OnTouchUpTime = 0;
	private long OnTouchMoveTime = 0;

	private Handler handler = new Handler();
	/**
	 * Hides the thumbnail and redraws. showThumbnail posts it with a 2000 ms delay.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			isShowThumbnail = false;
			invalidate();
		}
	};

	private int currentStatus = STATUS_INIT;

	/**
	 * Toast text shown when a selection would go past the four-seat limit checked in selectSeat.
	 */
	public static final String INFO_MAX_SELECTED_SEAT_COUNT = "最多只能选择四个座位!";
	/**
	 * Label drawn above the first section's middle line. Its measured height also becomes
	 * seatMiddleTextHeight, which shifts every row down.
	 */
	public static final String INFO_SCREEN_MIDDLE = "屏幕正中";
	// 大图缩放后的宽和高
	private float currentBitmapWidth;
	/**
	 * Equals the source bitmap size times totalRatio. The pan limits in onTouchEvent and the
	 * centring choice in zoom compare it with the view size.
	 */
	private float currentBitmapHeight;
	// 大图移动的距离
	private float totalTranslateX;
	/**
	 * Screen position of the bitmap's top-left corner. While the plan is larger than the view, the
	 * pan limits keep it at or below 0 and stop the far edge from coming inside the view.
	 */
	private float totalTranslateY;
	// 缩放比例
	private float scaledRatio;
	/**
	 * scaledRatio is the factor for one pinch step (new finger distance over old). totalRatio is
	 * the running product, kept between initRatio and config.maxScale. initRatio is the fit scale
	 * chosen in initSeatBitmap.
	 */
	private float totalRatio;
	private float initRatio;
	// 放大时缩放中心点坐标
	private float centerPointX;
	private float centerPointY;
	// 上次触屏的两指间距
	private double lastFingerDis;

	private Activity context;
	/**
	 * Receives the sorted selection after a tap changes it and after cancelSeat.
	 */
	private OnSeatHitListener onTouchFinishListener;

	// 座位图配置
	private SeatViewConfig config;

	private int width;
	private int height;

	/**
	 * Both call sites pass true for isFinish. seatList is the view's own seatText list, which
	 * setSeatText later clears and refills in place.
	 */
	public static interface OnSeatHitListener {
		public void onHit(boolean isFinish, List<String> seatList);
	}

	// 座位区域列表
	private List<TempSeatMsg.SeatSection> sectionLists;
	private Canvas canvasSeat;
	private Canvas canvasThumbnail;

	// 用于记录坐标
	public HashSet<String> hashset;
	// 已选座位的坐标集合
	public List<String> seatText;
	// 每个区域的最大列数和行数
	private int[] maxX;
	/**
	 * maxX holds the column count of each section's widest row and maxY its row count.
	 * setSeatViewWidthAndHeight fills both, and drawMiddleLine reads them.
	 */
	private int[] maxY;

	// 每个区域的起始高度
	float[] sectionHeight;

	// 普通座位
	private Bitmap seatBitmap;
	// 售出后的座位
	private Bitmap seatSoldBitmap;
	// 选中后的座位
	private Bitmap seatSeletctedBitmap;
	// 情侣座位
	private Bitmap seatPairBitmap;
	// 维修座位
	private Bitmap seatRepairedBitmap;

	// 座位图高宽
	private int seatBitmapWidth;
	/**
	 * Size of the whole plan bitmap: the widest section's width and the sum of all section
	 * heights, from setSeatViewWidthAndHeight.
	 */
	private int seatBitmapHeight;

	private Paint mPaint;
	private Paint mThumbnailPaint;
	/**
	 * Offscreen image of the full plan at scale 1. canvasSeat paints into it, and every mode draws
	 * it to the screen through a matrix.
	 */
	private Bitmap sourceBitmap;

	private Matrix matrix;
	private Matrix matrixThumbnail;
	/**
	 * Factor from source-bitmap pixels to thumbnail pixels. It is used for the thumbnail image and
	 * for its viewport frame.
	 */
	private float scaleThumbnail;
	private Bitmap thumbnailBitmap;
	private boolean isPairLeft = true;
	/**
	 * Number of seatless rows at the start of the plan, counted across sections until the first
	 * row that has a seat. The middle line starts below them.
	 */
	private int nullRow;

	private SeatAreaInfo seatAreaInfo;

	/**
	 * Per-seat geometry in unscaled bitmap pixels. The area values (seat plus gap) are the pitch
	 * from one column or row to the next, and all hit testing divides by them.
	 */
	public class SeatAreaInfo {
		private float seatWidth;
		private float seatHeight;
		private float seatGapWidth;
		private float seatGapHeight;
		private float seatAreaMarginLeft;
		private float seatAreaMarginTop;
		private float seatRowNOWidth;
		private float seatMiddleTextHeight;

		public float getSeatMiddleTextHeight() {
			return seatMiddleTextHeight;
		}

		public void setSeatMiddleTextHeight(float seatMiddleTextHeight) {
			this.seatMiddleTextHeight = seatMiddleTextHeight;
		}

		public float getSeatWidth() {
			return seatWidth;
		}

		public void setSeatWidth(float seatWidth) {
			this.seatWidth = seatWidth;
		}

		public float getSeatHeight() {
			return seatHeight;
		}

		public void setSeatHeight(float seatHeight) {
			this.seatHeight = seatHeight;
		}

		public float getSeatGapWidth() {
			return seatGapWidth;
		}

		public void setSeatGapWidth(float seatGapWidth) {
			this.seatGapWidth = seatGapWidth;
		}

		public float getSeatGapHeight() {
			return seatGapHeight;
		}

		public void setSeatGapHeight(float seatGapHeight) {
			this.seatGapHeight = seatGapHeight;
		}

		public float getSeatAreaHeight() {
			// Example: a 40 px seat with a 10 px gap gives a row pitch of 50.
			return seatGapHeight + seatHeight;
		}

		public float getSeatAreaWidth() {
			return seatGapWidth + seatWidth;
		}

		// 相对canvas left margin
		public float getSeatAreaMarginLeft() {
			return seatAreaMarginLeft;
		}

		public void setSeatAreaMarginLeft(float seatAreaMarginLeft) {
			this.seatAreaMarginLeft = seatAreaMarginLeft;
		}

		// 相对canvas top margin
		public float getSeatAreaMarginTop() {
			return seatAreaMarginTop;
		}

		public void setSeatAreaMarginTop(float seatAreaMarginTop) {
			this.seatAreaMarginTop = seatAreaMarginTop;
		}

		// 排号文字的横坐标
		public float getSeatRowNOWidth() {
			return seatRowNOWidth;
		}

		public void setSeatRowNOWidth(float seatRowNOWidth) {
			this.seatRowNOWidth = seatRowNOWidth;
		}
	}

	/**
	 * The constructor only decodes resources. Layout-dependent geometry and bitmaps wait for
	 * onLayout. config has to be assigned before initSeatViewData because that method reads
	 * config.resid.
	 */
	public SeatView(Activity context, List<TempSeatMsg.SeatSection> sectionLists,
			SeatViewConfig config) {
		super(context);
		this.sectionLists = sectionLists;
		this.context = context;
		this.config = config;

		initSeatViewData(context);
	}

	/**
	 * Derives every spacing from the normal seat bitmap. The gap is a quarter of the seat, using
	 * integer division on the int size. The row-label column is two seats wide, and the left
	 * margin is four gaps plus that column. Example: a 40x40 seat gives a gap of 10, a label width
	 * of 80, a left margin of 120 and a top margin of 40.
	 */
	public void initSeatViewSize() {
		float scaleThumbnailWidth = 0.0f;
		float scaleThumbnailHeight = 0.0f;
		seatAreaInfo = new SeatAreaInfo();
		float seatWidth = seatBitmap.getWidth();
		float seatGapWidth = seatBitmap.getWidth() / 4;
		float seatRowNOWidth = seatBitmap.getWidth() * 2;
		float seatHeight = seatBitmap.getHeight();
		float seatGapHeight = seatBitmap.getHeight() / 4;
		seatAreaInfo.setSeatMiddleTextHeight(middleTextRect.height());
		seatAreaInfo.setSeatWidth(seatWidth);
		seatAreaInfo.setSeatHeight(seatHeight);
		seatAreaInfo.setSeatGapWidth(seatGapWidth);
		seatAreaInfo.setSeatGapHeight(seatGapHeight);
		seatAreaInfo
				.setSeatAreaMarginLeft(seatGapWidth * 4 + seatRowNOWidth);// 排名区域宽度为两个座位
		seatAreaInfo.setSeatAreaMarginTop(seatGapHeight * 4);

		// Must follow the setters above, because the plan size is computed from these pitches and
		// margins.
		setSeatViewWidthAndHeight();

		// 初始化缩略图比例
		scaleThumbnail = config.maxThumbSclae;
		// Each check reduces to the plan being larger than the view in that dimension. The
		// shrunken factor replaces maxThumbSclae only when both dimensions exceed the view.
		// Example: view 1080x1920, factor 0.2, plan 2000x1000: only the width check passes
		// (scaleThumbnailWidth 0.108), so the factor stays 0.2.
		if (height * config.maxThumbSclae < seatBitmapHeight * scaleThumbnail) {
			scaleThumbnailHeight = height * config.maxThumbSclae
					/ seatBitmapHeight;
		}
		if (width * config.maxThumbSclae < seatBitmapWidth * scaleThumbnail) {
			scaleThumbnailWidth = width * config.maxThumbSclae / seatBitmapWidth;
		}
		if (0.0f != scaleThumbnailHeight && 0.0f != scaleThumbnailWidth) {
			scaleThumbnail = Math.min(scaleThumbnailHeight, scaleThumbnailWidth);
		}
		// Scales first and then translates, so the thumbnail lands at the fixed config position no
		// matter how the main view is panned.
		matrixThumbnail.reset();
		matrixThumbnail.postScale(scaleThumbnail, scaleThumbnail);
		matrixThumbnail.postTranslate(config.thumbStartX, config.thumbStartY);

		// The plan bitmap is replaced on every layout change. It is sized to the whole plan, not
		// to the view.
		sourceBitmap = Bitmap.createBitmap(seatBitmapWidth,
				seatBitmapHeight, Bitmap.Config.ARGB_8888);
		thumbnailBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		canvasThumbnail = new Canvas(thumbnailBitmap);

		canvasSeat = new Canvas(sourceBitmap);
	}

	/**
	 * Text bounds of the middle label. They are measured in initSeatViewData before
	 * initSeatViewSize reads the height, and measured again in drawMiddleLine.
	 */
	Rect middleTextRect;

	/**
	 * The resource ids are read in order: normal, sold, selected, pair, repaired. With fewer than
	 * five entries only an error is logged, and every seat bitmap stays null.
	 */
	public void initSeatViewData(Activity context) {
		int[] resid = config.resid;

		hashset = new HashSet<String>();

		mPaint = new Paint();
		mThumbnailPaint = new Paint();
		matrix = new Matrix();
		matrixThumbnail = new Matrix();

		seatText = new ArrayList<String>();

		middleTextRect = new Rect();
		mPaint.setTextSize(config.middleLineTextSize);
		mPaint.getTextBounds(INFO_SCREEN_MIDDLE, 0, INFO_SCREEN_MIDDLE
				.length(), middleTextRect);
		if (resid.length < 5) {
			Log.e(TAG, "resource id array is invalid!!");
		} else {
			seatBitmap = BitmapFactory.decodeResource(context.getResources(),
					resid[0]);
			seatSoldBitmap = BitmapFactory.decodeResource(context
					.getResources(), resid[1]);
			seatSeletctedBitmap = BitmapFactory.decodeResource(context
					.getResources(), resid[2]);
			seatPairBitmap = BitmapFactory.decodeResource(context
					.getResources(), resid[3]);
			seatRepairedBitmap = BitmapFactory.decodeResource(context
					.getResources(), resid[4]);
			// All five bitmaps are scaled to the normal seat's reduced size, keeping that seat's
			// aspect ratio through integer math. Example: a 60x45 seat with maxSeatWidth 40
			// becomes 40x30. Filtering is off.
			if (config.maxSeatWidth < seatBitmap.getWidth()) {
				int maxSeatWidth = config.maxSeatWidth;
				int maxSeatHeight = maxSeatWidth * seatBitmap.getHeight()
						/ seatBitmap.getWidth();
				seatBitmap = Bitmap.createScaledBitmap(seatBitmap, maxSeatWidth,
						maxSeatHeight, false);
				seatSoldBitmap = Bitmap.createScaledBitmap(seatSoldBitmap,
						maxSeatWidth, maxSeatHeight, false);
				seatSeletctedBitmap = Bitmap.createScaledBitmap(
						seatSeletctedBitmap, maxSeatWidth, maxSeatHeight,
						false);
				seatPairBitmap = Bitmap.createScaledBitmap(seatPairBitmap,
						maxSeatWidth, maxSeatHeight, false);
				seatRepairedBitmap = Bitmap.createScaledBitmap(
						seatRepairedBitmap, maxSeatWidth, maxSeatHeight, false);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Geometry and the offscreen bitmaps are rebuilt only when the bounds actually change.
		if (changed) {
			width = this.getWidth();
			height = this.getHeight();
			initSeatViewSize();

		}
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		// At the fit scale the parent may intercept touches, for example to scroll. Once the user
		// has zoomed, the view keeps the gesture so pans are not taken away.
		if (initRatio == totalRatio) {
			getParent().requestDisallowInterceptTouchEvent(false);
		} else {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			OnTouchDownTime = System.currentTimeMillis();
			actionDownX = event.getX();
			actionDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			lastXMove = -1;
			lastYMove = -1;
			OnTouchUpTime = System.currentTimeMillis();
			// A tap is one pointer, under 500 ms, moving less than 10 px on each axis. selectSeat
			// receives view coordinates and maps them through the current scale and translation
			// itself.
			if (event.getPointerCount() == 1
					&& (OnTouchUpTime - OnTouchDownTime < 500
							&& Math.abs(event.getX() - actionDownX) < 10 && Math
							.abs(event.getY() - actionDownY) < 10)) {
				isShowThumbnail = false;
				if (selectSeat(event.getX(), event.getY())) {
					if (onTouchFinishListener != null) {
						onTouchFinishListener.onHit(true, seatText);
					}

					// 当前放大比例未超过选座放大比例，才可放大选座周边区域
					if (totalRatio < config.defaultScale) {
						centerPointX = event.getX();
						centerPointY = event.getY();
						currentStatus = STATUS_CLICK_ZOOM;
						invalidate();
					} else {
						currentStatus = STATUS_CLICK;
						invalidate();
					}

				}
			}

			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The pointer count still includes the finger that is lifting, so 2 here means one
			// finger remains and the next move restarts panning from its position.
			if (event.getPointerCount() == 2) {
				// 由两根手指切换到一根手指时,需要重置手势移动记录
				lastXMove = -1;
				lastYMove = -1;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger sets the baseline distance. A third finger does not reset it.
			if (event.getPointerCount() == 2) {
				// 如果有两根手指按在屏幕上，计算两指之间的距离
				lastFingerDis = distanceBetweenFingers(event);
			}

			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture must not carry its last position into the next drag.
			lastXMove = -1;
			lastYMove = -1;
			break;
		case MotionEvent.ACTION_MOVE:

			OnTouchMoveTime = System.currentTimeMillis();

			// One finger pans. The movement recorded here is applied later by move() in onDraw.
			if (event.getPointerCount() == 1) {
				float xMove = event.getX();
				float yMove = event.getY();

				if (lastXMove == -1 && lastYMove == -1) {
					// 初始化当前座标
					lastXMove = xMove;
					lastYMove = yMove;
				}

				currentStatus = STATUS_MOVE;

				movedDistanceX = xMove - lastXMove;
				movedDistanceY = yMove - lastYMove;

				// An axis step that would move an edge past the view boundary is dropped entirely,
				// not partly applied. Example: totalTranslateX -5 with a step of +8 gives 3 > 0,
				// so the step becomes 0 and the plan stays at -5. When the plan is narrower than
				// the view and centred with a positive offset, horizontal panning is blocked.
				if (totalTranslateX + movedDistanceX > 0) {
					movedDistanceX = 0;
				} else if (width - (totalTranslateX + movedDistanceX) > currentBitmapWidth) {
					movedDistanceX = 0;
				}

				if (totalTranslateY + movedDistanceY > 0) {
					movedDistanceY = 0;
				} else if (height - (totalTranslateY + movedDistanceY) > currentBitmapHeight) {
					movedDistanceY = 0;
				}
				// 当XY 都为0，或时间过短时，不显示thumbnail
				if ((OnTouchMoveTime - OnTouchDownTime) > 30
						&& (movedDistanceX != 0 || movedDistanceY != 0)
						&& (width / totalRatio <= seatBitmapWidth
								|| height / totalRatio <= seatBitmapHeight)) {
					showThumbnail();
				}
				invalidate();

				// Saved after the step so the next event measures only its own movement.
				lastXMove = xMove;
				lastYMove = yMove;

			} else if (event.getPointerCount() == 2) {
				// The midpoint is stored for zoom() to scale around. A growing distance selects
				// STATUS_ZOOM_OUT, which raises the ratio.
				centerPointBetweenFingers(event);
				double fingerDis = distanceBetweenFingers(event);
				if (fingerDis > lastFingerDis) {
					currentStatus = STATUS_ZOOM_OUT;
				} else {
					currentStatus = STATUS_ZOOM_IN;
				}
				// 进行缩放倍数检查，最大不能超过config.maxScale，最小不能小于初始比例
				if ((currentStatus == STATUS_ZOOM_OUT && totalRatio < config.maxScale)
						|| (currentStatus == STATUS_ZOOM_IN && totalRatio > initRatio)) {
					scaledRatio = (float) (fingerDis / lastFingerDis);

					totalRatio = totalRatio * scaledRatio;

					if (totalRatio > config.maxScale) {
						totalRatio = config.maxScale;
					} else if (totalRatio < initRatio) {
						totalRatio = initRatio;
					}
					// The thumbnail is hidden once the scaled plan is smaller than the view in
					// both dimensions.
					if (!(width / totalRatio <= seatBitmapWidth)
							&& !(height / totalRatio <= seatBitmapHeight)) {
						isShowThumbnail = false;
					} else {
						showThumbnail();
					}
					invalidate();
					lastFingerDis = fingerDis;
				}
			}
			break;
		}
		// Returning true keeps later events of the gesture coming to this view.
		return true;
	}

	/**
	 * Scales about the pinch midpoint with newT = oldT * s + c * (1 - s). This keeps the plan
	 * point under the fingers fixed. Example: T -100, c 500, s 1.1 gives -110 - 50 = -160, and
	 * screen x 500 maps to plan (500 + 100)/r before and (500 + 160)/(1.1r) after, which is the
	 * same point.
	 */
	private void zoom(Canvas canvas) {
		matrix.reset();
		matrix.postScale(totalRatio, totalRatio);
		float scaledWidth = sourceBitmap.getWidth() * totalRatio;
		float scaledHeight = sourceBitmap.getHeight() * totalRatio;
		float translateX = 0f;
		float translateY = 0f;
		// Compares against the previous frame's scaled size. An axis smaller than the view is
		// centred, and a larger one is clamped so no empty strip appears at either edge.
		if (currentBitmapWidth < width) {
			translateX = (width - scaledWidth) / 2f;
		} else {
			translateX = totalTranslateX * scaledRatio + centerPointX
					* (1 - scaledRatio);
			// 进行边界检查，保证图片缩放后在水平方向上仍然填充整个屏幕宽度
			if (translateX > 0) {
				translateX = 0;
			} else if (width - translateX > scaledWidth) {
				translateX = width - scaledWidth;
			}
		}
		if (currentBitmapHeight < height) {
			translateY = (height - scaledHeight) / 2f;
		} else {
			translateY = totalTranslateY * scaledRatio + centerPointY
					* (1 - scaledRatio);
			// 进行边界检查，保证图片缩放后在垂直方向上仍然填充整个屏幕高度
			if (translateY > 0) {
				translateY = 0;
			} else if (height - translateY > scaledHeight) {
				translateY = height - scaledHeight;
			}
		}
		matrix.postTranslate(translateX, translateY);
		// Saved so the next pan, zoom and tap hit test start from the geometry just drawn.
		totalTranslateX = translateX;
		totalTranslateY = translateY;
		currentBitmapWidth = scaledWidth;
		currentBitmapHeight = scaledHeight;
		canvas.drawBitmap(sourceBitmap, matrix, mPaint);

		drawRowName(canvas);
		if (isShowThumbnail) {
			drawThumbnail(canvas, config.thumbStartX, config.thumbStartY);
		}
	}

	/**
	 * Paints, in order, a background rectangle the size of the scaled plan, the plan itself
	 * through matrixThumbnail, and the viewport frame. Both callers pass the same
	 * config.thumbStartX and thumbStartY that matrixThumbnail was translated by, so all three line
	 * up.
	 */
	public void drawThumbnail(Canvas canvas, float x, float y) {
		canvasThumbnail.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mThumbnailPaint.setStyle(Paint.Style.FILL);
		mThumbnailPaint.setColor(config.thumbBgColor);
		RectF rect = new RectF(x, y, x + seatBitmapWidth * scaleThumbnail, y
				+ seatBitmapHeight * scaleThumbnail);
		canvas.drawRect(rect, mThumbnailPaint);
		canvas.drawBitmap(sourceBitmap, matrixThumbnail, mThumbnailPaint);
		drawRedRect(canvas, x, y);
	}

	/**
	 * Adds the step already limited in onTouchEvent to the stored offset. The scale is unchanged.
	 */
	private void move(Canvas canvas) {
		matrix.reset();
		float translateX = totalTranslateX + movedDistanceX;
		float translateY = totalTranslateY + movedDistanceY;
		matrix.postScale(totalRatio, totalRatio);

		matrix.postTranslate(translateX, translateY);
		totalTranslateX = translateX;
		totalTranslateY = translateY;
		canvas.drawBitmap(sourceBitmap, matrix, mPaint);
		drawRowName(canvas);
		if (isShowThumbnail) {
			drawThumbnail(canvas, config.thumbStartX, config.thumbStartY);
		}
	}

	/**
	 * Switches to scale 1 while keeping the tapped point in place, using newT = oldT / r + c * (1
	 * - 1 / r). Example: r 0.5, T 0, c 300 gives -300. The plan x 600 that was under the finger is
	 * again at -300 + 600 = 300. The thumbnail is not drawn in this mode.
	 */
	private void selectSeatZoom(Canvas canvas) {
		matrix.reset();
		matrix.postScale(1f, 1f);
		// 小图
		float oldScaledWidth = sourceBitmap.getWidth() * totalRatio;
		float oldScaledHeight = sourceBitmap.getHeight() * totalRatio;
		// 大图
		float translateX = totalTranslateX / totalRatio + centerPointX
				* (1 - 1 / totalRatio);
		float translateY = totalTranslateY / totalRatio + centerPointY
				* (1 - 1 / totalRatio);
		matrix.postTranslate(translateX, translateY);
		totalRatio = 1f;
		float scaledWidth = sourceBitmap.getWidth() * totalRatio;
		float scaledHeight = sourceBitmap.getHeight() * totalRatio;

		totalTranslateX = translateX;
		totalTranslateY = translateY;
		currentBitmapWidth = scaledWidth;
		currentBitmapHeight = scaledHeight;
		// Cleared first so each seat is painted from its current status, with no earlier image
		// left underneath.
		canvasSeat.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawSeatBitmap(canvasSeat);
		canvas.drawBitmap(sourceBitmap, matrix, null);

		drawRowName(canvas);
	}

	/**
	 * Reuses the matrix from the last draw, so the position and scale stay as they were and only
	 * the seat images change.
	 */
	public void drawSelectSeat(Canvas canvas) {
		// 清空后重绘座位图
		canvasSeat.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawSeatBitmap(canvasSeat);
		canvas.drawBitmap(sourceBitmap, matrix, null);
		drawRowName(canvas);
	}

	/**
	 * 根据坐标进行算法处理得到座位Coordinate
	 */
	public String array2Coordinate(int i, int j, int k) {

		// 设置所放入数组放入字符串的格式。
		NumberFormat formatter; // 格式话
		formatter = NumberFormat.getNumberInstance();
		// 整数部分至少保留三位
		formatter.setMinimumIntegerDigits(3);
		// 是否以逗号隔开, 默认true以逗号隔开,如[123,456,789.128]
		formatter.setGroupingUsed(false);

		String sectionName = sectionLists.get(i).sectionName;
		String rowName = sectionLists.get(i).rows.get(j).rowName;
		String columnName = sectionLists.get(i).rows.get(j).columns.get(k).colName;

		String sectionNo = sectionLists.get(i).sectionNo;
		String rowNo = sectionLists.get(i).rows.get(j).rowNo;
		String columnNo = sectionLists.get(i).rows.get(j).columns.get(k).colNo;

		StringBuilder sb = new StringBuilder();
		sb.append(sectionName).append("-").append(rowName).append("-").append(
				columnName).append("-").append(sectionNo).append("-").append(
				rowNo).append("-").append(columnNo).append("-").append(i).append(
				"-").append(j).append("-").append(k);
		Log.d(TAG, sb.toString());
		return sb.toString();
	}

	/**
	 * 取消选座
	 * 
	 * @param str
	 *            array2Coordinate生成的座位坐标
	 */
	public void cancelSeat(String str) {
		// Deselects from outside the view using a key from array2Coordinate. Only status 3 seats
		// change, and a pair type frees both halves. The selection is republished, the listener
		// called and a redraw requested even when nothing changed.
		if (str == null || str.equals("")) {
			Log.e(TAG, "str is null!");
			return;
		}
		String[] strArray = str.split("-");
		if (strArray.length < 9) {
			Log.e(TAG, "str is invalid!");
			return;
		}
		// A non-numeric field makes Integer.parseInt throw NumberFormatException, and an index
		// outside the lists makes get throw.
		int i = Integer.parseInt(strArray[6]);
		int j = Integer.parseInt(strArray[7]);
		int k = Integer.parseInt(strArray[8]);
		int status = sectionLists.get(i).rows.get(j).columns.get(k).status;
		int type = sectionLists.get(i).rows.get(j).columns.get(k).type;
		// 只处理已选中(3)的座位
		if (3 == status) {
			switch (type) {
			case 1:
				hashset.remove(array2Coordinate(i, j, k));
				sectionLists.get(i).rows.get(j).columns.get(k).status = 0;
				break;
			case 5:
				// 情侣座（左座）
				if (k + 1 >= sectionLists.get(i).rows.get(j).columns.size()) {
					Log.e(TAG, "seat type is invalid !");
					return;
				}
				hashset.remove(array2Coordinate(i, j, k));
				hashset.remove(array2Coordinate(i, j, k + 1));
				sectionLists.get(i).rows.get(j).columns.get(k).status = 0;
				sectionLists.get(i).rows.get(j).columns.get(k + 1).status = 0;
				break;
			case 6:
				// 情侣座（右座），为0的时候也没有边界
				if (k < 1) {
					Log.e(TAG, "seat type is invalid !");
					return;
				}
				hashset.remove(array2Coordinate(i, j, k - 1));
				hashset.remove(array2Coordinate(i, j, k));
				sectionLists.get(i).rows.get(j).columns.get(k - 1).status = 0;
				sectionLists.get(i).rows.get(j).columns.get(k).status = 0;
				break;
			default:
				break;
			}
		}
		setSeatText();
		if (onTouchFinishListener != null) {
			onTouchFinishListener.onHit(true, seatText);
		}
		currentStatus = STATUS_CLICK;
		invalidate();
	}

	/*
	 * 在sectionHeight[]中判断高度属于哪个区间
	 */
	public int getIndex(float y, float[] sectionHeight) {

		int index = -1;
		for (int i = 0; i < sectionHeight.length; i++) {
			if ((y - totalTranslateY - seatAreaInfo.getSeatAreaMarginTop() - seatAreaInfo
					.getSeatMiddleTextHeight())
					/ totalRatio > sectionHeight[i]) {
				index++;
			}
		}
		return index;
	}

	/**
	 * 情侣座类型转换：类型2在偶数列转为左座5，在奇数列转为右座6
	 * 
	 * @param i
	 *            区域索引
	 * @param j
	 *            行索引
	 */
	public void setLoveSeat(int i, int j) {
		int size = sectionLists.get(i).rows.get(j).columns.size();
		List<SeatColumn> listColumn = sectionLists.get(i).rows.get(j).columns;
		for (int m = 0; m < size; m++) {
			if (listColumn.get(m).type == 2) {
				if (m % 2 == 0) {
					listColumn.get(m).type = 5;
				} else {
					listColumn.get(m).type = 6;
				}
			}
		}

	}

	/**
	 * 判断触摸点选中的座位，并切换其选中状态
	 */
	public boolean selectSeat(float x, float y) {
		boolean flag = false;
		int sectionIndex;
		int spanIndex;
		int colIndex;
		int colSize;
		int sectionSize = sectionLists.size();

		sectionIndex = getIndex(y, sectionHeight);
		if (sectionIndex < sectionSize && sectionIndex >= 0) {
			// 判断点击点属于哪一行
			spanIndex = (int) Math.floor((y - totalTranslateY - totalRatio
					* (sectionHeight[sectionIndex]
							+ seatAreaInfo.getSeatAreaMarginTop() + seatAreaInfo
							.getSeatMiddleTextHeight()))
					/ seatAreaInfo.getSeatAreaHeight() / totalRatio);
			// 超过的话返回false

			if (spanIndex >= sectionLists.get(sectionIndex).rows.size()
					|| spanIndex < 0) {
				return false;
			}
			// 判断点击点属于哪个col

			colSize = sectionLists.get(sectionIndex).rows.get(
					spanIndex).columns
					.size();
			if (config.lro) {
				colIndex = (int) Math
						.floor((x - totalTranslateX - totalRatio
								* seatAreaInfo.getSeatAreaMarginLeft())
								/ seatAreaInfo.getSeatAreaWidth()
								/ totalRatio);
			} else {
				// When lro is false the columns are drawn mirrored, so the index is counted from
				// the right to match drawSeatBitmap.
				colIndex = colSize - 1
						- (int) Math.floor((x - totalTranslateX - totalRatio
								* seatAreaInfo.getSeatAreaMarginLeft())
								/ seatAreaInfo.getSeatAreaWidth() / totalRatio);
			}

			// 超出列范围，说明点击的不是座位，所以返回false
			if (colIndex >= colSize || colIndex < 0) {
				return false;
			}
			// 判断点击坐标在二维数组中的状态
			int status = 0;
			int type = 0;
			status = sectionLists.get(sectionIndex).rows.get(
					spanIndex).columns
					.get(colIndex).status;

			type = sectionLists.get(sectionIndex).rows.get(
					spanIndex).columns
					.get(colIndex).type;

			// 1.未被选中到选中状态(0 -> 3)，并且选中个数最多不能超过四个
			if (status == 0) {
				// Checked before adding. Four selected seats already block a fifth.
				if (hashset.size() > 3) {
					Toast.makeText(context, INFO_MAX_SELECTED_SEAT_COUNT,
							Toast.LENGTH_SHORT).show();
					return false;
				}
				switch (type) {
				case -1:
				case 0:
				case 3:
				case 2:
					// 其他类型都不能被选中
					return false;
				case 1:
					flag = true;
					hashset.add(array2Coordinate(sectionIndex, spanIndex,
							colIndex));
					sectionLists.get(sectionIndex).rows.get(
							spanIndex).columns.get(
							colIndex).status = 3;

					break;
				case 5:
					// 情侣座（左座）
					if (colIndex + 1 >= sectionLists.get(sectionIndex).rows
							.get(spanIndex).columns.size()) {
						Log.e(TAG, "seat type is invalid !");
						return false;
					}
					// A pair needs two free slots, so the limit here is more than two already
					// selected.
					if (hashset.size() > 2) {
						Toast.makeText(context, INFO_MAX_SELECTED_SEAT_COUNT,
								Toast.LENGTH_SHORT).show();
						return false;
					}
					hashset.add(array2Coordinate(sectionIndex, spanIndex,
							colIndex));
					hashset.add(array2Coordinate(sectionIndex, spanIndex,
							colIndex + 1));

					sectionLists.get(sectionIndex).rows.get(
							spanIndex).columns.get(
							colIndex).status = 3;

					sectionLists.get(sectionIndex).rows
							.get(spanIndex).columns.get(colIndex + 1).status = 3;
					flag = true;
					break;
				case 6:
					// 情侣座（右座）
					if (colIndex < 1) {
						Log.e(TAG, "seat type is invalid !");
						return false;
					}
					// 判断剩余的名额是否够选一对情侣座
					if (hashset.size() > 2) {
						Toast.makeText(context, INFO_MAX_SELECTED_SEAT_COUNT,
								Toast.LENGTH_SHORT).show();
						return false;
					}

					hashset.add(array2Coordinate(sectionIndex, spanIndex,
							colIndex - 1));
					hashset.add(array2Coordinate(sectionIndex, spanIndex,
							colIndex));

					sectionLists.get(sectionIndex).rows.get(
							spanIndex).columns.get(
							colIndex - 1).status = 3;
					sectionLists.get(sectionIndex).rows.get(
							spanIndex).columns.get(
							colIndex).status = 3;
					flag = true;
					break;
				default:
					break;
				}
				// 2.已选中到未选中状态(3 -> 0)
			} else if (3 == status) {
				switch (type) {
				case -1:
				case 0:
				case 3:
				case 2:
					// 其他类型都不做处理
					return false;
				case 1:
					flag = true;
					hashset.remove(array2Coordinate(sectionIndex, spanIndex,
							colIndex));
					sectionLists.get(sectionIndex).rows.get(
							spanIndex).columns.get(
							colIndex).status = 0;
					break;
				case 5:
					// 情侣座（左座）
					if (colIndex + 1 >= sectionLists.get(sectionIndex).rows
							.get(spanIndex).columns.size()) {
						Log.e(TAG, "seat type is invalid !");
						return false;
					}
					hashset.remove(array2Coordinate(sectionIndex, spanIndex,
							colIndex));
					hashset.remove(array2Coordinate(sectionIndex, spanIndex,
							colIndex + 1));

					sectionLists.get(sectionIndex).rows.get(
							spanIndex).columns.get(
							colIndex).status = 0;
					sectionLists.get(sectionIndex).rows.get(
							spanIndex).columns.get(
							colIndex + 1).status = 0;
					flag = true;
					break;
				case 6:
					// 情侣座（右座）
					if (colIndex < 1) {
						Log.e(TAG, "seat type is invalid !");
						return false;
					}

					hashset.remove(array2Coordinate(sectionIndex, spanIndex,
							colIndex - 1));
					hashset.remove(array2Coordinate(sectionIndex, spanIndex,
							colIndex));

					sectionLists.get(sectionIndex).rows.get(
							spanIndex).columns.get(
							colIndex - 1).status = 0;
					sectionLists.get(sectionIndex).rows.get(
							spanIndex).columns.get(
							colIndex).status = 0;
					flag = true;
					break;
				default:
					break;
				}
			}
		}

		if (flag) {
			setSeatText();
		}
		return flag;
	}

	public void setSeatText() {
		// TreeSet orders the keys by natural String order. seatText is cleared and refilled in
		// place, so a listener holding the list sees the new contents.
		TreeSet<String> ts = new TreeSet<String>(hashset);
		ts.comparator();
		Iterator<String> it = ts.iterator();
		seatText.clear();

		while (it.hasNext()) {
			String coordinate = it.next();
			seatText.add(coordinate);
			Log.d(TAG, "coordinate  " + coordinate);
		}

	}

	/*
	 * 获取座位图总高宽,并分配每个区域之间的高度
	 */
	public void setSeatViewWidthAndHeight() {

		int[] width = null;
		int[] height = null;

		int heightsum = 0;
		int widthmax = 0;
		int size = 0;
		nullRow = 0;
		boolean isNullRow = true;
		int seatcount = 0;
		int sectionSize = sectionLists.size();
		nullRow = 0;
		if (sectionLists != null) {
			size = sectionLists.size();
			width = new int[size];
			height = new int[size];
			maxX = new int[size];
			maxY = new int[size];
			for (int i = 0; i < size; i++) {
				List<SeatRow> rowList = sectionLists.get(i).rows;
				for (int j = 0; j < rowList.size(); j++) {
					List<SeatColumn> colList = rowList.get(j).columns;
					if (maxX[i] < colList.size()) {
						maxX[i] = colList.size();
					}
					for (int y = 0; y < colList.size(); y++) {
						SeatColumn seatColumn = colList.get(y);
						if (seatColumn.type == 0) {
							seatcount = seatcount + 0;
						} else {
							seatcount = seatcount + 1;
						}
					}
					// 统计开头连续的空行
					if (seatcount == 0 && isNullRow == true) {
						nullRow++;
					} else {
						isNullRow = false;
					}
					seatcount = 0;
				}
				maxY[i] = sectionLists.get(i).rows.size();
				width[i] = (int) Math.ceil(maxX[i]
						* seatAreaInfo.getSeatAreaWidth()
						+ seatAreaInfo.getSeatAreaMarginLeft() * 2);
				height[i] = (int) Math.ceil(maxY[i]
						* seatAreaInfo.getSeatAreaHeight()
						+ seatAreaInfo.getSeatAreaMarginTop() * 2
						+ seatAreaInfo.getSeatMiddleTextHeight());
			}
		}

		for (int i = 0; i < size; i++) {
			if (widthmax < width[i]) {
				widthmax = width[i];
			}
			heightsum += height[i];
		}
		// 赋全局值
		this.seatBitmapWidth = widthmax;
		this.seatBitmapHeight = heightsum;

		sectionHeight = new float[sectionSize];
		int section;
		for (section = 0; section < sectionSize; section++) {
			int sectionNo = sectionLists.get(section).rows.size();
			if (section > 0) {
				// Each start is the previous start plus the current section's row count times the
				// row pitch, plus one top margin.
				sectionHeight[section] = sectionHeight[section - 1] + sectionNo
						* seatAreaInfo.getSeatAreaHeight()
						+ seatAreaInfo.getSeatAreaMarginTop();
			} else {
				sectionHeight[section] = 0;
			}
		}
	}

	/**
	 * Paints the plan and picks the starting view. If it fits, it is centred at scale 1. Otherwise
	 * it fits the axis that overflows more, raised to minScale if needed, and the other axis is
	 * centred. Example: view 1080x1920 and plan 2160x1000 give ratio 0.5 and translateY (1920 -
	 * 500)/2 = 710. initRatio becomes the zoom floor.
	 */
	private void initSeatBitmap(Canvas canvas) {

		drawSeatBitmap(canvasSeat);
		if (sourceBitmap != null) {
			matrix.reset();
			int bitmapWidth = sourceBitmap.getWidth();
			int bitmapHeight = sourceBitmap.getHeight();
			if (bitmapWidth <= width && bitmapHeight <= height) {
				float translateX = (width - sourceBitmap.getWidth()) / 2f;
				float translateY = (height - sourceBitmap.getHeight()) / 2f;
				matrix.postTranslate(translateX, translateY);
				totalTranslateX = translateX;
				totalTranslateY = translateY;
				initRatio = 1f;
				totalRatio = initRatio;
				currentBitmapWidth = bitmapWidth;
				currentBitmapHeight = bitmapHeight;
			} else if (bitmapWidth - width > bitmapHeight - height) {
				float ratio = width / (sourceBitmap.getWidth() * 1f);
				if (ratio < config.minScale) {
					ratio = config.minScale;
				}
				matrix.postScale(ratio, ratio);
				float translateY = (height - (sourceBitmap.getHeight() * ratio)) / 2f;
				matrix.postTranslate(0, translateY);
				totalTranslateY = translateY;
				initRatio = ratio;
				totalRatio = initRatio;
			} else {
				float ratio = height / (sourceBitmap.getHeight() * 1f);
				if (ratio < config.minScale) {
					ratio = config.minScale;
				}
				matrix.postScale(ratio, ratio);
				float translateX = (width - (sourceBitmap.getWidth() * ratio)) / 2f;
				matrix.postTranslate(translateX, 0);
				totalTranslateX = translateX;
				initRatio = ratio;
				totalRatio = initRatio;
			}
			currentBitmapWidth = sourceBitmap.getWidth() * initRatio;
			currentBitmapHeight = sourceBitmap.getHeight() * initRatio;
			canvas.drawBitmap(sourceBitmap, matrix, null);
			drawRowName(canvas);
		}
	}

	/**
	 * 设定状态为显示缩略图(isShowThumbnail) 并设定2000毫秒后隐藏缩略图
	 */
	private void showThumbnail() {
		// Removing the pending task first restarts the 2-second countdown, so continuous gestures
		// keep the thumbnail visible.
		handler.removeCallbacks(task);
		isShowThumbnail = true;
		handler.postDelayed(task, 2000);
	}

	/*
	 * 缩略图的红框
	 */
	public void drawRedRect(Canvas canvas, float x, float y) {

		// 放大屏和缩略图的比例
		float leftT = (0 - totalTranslateX) * scaleThumbnail / totalRatio + x;
		float topT = (0 - totalTranslateY) * scaleThumbnail / totalRatio + y;
		float rightT = (width - totalTranslateX) * scaleThumbnail / totalRatio
				+ x;
		float bottomT = (height - totalTranslateY) * scaleThumbnail
				/ totalRatio + y;
		if (rightT > seatBitmapWidth * scaleThumbnail + x) {
			rightT = seatBitmapWidth * scaleThumbnail + x;
		}
		if (bottomT > seatBitmapHeight * scaleThumbnail + y) {
			bottomT = seatBitmapHeight * scaleThumbnail + y;
		}

		if (leftT < x) {
			leftT = x;
		}
		if (topT < y) {
			topT = y;
		}

		mThumbnailPaint.setColor(config.thumbBorderColor);
		mThumbnailPaint.setStrokeWidth(config.thumbBorderWidth);
		mThumbnailPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(new RectF(leftT, topT, rightT, bottomT),
				mThumbnailPaint);
	}

	/**
	 * Drawn straight onto the view canvas at a fixed x, so row labels stay visible during
	 * horizontal pans. Their y follows the scale and translation, and their text size does not
	 * scale. Rows named "0" get no label. The baseline sits two thirds of a row pitch below the
	 * row's top.
	 */
	public void drawRowName(Canvas canvas) {

		// 设置画笔

		mPaint.setColor(config.rowNOTextColor);
		mPaint.setTextSize(config.rowNOTextSize);

		if (sectionLists != null) {
			for (int i = 0; i < sectionLists.size(); i++) {
				List<SeatRow> rowInfos = sectionLists.get(i).rows;
				for (int j = 0; j < rowInfos.size(); j++) {

					float y = seatAreaInfo.getSeatAreaMarginTop()
							+ seatAreaInfo.getSeatAreaHeight() * j;
					y += sectionHeight[i];
					if ("0".equals(rowInfos.get(j).rowName)) {
						continue;
					}
					float x = seatAreaInfo.getSeatRowNOWidth();
					canvas.drawText(rowInfos.get(j).rowName, x,
							(y + seatAreaInfo.getSeatAreaHeight() * 2 / 3 + seatAreaInfo
									.getSeatMiddleTextHeight())
									* totalRatio + totalTranslateY, mPaint);
				}
			}
		}
	}

	/**
	 * Draws a dashed vertical line per section at floor(maxX/2) * pitch - gap/2 + marginLeft.
	 * Example: 10 columns, pitch 50, gap 10, margin 120 gives 365, the middle of the gap between
	 * seats ending at 360 and starting at 370. The line runs from below the leading empty rows to
	 * the bottom of the section.
	 */
	public void drawMiddleLine(Canvas canvas) {

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);

		// 虚线效果：线段与空白交替，长度依次为1、2、4、8，偏移为1
		PathEffect effect = new DashPathEffect(
				new float[] { 1, 2, 4, 8 }, 1);

		paint.setAntiAlias(true);
		paint.setPathEffect(effect);
		paint.setStrokeWidth(config.middleLineSize);
		paint.setColor(config.middleLineColor);
		// Changes the shared mPaint colour and size. drawRowName sets its own before drawing.
		mPaint.setColor(config.middleLineTextColor);
		mPaint.setTextSize(config.middleLineTextSize);
		mPaint.getTextBounds(INFO_SCREEN_MIDDLE, 0, INFO_SCREEN_MIDDLE
				.length(), middleTextRect);
		if (this.sectionLists != null) {
			int sectionNO = sectionLists.size();
			for (int i = 0; i < sectionNO; i++) {
				float startX = (maxX[i] / 2)
						* seatAreaInfo.getSeatAreaWidth()
						- seatAreaInfo.getSeatGapWidth() / 2
						+ seatAreaInfo.getSeatAreaMarginLeft();
				float startY = seatAreaInfo.getSeatAreaMarginTop() + nullRow
						* seatAreaInfo.getSeatAreaHeight()
						+ seatAreaInfo.getSeatMiddleTextHeight()
						+ sectionHeight[i];
				float endX = startX;
				float endY = seatAreaInfo.seatAreaMarginTop
						+ maxY[i]
						* seatAreaInfo.getSeatAreaHeight()
						+ seatAreaInfo.getSeatMiddleTextHeight()
						+ sectionHeight[i];
				canvas.drawLine(startX, startY, endX, endY, paint);

				// The label is drawn only for the first section, centred on its line and half a
				// label height above the line's start.
				if (i == 0) {
					canvas.drawText(INFO_SCREEN_MIDDLE, startX
							- middleTextRect.width() / 2, startY
							- seatAreaInfo.getSeatMiddleTextHeight() / 2,
							mPaint);
				}
			}
		}
	}

	/**
	 * Type 0 cells are left blank as aisles. Other types get a bitmap chosen by status: 0 free, 1
	 * sold, 2 repaired, 3 selected. Any other status draws nothing. The x position mirrors when
	 * lro is false, matching selectSeat.
	 */
	public void drawSeatBitmap(Canvas canvas) {
		// 画中分线
		drawMiddleLine(canvas);
		if (this.sectionLists != null) {
			for (int i = 0; i < sectionLists.size(); i++) {
				List<SeatRow> rowInfos = sectionLists.get(i).rows;
				for (int j = 0; j < rowInfos.size(); j++) {
					List<SeatColumn> colList = rowInfos.get(j).columns;
					float y = seatAreaInfo.getSeatAreaMarginTop()
							+ seatAreaInfo.getSeatMiddleTextHeight()
							+ seatAreaInfo.getSeatAreaHeight() * j;
					y += sectionHeight[i];
					for (int k = 0; k < colList.size(); k++) {
						SeatColumn seatInfoColumnOrTinyNo;
						int status;
						int type;
						seatInfoColumnOrTinyNo = colList.get(k);

						status = seatInfoColumnOrTinyNo.status;
						type = seatInfoColumnOrTinyNo.type;
						float x;
						if (config.lro) {
							x = seatAreaInfo.getSeatAreaMarginLeft()
									+ seatAreaInfo.getSeatAreaWidth() * k;
						} else {
							x = seatAreaInfo.getSeatAreaMarginLeft()
									+ seatAreaInfo.getSeatAreaWidth()
									* (colList.size() - 1 - k);
						}
						if (type != 0) {
							switch (status) {
							case 0:
								// Converts the whole row's type 2 seats into halves 5 and 6 in the
								// model while drawing. The local type is still 2 in this pass, so
								// the pair image is used.
								if (2 == type) {
									setLoveSeat(i, j);
								}
								if (5 == type || 6 == type || 2 == type) {

									canvas.drawBitmap(seatPairBitmap, x, y,
											null);
								} else {
									canvas.drawBitmap(seatBitmap, x, y, null);
								}
								break;
							case 1:
								// 已售
								canvas.drawBitmap(seatSoldBitmap, x, y, null);
								break;
							case 2:
								// 维修
								canvas.drawBitmap(seatRepairedBitmap, x, y,
										null);
								break;
							case 3:
								// 已选中
								canvas.drawBitmap(seatSeletctedBitmap, x, y,
										null);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 计算两根手指之间的距离。
	 * 
	 * @param event
	 * @return 两根手指之间的距离
	 */
	private double distanceBetweenFingers(MotionEvent event) {
		// Straight-line distance between pointers 0 and 1.
		float disX = Math.abs(event.getX(0) - event.getX(1));
		float disY = Math.abs(event.getY(0) - event.getY(1));
		return Math.sqrt(disX * disX + disY * disY);
	}

	/**
	 * 计算两根手指之间中心点的坐标。
	 * 
	 * @param event
	 */
	private void centerPointBetweenFingers(MotionEvent event) {
		float xPoint0 = event.getX(0);
		float yPoint0 = event.getY(0);
		float xPoint1 = event.getX(1);
		float yPoint1 = event.getY(1);
		// Midpoint of the first two pointers, which zoom() uses as the fixed point.
		centerPointX = (xPoint0 + xPoint1) / 2;
		centerPointY = (yPoint0 + yPoint1) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// currentStatus is not reset here. A redraw started elsewhere, such as by the thumbnail
		// hide task, runs the same routine again.
		switch (currentStatus) {
		case STATUS_ZOOM_OUT:
		case STATUS_ZOOM_IN:
			zoom(canvas);
			break;
		case STATUS_MOVE:
			move(canvas);
			break;
		case STATUS_INIT:
			initSeatBitmap(canvas);
			break;
		case STATUS_CLICK:
			drawSelectSeat(canvas);
			break;
		case STATUS_CLICK_ZOOM:
			selectSeatZoom(canvas);
			break;
		default:
			if (sourceBitmap != null) {
				canvas.drawBitmap(sourceBitmap, matrix, null);
			}
			break;
		}
	}

	/**
	 * Passing null stops the callbacks. The listener is checked before each call.
	 */
	public void setOnHitListener(OnSeatHitListener onTouchFinishListener) {
		this.onTouchFinishListener = onTouchFinishListener;
	}
}
