package cn.ellator.film.app.fragment.act;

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
import cn.ellator.film.app.activity.pay.AutoTicketOrderConfirmActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.message.business.ActivityDetailMsg;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 通兑券活动详情：活动图、参与人数、剩余时间、活动说明，参与活动进入购买通兑券
 */
public class AutoTicketActDetailFragment extends MFBaseFragment implements View.OnClickListener {

	public final static String TAG = AutoTicketActDetailFragment.class.getSimpleName();

	private ImageView activity_logo; //活动logo
	private Button activity_buy; //参与活动
	private TextView activity_numOfperson; //参与人数
	private TextView activity_left_time; //活动剩余时间
	private TextView activity_description; //活动描述

	private ActivityDetailMsg actArgs;

	private String mActNo;

	protected DisplayImageOptions options;

	public static AutoTicketActDetailFragment newInstance(String actNo, ActivityDetailMsg msg) {
		AutoTicketActDetailFragment f = new AutoTicketActDetailFragment();
		Bundle args = new Bundle();
		args.putString("actNo", actNo);
		args.putSerializable("ActivityDetailMsg", msg);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actArgs = (ActivityDetailMsg) getArguments().getSerializable("ActivityDetailMsg");
		mActNo = getArguments().getString("actNo");
		if (actArgs == null || mActNo == null) {
			throw new IllegalArgumentException("无效参数异常!");
		}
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
		activity_buy = (Button) v.findViewById(R.id.activity_choose_seat);
		activity_buy.setOnClickListener(this);
		activity_numOfperson = (TextView) v.findViewById(R.id.activity_numOfperson);
		activity_left_time = (TextView) v.findViewById(R.id.activity_left_time);
		activity_description = (TextView) v.findViewById(R.id.activity_description);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		imageLoader.displayImage(actArgs.getBody().getImageUrl(), activity_logo, options);
		activity_numOfperson.setText(String.format(getString(R.string.activity_num_of_person), actArgs.getBody().getNumOfPeople()));
		activity_left_time.setText(String.format(getString(R.string.activity_left_time), getLeftTime(actArgs.getBody().getLeftTime())));
		activity_description.setText(actArgs.getBody().getDescription());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_choose_seat) {
			// 活动的通兑券，按活动价购买
			Intent i = new Intent(getActivity(), AutoTicketOrderConfirmActivity.class);
			i.putExtra("automatic", actArgs.getBody().getTicket());
			i.putExtra("actNo", mActNo);
			getActivity().startActivity(i);
		}
	}

	/**
	 * 剩余时间格式为 DDHHMM..，按天或时分显示
	 */
	private String getLeftTime(String time) {
		long timeLong = Long.parseLong(time);
		int days = (int) (timeLong / 1000000L);
		int hours = (int) ((timeLong / 10000L) % 100);
		int minutes = (int) ((timeLong / 100L) % 100);
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		} else {
			sb.append(hours).append("时");
			sb.append(minutes).append("分");
		}
		return sb.toString();
	}
}
