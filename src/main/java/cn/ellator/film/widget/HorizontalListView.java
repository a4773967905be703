/*
 * Lays out every adapter item as a child of one horizontal LinearLayout inside a
 * HorizontalScrollView, without recycling beyond reusing the child at the same index. A
 * DataSetObserver rebuilds the row whenever the adapter reports a change, and each rebuild
 * reattaches click listeners bound to the current positions.
 */
package cn.ellator.film.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal row of the adapter's views that scrolls sideways. A tap on an item reports it to
 * the item click listener (with a null parent view); setSelection scrolls the item into view.
 */
public class HorizontalListView extends HorizontalScrollView {

	/**
	 * The single child that HorizontalScrollView allows; all item views live in it.
	 */
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	/**
	 * Both a change and an invalidation rebuild the whole row.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refill();
		}

		@Override
		public void onInvalidated() {
			refill();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering the old adapter stops its changes from rebuilding this row.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A null adapter empties the row.
		refill();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setSelection(int position) {
		if (position >= 0 && position < mRow.getChildCount()) {
			// Scrolls to the child's left edge, which is only set once layout has run; before that
			// it is 0.
			smoothScrollTo(mRow.getChildAt(position).getLeft(), 0);
		}
	}

	private void refill() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// The existing child at the same index is offered to the adapter as its convertView.
			View old = i < mRow.getChildCount() ? mRow.getChildAt(i) : null;
			View child = mAdapter.getView(i, old, mRow);
			// When the adapter returns a different view, that view replaces the old one at the
			// same index.
			if (child != old) {
				if (old != null) {
					mRow.removeViewAt(i);
				}
				mRow.addView(child, i);
			}
			final int position = i;
			// Set on every refill so the position matches the current index; this replaces any
			// click listener the adapter put on the item view.
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// Reports a null parent and takes the id from the adapter.
						mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
					}
				}
			});
		}
		// Extra trailing children are removed from the end, so 5 children with a count of 3 lose
		// indices 4 and 3.
		while (mRow.getChildCount() > count) {
			mRow.removeViewAt(mRow.getChildCount() - 1);
		}
	}
}
