/*
 * Shows one review in a single item view. newInstance stores the review in the arguments under
 * "reviews", onCreate reads it back into a field, and onCreateView inflates the item layout and
 * fills the avatar, text, author, time and stars from that field, so the fragment must be built
 * through newInstance or given the same argument key.
 */
package cn.ellator.film.app.fragment.film;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.message.business.ReviewsListMsg;
import cn.ellator.film.widget.dialog.FaceDialog;

/**
 * 影片详情中的网友影评
 */
public class FilmCommentItemFragment extends MFBaseFragment {

	/**
	 * 显示实际内容
	 */
	TextView commentContnt_tv;
	
	/**
	 * 显示用户昵称
	 */
	TextView nickName_tv;
	
	/**
	 * 显示评论发表时间
	 */
	TextView commentTime_tv;
	
	/**
	 * 显示用户评分
	 */
	RatingBar commentScore_rb;
	
	private ImageView icon;
	
	/**
	 * Set in onCreate from the arguments; onCreateView uses it without a null check.
	 */
	private ReviewsListMsg.Reviews review;
	
	public static FilmCommentItemFragment newInstance(
			ReviewsListMsg.Reviews reviews) {
		FilmCommentItemFragment f;
		
		f = new FilmCommentItemFragment();
		Bundle args = new Bundle();
		args.putSerializable("reviews", reviews);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		review = (ReviewsListMsg.Reviews)getArguments().get("reviews");
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//获取指定的布局
		View root = inflater.inflate(R.layout.ellator_movie_film_detail_one_comment_item, null);
		
		//初始化控件
		commentContnt_tv 	= (TextView)root.findViewById(R.id.comment_content);
		nickName_tv 		= (TextView)root.findViewById(R.id.nick_name);
		commentTime_tv 		= (TextView)root.findViewById(R.id.comment_time);
		commentScore_rb 	= (RatingBar)root.findViewById(R.id.user_comment_score);
		icon = (ImageView)root.findViewById(R.id.icon);
		
		//判断评论者是否自定义了头像
		if (review.getImageNo() > 0){
			icon.setImageResource(
					FaceDialog.FACES[review.getImageNo() % FaceDialog.FACES.length]);
		} else {
			icon.setImageResource(R.drawable.ellator_movie_default_face);
		}
		
		//设置评论内容
		commentContnt_tv.setText(review.getContent());
		
		//显示评论者名称
		nickName_tv.setText(review.getUsername());
		
		//显示评论时间
		commentTime_tv.setText(review.getDatetime());
		
		//显示评论评分
		float score = review.getScore();
		// The score is halved for the star bar, so a score of 7 shows three and a half stars.
		commentScore_rb.setRating(score / 2);
		return root;
	}
}
