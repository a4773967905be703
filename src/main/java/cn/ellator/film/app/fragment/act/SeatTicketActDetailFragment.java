/*
 * Shows one activity's details from the ActivityDetailMsg passed in its arguments: image,
 * participant count, remaining time and description. The join button opens
 * SeatTicketActChooseCinemaFilmActivity with the same message and activity number. onCreateView
 * binds the views and loads the format strings, then onStart fills them through show(), so the
 * views and strings exist before any text is set.
 */
package cn.ellator.film.app.fragment.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.act.SeatTicketActChooseCinemaFilmActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.message.business.ActivityDetailMsg;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SeatTicketActDetailFragment extends MFBaseFragment implements View.OnClickListener{
	
	public final static String TAG = SeatTicketActDetailFragment.class.getSimpleName();

	private ImageView activity_logo; //活动logo
	private Button activity_choose_seat; //参与活动
	private TextView activity_numOfperson; //参与人数
	private TextView activity_left_time; //活动剩余时间
	private TextView activity_description; //活动描述
	
	private String mNumOfPersonStr;
	private String mLeftTimeStr;
	
	private ActivityDetailMsg actArgs;
	
	private String mActNo;
	
	protected DisplayImageOptions options;
	
	public static SeatTicketActDetailFragment newInstance(String actNo, ActivityDetailMsg msg){
		SeatTicketActDetailFragment f = new SeatTicketActDetailFragment();
		Bundle args = new Bundle();
        args.putString("actNo", actNo);
        args.putSerializable("ActivityDetailMsg", msg);
        f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arguments are required; without them the fragment throws here instead of failing
		// later in show() or when launching the next screen.
		actArgs = (ActivityDetailMsg) getArguments().getSerializable("ActivityDetailMsg");
		mActNo = getArguments().getString("actNo");
        if(actArgs == null || mActNo == null){
        	throw new IllegalArgumentException("无效参数异常!");
        }
        // One placeholder image covers loading, empty URL and failed load. Images are cached in
        // memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel and has no
        // alpha.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ellator_movie_default_activity_bg)
		.showImageForEmptyUri(R.drawable.ellator_movie_default_activity_bg)
		.showImageOnFail(R.drawable.ellator_movie_default_activity_bg)
		.cacheInMemory(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ellator_movie_activity_seatticket_detail_layout, container, false);
		
		activity_logo = (ImageView) v.findViewById(R.id.activity_logo);
		
		activity_choose_seat = (Button) v.findViewById(R.id.activity_choose_seat);
		activity_choose_seat.setOnClickListener(this);
		
		activity_numOfperson = (TextView) v.findViewById(R.id.activity_numOfperson);
		activity_left_time = (TextView) v.findViewById(R.id.activity_left_time);
		activity_description = (TextView) v.findViewById(R.id.activity_description);
		// Both strings are format patterns; show() fills them with the participant count and the
		// text from getLeftTime.
		mNumOfPersonStr = getString(R.string.activity_num_of_person);
		mLeftTimeStr = getString(R.string.activity_left_time);
		
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the views are refilled from the same arguments each time the
		// fragment becomes visible again.
		show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	private void show(){
		// The image loader is inherited from the base fragment and uses the options built in
		// onCreate.
		imageLoader.displayImage(actArgs.getBody().getImageUrl(), activity_logo,options);
		activity_numOfperson.setText(String.format(mNumOfPersonStr, actArgs.getBody().getNumOfPeople()));
		activity_left_time.setText(String.format(mLeftTimeStr, getLeftTime(actArgs.getBody().getLeftTime())));
		activity_description.setText(actArgs.getBody().getDescription());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_choose_seat: {
			Intent i = new Intent(getActivity(), SeatTicketActChooseCinemaFilmActivity.class);
			// Passes the same detail message and activity number along; the next screen's fragment
			// rejects either one if it is missing.
			i.putExtra("ActivityDetailMsg", actArgs);
			i.putExtra("actNo", mActNo);
			getActivity().startActivity(i);
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 剩余时间格式为 DDHHMM..，按天或时分显示
	 */
	private String getLeftTime(String time){
		// Long.parseLong throws on null or non-numeric input. Example: "2031500" gives days 2,
		// hours 3, minutes 15 and returns "2天". "31500" gives days 0 and returns "3时15分". The last
		// two digits are dropped and never shown.
		long timeLong = Long.parseLong(time);
		int days = (int)(timeLong / 1000000L);
		int hours = (int)((timeLong / 10000L) % 100);
		int minutes = (int)((timeLong / 100L) % 100);
		StringBuilder sb = new StringBuilder();
		// When at least one day remains, hours and minutes are left out; otherwise only hours and
		// minutes are shown.
		if(days > 0){
			sb.append(days).append("天");
		}else{
			sb.append(hours).append("时");
			sb.append(minutes).append("分");
		}
		
		return sb.toString();
	}

}
