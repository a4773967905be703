/*
 * Pop-up panel that shows one cinema's address, transit route, phone and description. The data is
 * loaded through GetCinemaInfoAction, which reports back to pageHandler. The constructor builds
 * the window, then initView sets the name and starts the request, so the fields fill in only when
 * the result arrives. Address and phone become tappable when present, opening a map screen or the
 * dialer.
 */
package cn.ellator.film.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.business.GetCinemaInfoAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.activity.MapViewBaiduActivity;
import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.TextUtil;

public class CinemaInfoWidget extends PopupWindow implements View.OnClickListener,PageDataHandler<Cinema>{
	/**
	 * Placeholder for any field whose value is null or empty.
	 */
	private String noStr = "无详细信息";
	private ImageView info;
	private TextView cinema_address, cinema_bus_pass, cinema_telephone,
			cinema_description;
	private GetCinemaInfoAction mCinemaInfoAction;
	private MFBaseActivity mBaseActivity;

	public CinemaInfoWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CinemaInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CinemaInfoWidget(MFBaseActivity context, ImageView info, String cinemaNo, String cinemaName) {
		super(context);
		mBaseActivity = context;
		this.info = info;
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.ellator_movie_cinema_info_pop_layout, null,
				false);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ellator_movie_shape_cinema_filter_window_bg));
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.CinemaInfoPopupAnimation);

		// Must exist before initView, which starts the request through it.
		mCinemaInfoAction = new GetCinemaInfoAction(mBaseActivity, this);
		
		initView(root,cinemaName,cinemaNo);
	}
	
	private void initView(View root,String cinemaName, String cinemaNo) {
		ImageView close = (ImageView) root.findViewById(R.id.close);
		close.setOnClickListener(this);
		TextView cinema_name = (TextView) root.findViewById(R.id.cinema_name);
		String newCinemaNameStr = mBaseActivity.getString(R.string.scheduling_cinema_name,cinemaName);
		// A freshly inflated view has not been laid out, so its width is usually 0 here and the
		// full name is set; truncation applies only once a width is known.
		if (cinema_name.getWidth() > 0
				&& TextUtil.isTextCrossBorder(cinema_name, newCinemaNameStr)) {
			// Keeps as many characters as TextUtil reports visible and appends "...".
			cinema_name.setText(newCinemaNameStr.subSequence(0,
					TextUtil.getVisiableTextLength(cinema_name)) + "...");
		} else {
			cinema_name.setText(newCinemaNameStr);
		}
		cinema_address = (TextView) root.findViewById(R.id.cinema_address);
		cinema_bus_pass = (TextView) root.findViewById(R.id.cinema_bus_pass);
		cinema_telephone = (TextView) root.findViewById(R.id.cinema_telephone);
		cinema_description = (TextView) root
				.findViewById(R.id.cinema_description);
		
		mCinemaInfoAction.execute(cinemaNo,0,true);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.close:
			dismiss();
			break;
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, final Cinema cinema) {
		// Only state 0 fills the fields; any other state leaves the layout's default text.
		if(state == 0){
			if (cinema.getAddress() != null
					&& !"".equals(cinema.getAddress())) {
				cinema_address.setText(cinema.getAddress());
				cinema_address.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When coordinates are present, opens the map with the cinema's coordinates,
						// name and address, then closes the pop-up.
						Intent baiduIntent = new Intent(mBaseActivity, MapViewBaiduActivity.class);
						// E.g. "31.23,121.47" gives lat "31.23" and lng "121.47"; a null or
						// comma-less value yields fewer than two parts, so the tap does nothing
						// and the panel stays open.
						String[] pos = cinema.getLatlng() == null ? new String[0] : cinema.getLatlng().split(",");
						if (pos.length < 2) {
							return;
						}
						baiduIntent.putExtra("lat", pos[0]);
						baiduIntent.putExtra("lng", pos[1]);
						baiduIntent.putExtra("cinemaName",cinema.getCinemaName());
						baiduIntent.putExtra("cinemaAddress",cinema.getAddress());
						mBaseActivity.startActivity(baiduIntent);
						dismiss();
					}
				});
			} else {
				cinema_address.setText(noStr);
			}
			if(cinema.getRoute() != null && !"".equals(cinema.getRoute())){
				cinema_bus_pass.setText(cinema.getRoute());
			}else{
				cinema_bus_pass.setText(noStr);
			}
			String linkMethod = cinema.getLinkMethod();
			// Hyphens are removed, so "010-1234" is shown and dialed as "0101234"; the tap
			// listener is attached only when the result is non-empty.
			final String phone = linkMethod == null ? null : linkMethod.replace("-", "");
			if (phone != null
					&& !"".equals(phone)) {
				cinema_telephone.setText(phone);
				
				cinema_telephone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Uri uri=Uri.parse("tel:" + phone);   
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// has to place the call.
						Intent intent=new Intent(Intent.ACTION_DIAL,uri);  
						mBaseActivity.startActivity(intent);
					}
				});
			} else {
				cinema_telephone.setText(noStr);
			}
			if(cinema.getDescription() != null
					&& !"".equals(cinema.getDescription())){
				cinema_description.setText(cinema.getDescription());
			}else{
				cinema_description.setText(noStr);
			}
		}
	
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs for the close button, a tap on root, the map launch and the window's own dismissal,
		// so the info icon that opened the panel is deselected whenever it closes.
		info.setSelected(false);
	}
}
