/*
 * Draws five rows of an adapter's text, centred on the current item, and changes that item as the
 * user drags, one step per item height. setCurrentItem is where the index changes: it clamps to
 * the adapter's range and notifies change listeners, and dragging, scroll and setViewAdapter all
 * go through it. Scroll listeners are told when a drag or a scroll call starts and when it
 * finishes.
 */
package cn.ellator.film.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.ellator.film.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing the items of its adapter, the current one in the middle. Dragging moves
 * it item by item; scroll(n, time) moves it n items.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	/**
	 * Kept within the adapter's range by setCurrentItem and setViewAdapter, except while the
	 * adapter is null or empty, when it keeps its old value.
	 */
	private int currentItem = 0;
	private float lastY;
	/**
	 * Pixels the finger has moved beyond the last whole-item step; positive means downward.
	 */
	private float dragOffset;
	private boolean isScrollingPerformed;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.GRAY);
		centerPaint.set(textPaint);
		centerPaint.setColor(Color.BLACK);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Only an index past the new end is corrected: it moves to the last item, which also
		// notifies change listeners.
		if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
			setCurrentItem(currentItem);
		}
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item (kept inside the adapter's range) and tells the changing listeners. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamps instead of rejecting: with 31 items, 40 becomes 30 and -2 becomes 0. Listeners
		// are called only when the index actually changes.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Scrolls the wheel by itemsToScroll items; the move is shown at once whatever the time. */
	public void scroll(int itemsToScroll, int time) {
		notifyScrollingStarted();
		setCurrentItem(currentItem + itemsToScroll);
		notifyScrollingFinished();
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	private int getItemHeight() {
		// Twice the text size: 18 sp at density 2 is 36 px, so each item is 72 px tall.
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five item heights plus padding, and resolveSize limits that to the parent's
		// spec.
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = resolveSize((int) textPaint.measureText("0000") * 2, widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			// Positions outside the range are skipped when the adapter returns null for them, as
			// NumericWheelAdapter does.
			CharSequence text = viewAdapter.getItemText(currentItem + i);
			if (text != null) {
				// Adding a third of the text size lowers the baseline so the glyphs sit roughly
				// centred on their row.
				float y = centerY + i * itemHeight + dragOffset + textPaint.getTextSize() / 3;
				canvas.drawText(text.toString(), x, y, i == 0 ? centerPaint : textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				notifyScrollingStarted();
			}
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// dragging down shows earlier items
			while (dragOffset >= itemHeight && currentItem > 0) {
				dragOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			// Each full item height dragged moves one item. At either end the offset keeps growing
			// without moving. A 150 px upward drag with 72 px items steps twice and leaves -6.
			while (dragOffset <= -itemHeight && currentItem < viewAdapter.getItemsCount() - 1) {
				dragOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Rounds what is left to the nearest item: -40 px with 72 px items is past the 36 px
			// half, so the wheel moves on one item, while -6 stays put.
			if (Math.abs(dragOffset) > itemHeight / 2) {
				setCurrentItem(currentItem + (dragOffset < 0 ? 1 : -1));
			}
			dragOffset = 0;
			invalidate();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				notifyScrollingFinished();
			}
			break;
		}
		return true;
	}
}
