/*
 * Lets a signed-in user edit nickname, email and birthday, pick one of the built-in avatars or
 * crop a photo, and send the changes to the server. onCreate fills the form from the
 * "ellator_preference" shared preferences and the launching intent. onClick routes each button. A
 * submit builds an UpdateUserInfoTask, whose outcome comes back through the ResultCallback methods
 * onTaskResult and dismissProgressDialog. Photo results arrive in onActivityResult: request codes
 * 1 and 2 are handed to cropImage, and its crop comes back as code 3. The imageNo field is the
 * avatar number each submit sends, and onCreate sets it from the intent.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.view.InclinedTextView;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.task.UpdateUserInfoTask;
import cn.ellator.film.model.entity.ApiResponse;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalInfoMaintainActivity extends Activity implements View.OnClickListener, ResultCallback{
	private InclinedTextView inclinedLabel;
	private RelativeLayout upcomingEntry;
	private TextView titleView;
	private Button backButton;
	private Button submitButton;
	private Button changePwdButton;
	private Button avatarButton;
	private TextView changePhoneLink;
	private TextView phoneView;
	private RelativeLayout backLayout;
	private EditText nickNameInput;
	private EditText emailInput;
	private EditText birthInput;
	/**
	 * Snapshots of the three inputs, taken on each submit click before validation runs.
	 */
	private String nickNameText;
	private String emailText;
	private String birthText;
	
	private LayoutInflater layoutInflater;
	/**
	 * Built on the first avatar-button click and reused after that, so the single inflated picker
	 * view is attached to only one dialog.
	 */
	AlertDialog avatarDialog;
	private GridView avatarGrid;
	private RelativeLayout avatarPickerView;
	/**
	 * Holds the grid rows built by buildGridItems, one map per avatar drawable.
	 */
	ArrayList ArrayListItems;
	ImageView avatarView;
	/**
	 * Avatar number sent with each update. It is -1 when the intent carries no "imageNo" extra,
	 * and that value shows face_default.
	 */
	int imageNo = -1;
	
	/**
	 * Set up with init and prepare in onCreate, then resumed and refreshed in every onResume.
	 */
	private AccountManager sessionTracker;
	/**
	 * onPageStart in onCreate is paired with onPageEnd in onDestroy.
	 */
	private PageTracker requestHelper;
	
	/**
	 * The 45 avatar drawables in order. Position i holds head_image number i+1, and onCreate
	 * relies on that order to turn an avatar number into an index.
	 */
	public static int[] headImage_layouts = new int[] {
		R.drawable.head_image_01, R.drawable.head_image_02, R.drawable.head_image_03, R.drawable.head_image_04, R.drawable.head_image_05, R.drawable.head_image_06, R.drawable.head_image_07,
		R.drawable.head_image_08, R.drawable.head_image_09, R.drawable.head_image_10, R.drawable.head_image_11, R.drawable.head_image_12, R.drawable.head_image_13, R.drawable.head_image_14,
		R.drawable.head_image_15, R.drawable.head_image_16, R.drawable.head_image_17, R.drawable.head_image_18, R.drawable.head_image_19, R.drawable.head_image_20, R.drawable.head_image_21,
		R.drawable.head_image_22, R.drawable.head_image_23, R.drawable.head_image_24, R.drawable.head_image_25, R.drawable.head_image_26, R.drawable.head_image_27, R.drawable.head_image_28,
		R.drawable.head_image_29, R.drawable.head_image_30, R.drawable.head_image_31, R.drawable.head_image_32, R.drawable.head_image_33, R.drawable.head_image_34, R.drawable.head_image_35,
		R.drawable.head_image_36, R.drawable.head_image_37, R.drawable.head_image_38, R.drawable.head_image_39, R.drawable.head_image_40, R.drawable.head_image_41, R.drawable.head_image_42,
		R.drawable.head_image_43, R.drawable.head_image_44, R.drawable.head_image_45
	};
	
	/**
	 * Wraps each drawable id in a map under the key "row1". That is the only key the SimpleAdapter
	 * in onCreate binds to the R.id.Img view, so the grid shows one cell per entry, 45 in all.
	 */
	private List buildGridItems() {
	    ArrayListItems = new ArrayList();
	    for (int i = 0, size = headImage_layouts.length; i < size; i++) {
	      HashMap map = new HashMap();
	      map.put("row1", headImage_layouts[i]);
	      ArrayListItems.add(map);
	    }
	    return ArrayListItems;
	}
	
	private UpdateUserInfoTask updateTask;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info_maintain_page);
		this.requestHelper = new PageTracker(this);
		this.requestHelper.onPageStart();
        this.sessionTracker = new AccountManager(this);
        this.sessionTracker.init();
        this.sessionTracker.prepare();
		
        inclinedLabel = (InclinedTextView)findViewById(R.id.middle_inclined_textview);
        inclinedLabel.setOnClickListener(this);
        upcomingEntry = (RelativeLayout)findViewById(R.id.middle_upcoming);
        upcomingEntry.setVisibility(View.GONE);
        upcomingEntry.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.middle_textview);
        titleView.setText(R.string.information_maintain);
        backLayout = (RelativeLayout)findViewById(R.id.center_left_layout);
        backLayout.setOnClickListener(this);
        backButton = (Button)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        layoutInflater = LayoutInflater.from(this);
	    avatarPickerView = (RelativeLayout) layoutInflater.inflate(R.layout.headpicture, null);
	    avatarGrid = (GridView) avatarPickerView.findViewById(R.id.headPiture);
	    SimpleAdapter localSimpleAdapter = new SimpleAdapter(this, buildGridItems(), R.layout.headimage, new String[] { "row1" }, new int[] { R.id.Img} );
	    avatarGrid.setAdapter(localSimpleAdapter);
	    avatarGrid.setOnItemClickListener(new AvatarItemClickListener(this));
	    avatarView = (ImageView)findViewById(R.id.imgphoto);
	    
	    // Two number ranges are recognised. From 1 to 24 the index is n-1, so 5 shows
	    // head_image_05. From 204 to 224 the index is n-180, so 204 gives index 24 (head_image_25)
	    // and 224 gives 44 (head_image_45). Anything else, including the default -1, shows
	    // face_default.
	    imageNo = getIntent().getIntExtra("imageNo", -1);
        if (imageNo > 0 && imageNo <= 24) {
	    	avatarView.setImageResource(headImage_layouts[imageNo -1]);
        } else if(imageNo >= 204 && imageNo <= 224) {
        	avatarView.setImageResource(headImage_layouts[imageNo -1 -179]);
        } else {
        	avatarView.setImageResource(R.drawable.face_default);
        }
        
        avatarButton = (Button)findViewById(R.id.updateImg);
        avatarButton.setOnClickListener(this);
        changePwdButton = (Button)findViewById(R.id.changePwdBtn);
        changePwdButton.setOnClickListener(this);
        if ("ellator".equals("ellator")) {
        	changePwdButton.setVisibility(Button.VISIBLE);
		}
        
        phoneView = (TextView)findViewById(R.id.phone_number);
        // The phone number is display-only here; changing it goes through ChangePhoneNumActivity.
        phoneView.setText(AppSession.getPhone(this));
		changePhoneLink = (TextView)findViewById(R.id.changeBoundPhone);
		changePhoneLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		changePhoneLink.setOnClickListener(this);
		nickNameInput = (EditText)findViewById(R.id.nickName);
		// Nickname and email are prefilled from the same preferences file that supplies sex at
		// submit, with empty text when a key is missing.
		nickNameInput.setText(getSharedPreferences("ellator_preference", Context.MODE_PRIVATE).getString("nickName", ""));
		emailInput = (EditText)findViewById(R.id.eMail);
		emailInput.setText(getSharedPreferences("ellator_preference", Context.MODE_PRIVATE).getString("email", ""));
		birthInput = (EditText)findViewById(R.id.birthday);
		
		// The substring calls below need the stored value to hold three hyphen-separated parts
		// followed by a space, e.g. "5-3-1990 00:00". Without the space or the hyphens, indexOf
		// returns -1 and substring throws.
		String birth = getSharedPreferences("ellator_preference", Context.MODE_PRIVATE).getString("birth", "");
		if (birth != null && !"".equals(birth.trim())) {
			// Traced with "5-3-1990 00:00": str is "5-3-1990", str1 is "3-1990", year is "1990",
			// month is "3" and day is "5".
			String str = birth.substring(0, birth.indexOf(" "));
			String str1 = str.substring(str.indexOf("-")+1);
			String year = str1.substring(str1.indexOf("-")+1);
			String month = str1.substring(0, str1.indexOf("-"));
			String day = str.substring(0, str.indexOf("-"));
			// A month below 10 gets a leading zero, and so does year when its own value is below
			// 10, so "3" becomes "03" and "1990" stays as it is. If a part is not a number, the
			// exception is printed and the parts not yet padded are used as they are.
			try {
				int d = Integer.parseInt(year);
				int m = Integer.parseInt(month);
				if (m < 10) {
					month = "0"+month;
				}
				if (d < 10) {
					year = "0"+year;
				}
			} catch(NumberFormatException e){   
		        e.printStackTrace();
		    }
			
			Logger.debug("dev", "birthStr===>"+str);
			Logger.debug("dev", "str1===>"+str1);
			Logger.debug("dev", "str2===>"+year);
			Logger.debug("dev", "str3===>"+day);
			Logger.debug("dev", "str4===>"+month);
			// The parts are joined with no separator in day, month, year order, so the example
			// shows "5031990".
			birthInput.setText(day+month+year);
		}
		submitButton = (Button)findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestHelper.onPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Runs on every return to the foreground, after the init and prepare calls made in
        // onCreate.
        sessionTracker.resume();
        sessionTracker.refresh();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 crops the image URI returned in data. Code 2 crops the fixed ellator.jpg file in
		// external storage. Code 3 is the crop result requested by cropImage.
		switch (requestCode) {
		case 1:
			cropImage(data.getData());
			break;
		case 2:
			cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+ "/ellator.jpg")));
			break;
		case 3:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The "data" extra carries the bitmap because cropImage sets return-data to
					// true. It replaces the image resource set in onCreate.
					Bitmap bitmap = (Bitmap)bundle.getParcelable("data");
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					avatarView.setImageDrawable(drawable);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Requests a square 150 by 150 crop of the given image through the CROP intent action. Because
	 * return-data is true, the cropped bitmap comes back in the result extras, and request code 3
	 * routes it to the matching case in onActivityResult.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是裁剪框宽高的比例 
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back_button || id == R.id.center_left_layout) {
			finish();
		} else if (id == R.id.changeBoundPhone) {
			Intent changePhoneIntent = new Intent().setClass(PersonalInfoMaintainActivity.this, ChangePhoneNumActivity.class);
			startActivity(changePhoneIntent);
		} else if (id == R.id.updateImg) {
				if (avatarDialog == null) {
					avatarDialog = new AlertDialog.Builder(this).setTitle(R.string.select_headimage)
							.setView(avatarPickerView).create();
				}
				avatarDialog.show();
		} else if (id == R.id.changePwdBtn) {
			Intent changePwdIntent = new Intent().setClass(PersonalInfoMaintainActivity.this, ChangePwdActivity.class);
			startActivity(changePwdIntent);
		} else if (id == R.id.submit) {
			// Validation stops at the first failure and shows a single toast. The nickname must be
			// non-blank, then the email must be non-blank and contain '@', so "a@" passes. The
			// birthday is sent as typed, even when empty.
			nickNameText = nickNameInput.getText().toString();
			emailText = emailInput.getText().toString();
			birthText = birthInput.getText().toString();
			int userId = AppSession.getUserId(this);
			if (nickNameText == null || "".equals(nickNameText.trim())) {
				Toast.makeText(this, R.string.input_nickname, Toast.LENGTH_SHORT).show();
			} else if (emailText == null || "".equals(emailText.trim()) || !emailText.contains("@")) {
				Toast.makeText(this, R.string.email_error, Toast.LENGTH_SHORT).show();
			} else {
				Logger.debug("dev", "imageNo===>"+imageNo);
				// Sex is read from preferences, with 2 as the fallback. The progress dialog is
				// given the task and shown before start(), so it is already on screen while the
				// task runs.
				updateTask = new UpdateUserInfoTask(userId,imageNo,nickNameText,emailText,birthText,getSharedPreferences("ellator_preference", Context.MODE_PRIVATE).getInt("sex",2),this);
				progressDialog = DialogUtil.showProgress(this, getResources().getString(R.string.submit_hint),getResources().getString(R.string.post_tip_simple),updateTask);
				updateTask.start();
			}
			
		} else if (id == R.id.middle_inclined_textview || id == R.id.middle_upcoming) {
			startActivity(new Intent().setClass(this, UpcomingPageActivity.class));
			
		}
	}

	@Override
	public void onTaskResult(Object response) {
		// A code of "0" means success and closes the activity. Any other code shows the server's
		// message and leaves the form open for another try.
		ApiResponse result = (ApiResponse)response;
		if ("0".equals(result.code)) {
			Toast.makeText(this, R.string.modify_success, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void dismissProgressDialog() {
		// progressDialog stays null until the first submit, so this callback may find no dialog at
		// all.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
