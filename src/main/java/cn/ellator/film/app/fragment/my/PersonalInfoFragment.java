/*
 * Lets the logged-in user view and edit face, nickname, sex and birthday, and hands password and
 * phone changes to the host activity. onCreate loads the user from the local database by the
 * stored id and builds one dialog per editable field. Each dialog's confirm button updates the
 * in-memory user and its text at once, then sends the changed field with the user id through
 * MFNoBodyAction.modify and shows a progress dialog. pageHandler gets the result: success writes
 * the in-memory user to the database, a failure reloads it and redraws through initData. The host
 * must implement PageStatusObserver, which onAttach checks.
 */
package cn.ellator.film.app.fragment.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.MFNoBodyAction;
import cn.ellator.film.app.activity.PageStatusObserver;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.UserVistor;
import cn.ellator.film.content.database.dto.User;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.CircleImageView;
import cn.ellator.film.widget.dialog.FaceDialog;
import cn.ellator.film.widget.dialog.SelectSexDialog;
import cn.ellator.film.widget.dialog.SingleEditTextDialog;
import cn.ellator.film.widget.dialog.YearMonthDayDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 个人信息Fragment
 */
public class PersonalInfoFragment extends MFBaseFragment implements View.OnClickListener, PageDataHandler<String> {
	/**
	 * One slot per id in layoutIds, matched by index in onCreateView, so both arrays must keep the
	 * same length.
	 */
	private RelativeLayout layouts[] = new RelativeLayout[6];

	private static int layoutIds[] = { R.id.user_icon_layout,
										R.id.user_nickname_layout, 
										R.id.user_accountpwd_layout,
										R.id.bingding_phone_layout, 
										R.id.user_sex_layout, 
										R.id.user_birthday_layout };
	

	/**
	 * Working copy of the user. Dialogs edit it before the server answers, so it can run ahead of
	 * the database until pageHandler saves it or reloads it.
	 */
	private User user;
	
	private Button loginoutBtn;

	private TextView birthdayTxt;
	
	private TextView sexTxt;
	

	private TextView nickNameTxt;
	private TextView phoneTxt;
	
	private CircleImageView userIconImg;

