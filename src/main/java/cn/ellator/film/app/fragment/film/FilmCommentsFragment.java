/*
 * Lists a film's reviews page by page and lets a logged-in user post one. onCreate reads the film
 * from the "film" argument and builds two actions: ReviewsAction fetches pages and reports to this
 * fragment's pageHandler, and the submit action reports to mSubmitReviewsHandler. Each fetched
 * review becomes one inflated view in mContentLayout, and a shared spinner and a "加载更多" text view
 * are attached and detached around each request according to curPageNum and pageCount. A
 * successful post collapses the input area, drops the cached first page and reloads it with
 * isNeedClearOldComment set, so the list is rebuilt instead of appended to.
 */
package cn.ellator.film.app.fragment.film;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.MFNoBodyAction;
import cn.ellator.film.action.business.ReviewsAction;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.content.message.business.ReviewsListMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.ImageUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.dialog.FaceDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 将影评评论独立为一个Fragment
 * 
 */

public class FilmCommentsFragment extends MFBaseFragment 
	implements RatingBar.OnRatingBarChangeListener, View.OnFocusChangeListener, View.OnClickListener
		, PageDataHandler<ReviewsListMsg> {
	/**
	 * 用户评分对应的文字描述
	 * | 操作类型  | 只读
	 * | 默认值    | ["较差","不怎么样","一般","不错","很棒"]
	 */
	private static final String[] RATE = {"较差","不怎么样","一般","不错","很棒"};

	/**
	 * 电影No(编码); 作为获取评论列表的必要参数
	 * | 键 名  		|电影No(编码)
	 * | 键 值  		|电影No(编码)
	 * | 操作类型  	|不创建、不保存、不修改、只读
	 * | 默认值    	|默认值null
	 */
	private String filmNo;

	/**
	 * 电影名称，用于生成提交评论的标题
	 * | 键 名  		|电影名称
	 * | 键 值  		|电影名称
	 * | 操作类型  	|不创建、不保存、不修改、只读
	 * | 默认值    	|默认值null
	 */
	private String filmName;

	/**
	 * 指定评论是由谁提交的 
	 * | 键 名  		| 用户ID
	 * | 键 值  		| userId
	 * | 操作类型  	| 动态
	 * | 默认值    	| 无
	 */
	private String userId;
	
	/**
	 * 用户输入评论的编辑框
	 * 编辑框的状态是被控制的――具体的详细说明，详见 onFocusChange(View, boolean)
	 * | 键 名  		| 编辑框
	 * | 键 值  		| 用户输入的评论内容
	 * | 操作类型  		| 创建、动态
	 * | 默认值    		| 空
	 */
	private EditText inputComment;
	
	/**
	 * Holds the review views, the spinner and the "more" view in display order; all of its
	 * children are added or removed at run time.
	 */
	private LinearLayout mContentLayout;
	
	/**
	 * Fetches review pages; results arrive in pageHandler with tradeId R.string.getFilmReviews.
	 */
	private ReviewsAction mReviewsAction;
	/**
	 * Posts a new review; its result goes to mSubmitReviewsHandler, not to this fragment's
	 * pageHandler.
	 */
	private MFNoBodyAction mSubmitReviewsAction;
	/**
	 * Created lazily by addProgressBar and reused; removed again once a page result arrives.
	 */
	private ProgressBar mProgressBar;
	/**
	 * 提交新增评论的按钮
	 * | 键 名  		| 提交新增评论的按钮
	 * | 键 值  		| 提交新增评论的按钮
	 * | 操作类型  		| 创建、动态
	 * | 默认值    		| 隐藏
	 */
	private Button submit_btn;
	
	/**
	 * 底部的加载更多
	 */
	private TextView mMore;
	
	/**
	 * 包含对本次用户的评分，该对象仅在激活FOCUS的状态下呈现可视性，否则其为隐藏的
	 * | 键 名  		| 用户评分显示控制器
	 * | 键 值  		| 评分
	 * | 操作类型  		| 创建、动态
	 * | 默认值    		| 隐藏
	 */
	private RatingBar filmScore_rb;
	
	/**
	 * 显示用户的评分
	 * 以文字进行显示
	 * | 键 名  		| 用户评分
	 * | 键 值  		| 用户评分
	 * | 操作类型  		| 动态
	 */
	private TextView filmComment_tv;
	
	/**
	 * 输入框旁的图标，输入框获得焦点时隐藏
	 * | 操作类型  		| 创建、动态
	 */
	private ImageView inputComment_img;
	
	private RelativeLayout comment_layout;
	
	/**
	 * Kept with the spinner so every re-add places it the same way: 60 by 60, centred, with a 15
	 * top margin.
	 */
	private LinearLayout.LayoutParams ll;
	
	/**
	 * 加载更多的监听，加载下一页评论
	 */
	private View.OnClickListener mMoreListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Swaps the "more" view for the spinner while the next page loads; pageHandler
			// restores it if the request fails and pages remain.
			mContentLayout.removeView(mMore);
			addProgressBar();
			// Clearing the flag makes showReviews append the next page below the reviews already
			// shown.
			isNeedClearOldComment = false;
			mReviewsAction.getFilmReviews(filmNo, pageCommentsCount,curPageNum+1, 
					false);
		}
	};
	
	/**
	 * When true, showReviews removes every child before adding the page; set after a successful
	 * post so the reloaded first page replaces the old list.
	 */
	private boolean isNeedClearOldComment = false;
	
	
	/**
	 * 初始化页面，在处于该状态时，后台的 Action 也发生初始化操作
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/********* 读取指定的影片 ************/
		Film film = (Film) getArguments().getSerializable("film");
		// Expects the "film" argument to be present; both values feed every review request and the
		// submitted title.
		filmNo = film.getFilmNo();
		filmName = film.getcName();
		/************************************** */
		
		/*************** 实例 Action *****************/
		mReviewsAction = new ReviewsAction(mBaseActivity, this);
		mSubmitReviewsAction = new MFNoBodyAction(mBaseActivity, mSubmitReviewsHandler);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_film_detail_comments, container, false);
		
		init(root);
		//重置当前页码
		curPageNum = 0;
		// Together with the page reset, this makes onActivityCreated treat a newly created view as
		// having nothing loaded.
		pageCount = -1;
		return root;
	}
	
	
	/**
	 * 首次进入时显示加载动画并加载第一页评论
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After onCreateView has reset the page to 0 and the count to -1, this shows the spinner
		// and requests page 1.
		if (curPageNum == 0 && pageCount == -1) {
			addProgressBar();
			mReviewsAction.getFilmReviews(filmNo, pageCommentsCount, 1, false);
		}
	}
	
	/*
	 * 从SharePreference中获取登录后存储的用户ID，用户信息存在即可评论
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Read on each resume, so a user who returns from the login page can post without
		// reopening the screen; null or empty means not logged in.
		userId = ShareUtil.getString(getActivity(), "ellator_userId", null);
	}
	
	/**
	 * 页面初始化，获取控件并设置监听
	 */
	private void init(View headView){
		comment_layout 	= (RelativeLayout) headView.findViewById(R.id.comment_layout);
		filmComment_tv 	= (TextView) headView.findViewById(R.id.film_comment_text);
		filmScore_rb 	= (RatingBar) headView.findViewById(R.id.film_rating_bar);
		inputComment_img= (ImageView) headView.findViewById(R.id.input_comment_img);
		submit_btn 		= (Button) headView.findViewById(R.id.submit_comment);
		inputComment	= (EditText)	headView.findViewById(R.id.input_comment_text);
		mContentLayout = (LinearLayout) headView.findViewById(R.id.film_comment_content);
		
		inputComment.setOnFocusChangeListener(this);
		filmScore_rb.setOnRatingBarChangeListener(this);
		submit_btn.setOnClickListener(this);
	}
	
	/**
	 * Page index last returned by the server; 0 means none loaded yet.
	 */
	private int curPageNum = 0;
	/**
	 * Total pages reported by the server, -1 until the first page arrives; "more" is offered only
	 * while curPageNum is below it.
	 */
	private int pageCount = -1;
	/**
	 * Page size sent with every request and used in the cache key cleared after posting.
	 */
	private int pageCommentsCount = 10;

	/**
	 * 用户指定评分的监听器
	 */
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser){
		// Maps whole stars minus one to a RATE entry, clamped at zero: 3.5 stars gives index 2,
		// "一般", and 0 or 0.5 stars give "较差".
		int rate = ((int)rating) -1;
		if(rate<0) rate = 0;
		filmComment_tv.setText(RATE[rate]);
	}

	/**
	 * 获得焦点时展开评论输入区域
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			filmComment_tv.setVisibility(View.VISIBLE);
			filmScore_rb.setVisibility(View.VISIBLE);
			inputComment_img.setVisibility(View.GONE);
			submit_btn.setVisibility(View.VISIBLE);
			
			// Grows the box to 64dp with the text at the top; hideInput shrinks it back to 35dp.
			ViewGroup.LayoutParams lp = inputComment.getLayoutParams();
			lp.height = MobileUtil.dip2px(getActivity(), 64);
			inputComment.setGravity(Gravity.TOP);
			
			inputComment.setPadding(inputComment.getPaddingLeft(),MobileUtil.dip2px(getActivity(), 7),
					inputComment.getPaddingRight(),
					inputComment.getPaddingBottom());
		}
	}

	/**
	 * 允许控制的组件
	 * | R.id.submit_comment 		提交评论
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_comment:
			
			// Without a stored user ID, the login page opens and nothing is submitted.
			if(userId == null || "".equals(userId)){
				enterLoginPage();
				return;
			}
			
			String comment = inputComment.getText().toString();	
			// Text under five characters gets an inline error and no request is sent.
			if(comment == null || comment.length()<5){
				inputComment.setError("评论不能少于5个字!");
				return;
			}
			
			//提交评论
			mBaseActivity.showProgressDialog();
			// Stars are doubled for the server score, so 4 stars is sent as 8; the list halves it
			// back for display.
			mSubmitReviewsAction.submitReview(userId, 1,
					filmNo, 
					filmName+"的影评", 
					comment, 
					filmScore_rb.getRating()*2);
			MobclickAgent.onEvent(getActivity(), "SubmitCommentId");
			
			break;
		default:
			break;
		}
		
	}
	
	private void enterLoginPage() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginAndRegisterActivity.class);
		getActivity().startActivity(intent);
	}
	
	/**
	 * 获取信息
	 */
	@Override
	public void pageHandler(int tradeId, int state, ReviewsListMsg data) {
		// Only a successful review fetch updates the page counters. Any other result just removes
		// the spinner and, if pages remain, restores "more", so the retry asks for the same next
		// page.
		if (tradeId == R.string.getFilmReviews && state == 0) {
			curPageNum=data.getBody().getPageIdx();
			pageCount=data.getBody().getPageCount();
			showReviews(data);
		} else {
			mContentLayout.removeView(mProgressBar);
			if(curPageNum<pageCount)addMore();
		}
	}
	
	/**
	 * 显示新增的影评
	 * @param data
	 */
	private void showReviews(ReviewsListMsg data) {
		if(data!=null&&data.getBody()!=null){
			mContentLayout.removeView(mProgressBar);
			if(isNeedClearOldComment){
				mContentLayout.removeAllViews();
			}
			// Each review gets its own inflated view, appended after whatever the layout still
			// holds.
			for(int i=0;i<data.getBody().getReviews().size();i++){
				mContentLayout.addView(createReviewView(data.getBody().getReviews().get(i)));
			}
			// For example, page 1 of 3 re-adds "more", while page 3 of 3 leaves it off.
			if(curPageNum<pageCount)addMore();  
		}
	}
	
	/**
	 * 显示“加载更多”
	 */
	private void addMore(){
		// Created once and reused; the parent check keeps it from being added twice, which a
		// ViewGroup would reject.
		if(mMore==null){
			mMore=new TextView(getActivity());
			mMore.setTextColor(Color.parseColor("#000000"));
			mMore.setText("加载更多");
			mMore.setOnClickListener(mMoreListener);
		}
		if(mMore.getParent()==null){
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity=Gravity.CENTER;
			params.topMargin=25;
			params.bottomMargin=25;
			mContentLayout.addView(mMore,params);
		}
	}
	
	/**
	 * 加载中动画
	 */
	private void addProgressBar(){
		// The first call creates the spinner and adds it, so the parent check then skips; later
		// calls re-add it only after removeView or removeAllViews has detached it.
		if (mProgressBar == null) {
			mProgressBar = new ProgressBar(getActivity());
			ll = new LinearLayout.LayoutParams(60, 60);
			ll.gravity = Gravity.CENTER;
			ll.topMargin = 15;
			mContentLayout.addView(mProgressBar, ll);
		}
		if(mProgressBar.getParent()==null){
			mContentLayout.addView(mProgressBar, ll);
		}
	}
	
	private void hideInput(){
		filmComment_tv.setVisibility(View.GONE);
		filmScore_rb.setVisibility(View.GONE);
		inputComment_img.setVisibility(View.VISIBLE);
		
		// Returns the input area to its collapsed look: 35dp tall, label and rating hidden, icon
		// shown and no submit button.
		ViewGroup.LayoutParams lp = inputComment.getLayoutParams();
		lp.height = MobileUtil.dip2px(getActivity(), 35);
		inputComment.setGravity(Gravity.TOP);
		
		inputComment.setPadding(inputComment.getPaddingLeft(),MobileUtil.dip2px(getActivity(), 7),
				inputComment.getPaddingRight(),
				inputComment.getPaddingBottom());
		
		submit_btn.setVisibility(View.GONE);
	}
	
	/**
	 * 提交评论后的响应器，主要目标是回收评论中输入的信息
	 */
	private PageDataHandler<String> mSubmitReviewsHandler = new PageDataHandler<String>(){

		@Override
		public void pageHandler(int tradeId, int state, String data) {
			if(tradeId == R.string.submitReview && state==0){
				//--将该返回值通过Toast显示
				DialogUtil.showToastMsg(getActivity(), "评论成功!");
				
				//--清空EditText的内容
				inputComment.setText("");
				//--使输入框失去焦点
				comment_layout.setFocusable(true);
				// A focusable outer layout gives focus somewhere to go when the edit box clears
				// it, so the box does not regain focus and expand again through onFocusChange.
				comment_layout.setFocusableInTouchMode(true);
				inputComment.clearFocus();
				
				hideInput();

				// Uses the same three keys as the first-page request, so its cached result is
				// dropped and the reload fetches the new review.
				HashMap<String, String> params = new HashMap<String, String>(3);
				params.put("filmNo",filmNo);
				params.put("numPerPage", String.valueOf(pageCommentsCount));
				params.put("pageIdx", String.valueOf(1));
				MFDataCache.clear(R.string.getFilmReviews, params);
				
				mReviewsAction.getFilmReviews(filmNo, pageCommentsCount, 1,false);
				isNeedClearOldComment = true;
			}			
		}
		
	};
	
	private View createReviewView(ReviewsListMsg.Reviews review){
		//加载评论评分页面数据
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.ellator_movie_film_detail_one_comment_item, null);
		
		//实例化控件
		TextView commentContnt_tv 	= (TextView)root.findViewById(R.id.comment_content);
		TextView nickName_tv 		= (TextView)root.findViewById(R.id.nick_name);
		TextView commentTime_tv 		= (TextView)root.findViewById(R.id.comment_time);
		RatingBar commentScore_rb 	= (RatingBar)root.findViewById(R.id.user_comment_score);
		ImageView icon = (ImageView)root.findViewById(R.id.icon);
		
		//判断评论者是否自定义了头像
		if (review.getImageNo() > 0){
			// Picks the face the same way as a single comment item, but custom faces are drawn
			// with rounded corners and the default face is drawn as is.
			Bitmap bitmap = getBitmapById(
					FaceDialog.FACES[review.getImageNo() % FaceDialog.FACES.length]);
			icon.setImageBitmap(ImageUtil.getRoundConerBitmap(bitmap));
		} else {
			Bitmap bitmap = getBitmapById(R.drawable.ellator_movie_default_face);
			icon.setImageBitmap(bitmap);
		}
		
		//设置评论内容
		commentContnt_tv.setText(review.getContent());
		
		//显示评论者名称
		if (review.getUsername()==null
				|| "".equals(review.getUsername())) nickName_tv.setText("匿名用户");
		else nickName_tv.setText(review.getUsername());
		
		//显示评论日期
		int index=review.getDatetime().indexOf(" ");
		// Keeps only the part before the first space, with slashes turned into dashes; the value
		// must contain a space.
		commentTime_tv.setText(review.getDatetime().substring(0, index).replace("/", "-"));
		
		//显示评论评分
		int score = (int) review.getScore();
		// The score is cut to an int before halving, so 7 becomes 3 whole stars here.
		commentScore_rb.setRating(score / 2);
		
		return root;
		
	}
	
	private Bitmap getBitmapById(int resourceId){
		Drawable drawable = getActivity().getResources().getDrawable(resourceId);
		// Expects the resource to be a bitmap drawable, since the cast fails for any other
		// drawable type.
		return ((BitmapDrawable)drawable).getBitmap();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(inputComment!=null) inputComment.setText("");
		// Detaches the spinner and "more" view from the old layout, so their parent is null and
		// they can be added to the next view's layout.
		mContentLayout.removeAllViews();
	}
}
