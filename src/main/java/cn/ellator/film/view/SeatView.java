/*
 * Draws a seat map from a list of regions, rows and seats, and maps each tap back to a seat. A
 * region is drawn as one empty band followed by its rows, below a screen strip one cell tall, and
 * seat index s sits in column s+1. Selected seats are kept as string keys. toggle applies the
 * rules, redraws and notifies the listener, and a selection that checkLogin blocks is stored and
 * replayed by onLoginResult.
 */
package cn.ellator.film.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.ellator.film.model.SeatRegion;
import cn.ellator.film.model.entity.SeatItem;
import cn.ellator.film.model.entity.SeatRow;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 座位图: 各区从上到下排列, 每排一行, 每个位置一格(过道空着). 可选座位点一下选中, 再点取消,
 * 最多选 4 个; 已售或锁定的座位不能选. 未登录时先去登录, 登录回来后完成这次选择.
 */
public class SeatView extends View {
	/** 最多可选座位数 */
	public static final int MAX_SEATS = 4;
	/**
	 * Size of one seat square, in dp.
	 */
	private static final int CELL_DP = 28;
	/**
	 * Spacing after each seat and each row, in dp.
	 */
	private static final int GAP_DP = 4;

	/**
	 * Raw list of SeatRegion; its rows and seats are cast on each access.
	 */
	private final List regions;
	private final SeatSelectListener listener;
	/**
	 * Keys built by key(), so region 0, row 2, seat 5 is "0|2|5".
	 */
	private final Set<String> selected = new HashSet<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cell;
	private final int gap;
	/** 等登录完成后再选的座位 */
	private int[] pending;

	public SeatView(Context context, List regions, SeatSelectListener listener) {
		super(context);
		this.regions = regions;
		this.listener = listener;
		float density = context.getResources().getDisplayMetrics().density;
		// Truncates to whole pixels, so density 3 gives a cell of 84 and a gap of 12.
		cell = (int) (CELL_DP * density);
		gap = (int) (GAP_DP * density);
		setClickable(true);
	}

	private static String key(int r, int row, int seat) {
		return r + "|" + row + "|" + seat;
	}

	private SeatItem seat(int r, int row, int s) {
		return (SeatItem) ((SeatRow) ((SeatRegion) regions.get(r)).rows.get(row)).seats.get(s);
	}

	/** 座位是否已选中. */
	public boolean isSelected(int r, int row, int s) {
		return selected.contains(key(r, row, s));
	}

	/** 已选座位数. */
	public int getSelectedCount() {
		return selected.size();
	}

	/**
	 * 点一个位置: 可选座位选中或取消. 返回是否有变化.
	 */
	public boolean toggle(int r, int row, int s) {
		SeatItem item = seat(r, row, s);
		// Aisles and seats that are not free ignore taps and trigger no callback.
		if (item.type == SeatItem.TYPE_AISLE || item.status != SeatItem.STATUS_FREE) {
			return false;
		}
		String key = key(r, row, s);
		// Deselecting skips both the login check and the seat limit.
		if (selected.contains(key)) {
			selected.remove(key);
			invalidate();
			listener.onSeatSelected(false, new int[] { r, row, s });
			return true;
		}
		// Login is checked before the limit; a later blocked tap replaces any earlier pending
		// seat.
		if (!listener.checkLogin()) {
			pending = new int[] { r, row, s };
			return false;
		}
		// With four seats already selected, a fifth tap only shows the toast.
		if (selected.size() >= MAX_SEATS) {
			android.widget.Toast.makeText(getContext(), "最多只能选择" + MAX_SEATS + "个座位", android.widget.Toast.LENGTH_SHORT).show();
			return false;
		}
		selected.add(key);
		invalidate();
		listener.onSeatSelected(true, new int[] { r, row, s });
		return true;
	}

	/** 登录回来: 完成登录前点的那个座位. */
	public void onLoginResult() {
		// pending is cleared before the replay, so that if checkLogin fails again, toggle can
		// store the seat afresh.
		if (pending != null) {
			int[] p = pending;
			pending = null;
			toggle(p[0], p[1], p[2]);
		}
	}

	/**
	 * Widest row, counting aisle positions because each of them takes a cell.
	 */
	private int columns() {
		int max = 0;
		for (Object region : regions) {
			for (Object row : ((SeatRegion) region).rows) {
				max = Math.max(max, ((SeatRow) row).seats.size());
			}
		}
		return max;
	}

	private int rowCount() {
		int n = 0;
		for (Object region : regions) {
			// The extra 1 per region is the empty band drawn above its rows.
			n += ((SeatRegion) region).rows.size() + 1;
		}
		return n;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs. A widest row of 10 gives a width of 11 × (cell + gap); two
		// regions of 5 and 3 rows give a height of 10 × (cell + gap) + cell.
		setMeasuredDimension((columns() + 1) * (cell + gap), rowCount() * (cell + gap) + cell);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.LTGRAY);
		// A screen strip one third of a cell tall, inset by one cell on each side.
		canvas.drawRect(cell, 0, (columns() + 1) * (cell + gap) - cell, cell / 3f, paint); // 屏幕
		int y = cell;
		for (int r = 0; r < regions.size(); r++) {
			SeatRegion region = (SeatRegion) regions.get(r);
			// Skips the empty band above each region.
			y += cell + gap;
			for (int row = 0; row < region.rows.size(); row++) {
				SeatRow seatRow = (SeatRow) region.rows.get(row);
				for (int s = 0; s < seatRow.seats.size(); s++) {
					SeatItem item = (SeatItem) seatRow.seats.get(s);
					if (item.type == SeatItem.TYPE_AISLE) {
						continue;
					}
					// Selection is checked first, so a selected seat is green; otherwise the seat
					// is red when not free and white when free.
					paint.setColor(isSelected(r, row, s) ? Color.rgb(76, 175, 80)
							: item.status != SeatItem.STATUS_FREE ? Color.rgb(229, 57, 53) : Color.WHITE);
					float x = (s + 1) * (cell + gap);
					canvas.drawRoundRect(new RectF(x, y, x + cell, y + cell), 4, 4, paint);
				}
				// y advances for every row, even a row made only of aisles, so rows stay aligned
				// with onTouchEvent.
				y += cell + gap;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP selects; returning true for the other actions keeps the gesture coming to
		// this view.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		// Each column spans a cell plus the gap after it, minus the empty first column; with cell
		// 84 and gap 12, x = 100 gives 100 / 96 − 1 = seat 0.
		int s = (int) (event.getX() / (cell + gap)) - 1;
		// Removes the screen strip; each region's empty band is removed inside the loop.
		int y = (int) event.getY() - cell;
		for (int r = 0; r < regions.size(); r++) {
			SeatRegion region = (SeatRegion) regions.get(r);
			y -= cell + gap;
			int row = y / (cell + gap);
			// Integer division truncates toward zero, so y >= 0 is needed to reject taps in the
			// band above a region. With cell 84 and gap 12, a tap at y = 300 becomes 120 in region
			// 0, which is row 1.
			if (y >= 0 && row < region.rows.size()) {
				// A column past the end of this row is ignored, but the tap is still consumed;
				// aisles reach toggle, which rejects them.
				if (s >= 0 && s < ((SeatRow) region.rows.get(row)).seats.size()) {
					toggle(r, row, s);
				}
				return true;
			}
			// Skips this region's rows before testing the next region.
			y -= region.rows.size() * (cell + gap);
		}
		return true;
	}
}
