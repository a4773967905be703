/*
 * Shows a dialog with a grid of twelve avatar drawables and tracks which one is chosen. The
 * constructor inflates the content view, fills a list from FACES and hands it to FaceAdapter along
 * with the starting id. A click on the grid stores the tapped position in that adapter and redraws
 * it, and getFaceId reads the stored value back. BaseDialog shows the view that createContentView
 * returns.
 */
package cn.ellator.film.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ellator.film.R;

import java.util.ArrayList;

public class FaceDialog extends BaseDialog implements AdapterView.OnItemClickListener{

	/**
	 * Drawable resource ids in grid order, so a chosen position indexes straight into this array.
	 */
	public static final Integer[] FACES = {R.drawable.dooyo_user_avatar_1, R.drawable.dooyo_user_avatar_2, R.drawable.dooyo_user_avatar_3,
		R.drawable.dooyo_user_avatar_4,R.drawable.dooyo_user_avatar_5,R.drawable.dooyo_user_avatar_6,
		R.drawable.dooyo_user_avatar_7,R.drawable.dooyo_user_avatar_8,R.drawable.dooyo_user_avatar_9,
		R.drawable.dooyo_user_avatar_10,R.drawable.dooyo_user_avatar_11,R.drawable.dooyo_user_avatar_12};
	private View  contentView;
	private GridView mGridView;
	FaceAdapter adapter;
	public FaceDialog(Context context,int id) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = (LinearLayout) LayoutInflater.from(context)
		.inflate(R.layout.ellator_movie_select_face_dialog_content, null);
		mGridView = (GridView)contentView.findViewById(R.id.face_table);
		// A transparent selector hides the grid's default press highlight, and the chosen avatar
		// is marked through its frame's selected state in getView instead.
		mGridView.setSelector(new ColorDrawable(0));
		setTitle("更换头像");
		ArrayList<Integer> imgs = new ArrayList<Integer>(6);
		for (Integer integer : FACES) {
			imgs.add(integer);
		}
		adapter = new FaceAdapter(inflater,imgs,id);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
	}
	
	/**
	 * Returns the id given to the constructor until a grid item is clicked, and after that the
	 * clicked position, from 0 to 11.
	 */
	public int getFaceId(){
        return adapter.getCurId();
	}

	@Override
	public View createContentView() {
		return contentView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mGridView.setSelection(position);
		// Storing the position and notifying the adapter rebinds every visible cell. The old frame
		// loses its selected state and the new one gains it.
		adapter.setCurId(position);
		adapter.notifyDataSetChanged();
	}
	
	private class FaceAdapter extends BaseAdapter {

		private LayoutInflater  inflater;
		private ArrayList<Integer> imgIds;
        /**
         * Holds either the id passed to the dialog or the last clicked grid position.
         */
        private int curId;
		public FaceAdapter(LayoutInflater inflater,ArrayList<Integer> ids,int curId){
			this.inflater = inflater;
			this.imgIds = ids;
			this.curId = curId;
		}
		
		@Override
		public int getCount() {
			return imgIds.size();
		}

		@Override
		public Object getItem(int position) {
			return imgIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is inflated and its views cached in a ViewHolder tag only when the grid has
			// no recycled view to reuse.
			if(convertView == null){
				ViewHolder holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ellator_movie_face_dialog_item, null);
				holder.face_frame = (FrameLayout) convertView.findViewById(R.id.face_frame);
				holder.img = (ImageView)convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.img.setImageResource(imgIds.get(position));
			// The modulo maps the stored id onto the twelve positions, so a curId of 13 highlights
			// position 1. The else branch clears the flag on recycled cells that were marked
			// before.
			if(position == curId % 12){
				holder.face_frame.setSelected(true);
			}else{
				holder.face_frame.setSelected(false);
			}
			return convertView;
		}
        
		public int getCurId() {
			return curId;
		}

		public void setCurId(int curId) {
			this.curId = curId;
		}

	}
	
	private final class ViewHolder {  

        ImageView img;
        
        FrameLayout face_frame;
        
        
    }
}