	/**
	 * 点击页面信息跳转
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Password and phone changes are not handled in this fragment; codes 2 and 3 go to the
			// host's upateStatus to switch pages.
			final int id = v.getId();
			if (id == R.id.user_icon_layout) {
				faceDialog.show();
			} else if (id == R.id.user_nickname_layout) {
				// Prefilled with the current nickname each time the dialog opens.
				nickNameDialog.setText(user.getNickName());
				nickNameDialog.show(); 
			} else if (id == R.id.user_accountpwd_layout) {
				//跳转的修改密码
				observer.upateStatus(2, null);
			} else if (id == R.id.bingding_phone_layout) {
				//跳转绑定手机
				observer.upateStatus(3, null);
			} else if (id == R.id.user_sex_layout){
				modifySexDialog.show();
			} else if (id == R.id.user_birthday_layout){
				yearMonthDayDialog.show();
			}
			
		}
	};
	
	private SingleEditTextDialog nickNameDialog;
	private SelectSexDialog modifySexDialog;
	private FaceDialog faceDialog;
	private YearMonthDayDialog yearMonthDayDialog;
	private PageStatusObserver observer;
	

	private MFNoBodyAction mUserAction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The user must exist in the database here, since every dialog below takes its starting
		// value from it.
		user = UserVistor.queryUserById2(DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), ShareUtil.getString(getActivity(), "ellator_userId", null));
		//创建生日的设置界面
		Calendar min = Calendar.getInstance();
		// clear() zeroes the time fields, so the lower bound is exactly midnight on 1 January 1900
		// instead of carrying the current time of day.
		min.clear();
		min.set(1900, Calendar.JANUARY, 1);
		yearMonthDayDialog = new YearMonthDayDialog(getActivity(), user.getBirthday(), min, FormatUtil.getCurrentTimeByCalendar());
		yearMonthDayDialog.setBtn2ClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dashes are removed so the result matches the stored yyyyMMdd form; an empty or
				// unchanged value sends no request.
				String ret = yearMonthDayDialog.getResult().replace("-", "");
				if (!ret.equals("") && !ret.equals(user.getBirthday())) {
					user.setBirthday(ret);
					birthdayTxt.setText(FormatUtil.formatTime(user.getBirthday(), "yyyyMMdd", "yyyy-MM-dd"));
					HashMap<String, String> params = new HashMap<String, String>(2);
					params.put("birthday", user.getBirthday());
					params.put("userId", user.getUserId());
					// mUserAction is only assigned at the end of onCreate, which is fine because
					// this listener runs on a later click.
					mUserAction.modify(params, 0);
					mBaseActivity.showProgressDialog();
				}
			}
		});
		
		//创建昵称的设置界面
		nickNameDialog = new SingleEditTextDialog(getActivity(), "修改昵称");
		nickNameDialog.setHintText("昵称不能为空");
		nickNameDialog.setBtn2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ret = nickNameDialog.getInput();
				// Trimmed before the checks, so whitespace-only input counts as empty and is
				// ignored; more than 30 characters shows a toast and leaves the user unchanged.
				ret = ret.trim();
				if (!ret.equals("") && !ret.equals(user.getNickName())) {
					if(ret.length()>30){
						DialogUtil.showToastMsg(getActivity(), "您输入的昵称过长，请重新输入！");
					}else{
						//修改昵称
						user.setNickName(ret);
						nickNameTxt.setText(ret);
						HashMap<String, String> params = new HashMap<String, String>(2);
						params.put("nickName", user.getNickName());
						params.put("userId", user.getUserId());
						mUserAction.modify(params, 0);
						mBaseActivity.showProgressDialog();
					}
				}

			}
		});
		
		//修改性别界面
		modifySexDialog = new SelectSexDialog(getActivity(), user.getSex());
		modifySexDialog.setBtn2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int ret = modifySexDialog.getResult();
				// Sex code 0 shows 女 and 1 shows 男; any other value updates the user and is sent
				// without changing the text.
				if(ret != user.getSex()){
					user.setSex(ret);
					if (user.getSex() == 0) {
						sexTxt.setText("女");
					} else if (user.getSex() == 1) {
						sexTxt.setText("男");
					}
					HashMap<String, String> params = new HashMap<String, String>(2);
					params.put("sex", user.getSex() + "");
					params.put("userId", user.getUserId());
					mUserAction.modify(params, 0);
					mBaseActivity.showProgressDialog();
				}
			}
		});
		
		//修改头像界面
		faceDialog = new FaceDialog(getActivity(), user.getImageNo());
		faceDialog.setBtn2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A different face updates the icon, wrapping the index modulo FACES.length as
				// initData does, and also logs the ChangeUserIconId analytics event.
				if (user.getImageNo() != faceDialog.getFaceId()) {
					user.setImageNo(faceDialog.getFaceId());
					userIconImg.setImageResource(FaceDialog.FACES[user.getImageNo() % FaceDialog.FACES.length]);
					HashMap<String, String> params = new HashMap<String, String>(2);
					params.put("imageNo", user.getImageNo() + "");
					params.put("userId", user.getUserId());
					mUserAction.modify(params, 0);
					mBaseActivity.showProgressDialog();
					MobclickAgent.onEvent(getActivity(), "ChangeUserIconId");
				}
			}
		});
		
		// Every modify request reports back to pageHandler through this fragment.
		mUserAction = new MFNoBodyAction(mBaseActivity, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against container without attaching; the fragment manager adds the returned
		// view.
		View root = inflater.inflate(R.layout.ellator_movie_personal_information, container, false);
		for (int i = 0; i < layouts.length; i++) {
			layouts[i] = (RelativeLayout) root.findViewById(layoutIds[i]);
			layouts[i].setOnClickListener(clickListener);
		}
		
		birthdayTxt = (TextView) root.findViewById(R.id.birthday);
		sexTxt = (TextView) root.findViewById(R.id.user_sex);
		phoneTxt = (TextView) root.findViewById(R.id.binding_phone);
		nickNameTxt = (TextView) root.findViewById(R.id.nick_name);

		userIconImg = (CircleImageView) root.findViewById(R.id.user_icon);

		loginoutBtn = (Button) root.findViewById(R.id.logout);
		loginoutBtn.setOnClickListener(this);
		// 从更换手机号页返回时视图重建，重新读取用户，显示并保存新的手机号
		user = UserVistor.queryUserById2(DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), ShareUtil.getString(getActivity(), "ellator_userId", null));
		initData();
		return root;
	}

	private void initData() {
		// A yyyyMMdd birthday is shown as yyyy-MM-dd, sex other than 0 or 1 shows 未设置, and the
		// phone is masked through MobileUtil.getHidePhone.
		birthdayTxt.setText(FormatUtil.formatTime(user.getBirthday(), "yyyyMMdd", "yyyy-MM-dd"));

		if (user.getSex() == 0) {
			sexTxt.setText("女");
		} else if (user.getSex() == 1) {
			sexTxt.setText("男");
		} else {
			sexTxt.setText("未设置");
		}
		
		phoneTxt.setText(MobileUtil.getHidePhone(user.getMobile()));
		nickNameTxt.setText(user.getNickName());
		userIconImg.setImageResource(FaceDialog.FACES[user.getImageNo() % FaceDialog.FACES.length]);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with a clear message instead of later, when the click listener
			// calls observer.
			observer = (PageStatusObserver) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement PageStatusObserver");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached fragment no longer refers to its former activity.
		observer = null;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.logout){
			// Clearing the stored id is the whole local logout; PersonalCenterFragment reads that
			// id and shows the login button on its next start.
			ShareUtil.putString(getActivity(), "ellator_userId", null);
			getActivity().finish();
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, String data) {
		// state 0 is the success case; a failed modify reloads the user from the local database and
		// shows it again, and any other failure leaves the screen and the local database as they are.
		if(tradeId == R.string.logout && state == 0){
			ShareUtil.putString(getActivity(), "ellator_userId", null);
			getActivity().finish();
		}else if(tradeId == R.string.modify && state == 0){
		    // Saves the in-memory user, which already holds the edit, so the database catches up
		    // with what the dialog showed.
		    UserVistor.saveUser(DatabaseHelper.getInstance(getActivity()).getWritableDatabase(), user);
			DialogUtil.showToastMsg(getActivity(), "修改信息成功！");
		}else if(tradeId == R.string.modify){
			// initData then redraws every field, replacing the text the dialog had already set
			// before the request.
			user = UserVistor.queryUserById2(DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), ShareUtil.getString(getActivity(), "ellator_userId", null));
			initData();
		}
	}
}
