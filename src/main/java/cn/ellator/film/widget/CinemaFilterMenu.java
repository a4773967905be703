/*
 * Full-screen drop-down with two tabs, area and type, that share one ListView. Its rows come from
 * either the region names or the fixed TYPES labels. A tab click stores the clicked view's id in
 * curTag, and makeTagSelected swaps the adapter data. The caller's item listener receives only a
 * row position, and getCurTag tells which list that position indexes. A tap that lands outside the
 * tab and list views reaches root and closes the window.
 */
package cn.ellator.film.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ellator.film.R;

import java.util.ArrayList;

public class CinemaFilterMenu extends PopupWindow implements View.OnClickListener,View.OnKeyListener{
	
	private TextView area, type;
	private ListView mClassListView;
	private Context mContext;
	
	private CinemaFilterAdapter mAdapter;

	public static final String [] TYPES = {"可选座", "通兑票", "IMAX", "情侣座"};
	/**
	 * Pairs index-wise with TYPES, so TYPES[i] corresponds to iTYPE[i].
	 */
	public static final int [] iTYPE = {1,2,3,4};
	
	public static final int AREA = R.id.area;
	public static final int TYPE = R.id.type;
	/**
	 * Holds a view id rather than an index; starting at AREA means the area tab is shown first.
	 */
	private int curTag = AREA;
	
    private ArrayList<String> types = new ArrayList<String>(4);
    
    ArrayList<String> areaNames = new ArrayList<String>();
	
	public CinemaFilterMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CinemaFilterMenu(Context context,  ArrayList<String> regionsName, AdapterView.OnItemClickListener l) {
		super(context);
		
		mContext = context;
		mAdapter = new CinemaFilterAdapter(mContext);
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.ellator_movie_cinema_filter_drop_layout, null, false);
		setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ellator_movie_shape_cinema_filter_window_bg));
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.DropPopupAnimation);
		
		area = (TextView) root.findViewById(R.id.area);
		type = (TextView) root.findViewById(R.id.type);
		area.setOnClickListener(this);
		type.setOnClickListener(this);
		
		mClassListView = (ListView) root.findViewById(R.id.class_content);
		mClassListView.setOnItemClickListener(l);
		mClassListView.setAdapter(mAdapter);
		
		for(int i = 0; i< TYPES.length;i++){
			types.add(TYPES[i]);
		}
		// Also selects the initial tab; with a null region list no tab is selected and the list
		// starts empty.
		setRegions(regionsName);
	}


	@Override
	public void onClick(View v) {
		// Any clicked id other than AREA falls into the type branch of makeTagSelected.
		curTag = v.getId();
		makeTagSelected();
	}
	
	private void makeTagSelected(){
		if(curTag == AREA){
			area.setSelected(true);
			type.setSelected(false);
			mAdapter.updateData(areaNames);
		}else{
			area.setSelected(false);
			type.setSelected(true);
			mAdapter.updateData(types);
		}
	}
	
	public int getCurTag() {
		return curTag;
	}

	public void setRegions(ArrayList<String> regionsName){
		// Null leaves the previous names in place; otherwise the caller's list is copied, so later
		// changes to it are not shown.
		if(regionsName != null){
		areaNames.clear();
		
		for(int i = 0 ;i < regionsName.size(); i++){
			areaNames.add(regionsName.get(i));
		}
		// Re-renders the current tab; if the type tab is showing, the new regions appear only
		// after switching back to area.
		makeTagSelected();
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Closes on any key event and returns false, so the event still reaches other handlers.
		dismiss();
		return false;
	}
	
	private class CinemaFilterAdapter extends BaseAdapter{
			
			private LayoutInflater mInflater;
			private ArrayList<String> data = new ArrayList<String>();
			
			public CinemaFilterAdapter(Context context){
				mInflater = LayoutInflater.from(context);
			}
			
			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public Object getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				// Rows are recycled: a row is inflated only when none is passed in, and the Holder
				// stored in its tag caches the name view.
				if(convertView == null){
					holder = new Holder();
					convertView = mInflater.inflate(R.layout.ellator_movie_cinema_filter_list_item, null);
					holder.name = (TextView)convertView.findViewById(R.id.name);
					convertView.setTag(holder);
				}else{
					holder = (Holder) convertView.getTag();
				}
				
				holder.name.setText(data.get(position));
				
				return convertView;
			}
			
			public void updateData(ArrayList<String> data){
				// Clears and then copies, so the adapter never shares its list with the caller.
				this.data.clear();
				this.data.addAll(data);
				notifyDataSetChanged();
			}
	}
	
	private static class Holder{
		public TextView name;
	}
}
