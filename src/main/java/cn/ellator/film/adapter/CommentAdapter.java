/*
 * Binds Comment entities to member_comment_item rows for a ListView. getView reuses the recycled
 * row when one is passed, otherwise inflates a new one, then writes the user name, score, time and
 * content into the row's four text views.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.Comment;

import java.util.List;

/**
 * 会员评论列表: 用户、评分、时间和内容.
 */
public class CommentAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List comments;

	public CommentAdapter(Activity activity, List comments) {
		this.inflater = LayoutInflater.from(activity);
		this.comments = comments;
	}

	public int getCount() {
		// A null list counts as zero rows, so the ListView never asks getItem or getView for a row
		// of it.
		return comments == null ? 0 : comments.size();
	}

	public Object getItem(int position) {
		return comments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.member_comment_item, parent, false);
		}
		// The list is raw, so each element is cast to Comment here; any other element type throws
		// ClassCastException.
		Comment comment = (Comment) comments.get(position);
		((TextView) view.findViewById(R.id.comment_user)).setText(comment.userName);
		((TextView) view.findViewById(R.id.comment_score)).setText(String.valueOf(comment.score));
		((TextView) view.findViewById(R.id.comment_time)).setText(comment.time);
		((TextView) view.findViewById(R.id.comment_content)).setText(comment.content);
		return view;
	}
}
