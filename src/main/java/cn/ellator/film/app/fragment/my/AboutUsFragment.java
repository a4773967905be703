/*
 * Shows the app name and version and turns contact entries into system intents. onCreate reads the
 * version name, onCreateView builds the label and registers this fragment as click listener on
 * every contact view, and onClick turns the tapped view's text into a dial, browser or email
 * intent. The shared uri and intent fields are overwritten on each click.
 */
package cn.ellator.film.app.fragment.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.util.VersionUtil;

public class AboutUsFragment extends MFBaseFragment implements View.OnClickListener {
	private TextView app_version;
	private TextView customer_service_phone_detail;
	private TextView wechat_detail;
	private TextView weibo_detail;
	private TextView email_detail;
	private TextView website_detail;
	private Uri uri;
	private Intent intent;
	private String version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		version = VersionUtil.getVersionName(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_my_about_us,
				container, false);
		app_version = (TextView) root.findViewById(R.id.app_version);
		customer_service_phone_detail = (TextView) root
				.findViewById(R.id.customer_service_phone_detail);
		wechat_detail = (TextView) root.findViewById(R.id.wechat_detail);
		weibo_detail = (TextView) root.findViewById(R.id.weibo_detail);
		email_detail = (TextView) root.findViewById(R.id.email_detail);
		website_detail = (TextView) root.findViewById(R.id.website_detail);

		// The label is the app name, the letter V and the version joined with no spaces, so a name
		// "Film" with version "1.2" gives "FilmV1.2".
		app_version.setText(getActivity().getResources().getString(
				R.string.app_name)
				+ "V" + version);
		customer_service_phone_detail.setOnClickListener(this);
		wechat_detail.setOnClickListener(this);
		weibo_detail.setOnClickListener(this);
		email_detail.setOnClickListener(this);
		website_detail.setOnClickListener(this);
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_service_phone_detail: {
			// Dashes are stripped so the text becomes a dialable number, e.g. "400-100-2000"
			// becomes "tel:4001002000".
			String phone = customer_service_phone_detail.getText().toString()
					.replace("-", "");
			// 启动拨号程序,
			uri = Uri.parse("tel:" + phone);
			// ACTION_DIAL opens the dialer with the number filled in and leaves the call to the
			// user.
			intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}
			break;

		case R.id.weibo_detail: {
			// 启动浏览器，发送请求
			uri = Uri.parse(weibo_detail.getText().toString());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
			break;
		
		case R.id.email_detail: {
			// 启动邮箱
			intent = new Intent(Intent.ACTION_SENDTO);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("message/rfc822");
			// The address comes from the email view's text behind a mailto: prefix, so only the
			// text on screen decides the recipient.
			intent.setData(Uri.parse("mailto:"
					+ email_detail.getText().toString()));
			getActivity().startActivity(intent);
		}
			break;

		case R.id.website_detail: {
			// 启动网址
			uri = Uri.parse(website_detail.getText().toString());
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
			break;
		}
	}

}
