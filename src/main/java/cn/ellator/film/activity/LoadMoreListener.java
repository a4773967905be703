/*
 * Loads the next page of comments. After the footer swap and the page step, commentsType picks
 * which task runs.
 */
package cn.ellator.film.activity;

import android.view.View;

import cn.ellator.film.AppContext;
import cn.ellator.film.task.CinemaCommentTask;
import cn.ellator.film.task.FilmCommentTask;

/**
 * 会员评论: 点 "加载更多" 取下一页评论, 加载时显示加载中的底栏.
 */
public class LoadMoreListener implements View.OnClickListener {
	private final MemberCommentsActivity activity;

	public LoadMoreListener(MemberCommentsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.commentList.removeFooterView(activity.moreFooter);
		activity.commentList.addFooterView(activity.loadingFooter);
		activity.currentPage++;
		// Only the exact value "film" loads comments on activity.filmNo. Any other value, null
		// included, loads comments on the cinema held in AppContext.
		if ("film".equals(activity.commentsType)) {
			activity.filmCommentTask = new FilmCommentTask(activity.filmNo, activity.currentPage, activity);
			activity.filmCommentTask.start();
		} else {
			activity.cinemaTask = new CinemaCommentTask(AppContext.getInstance().getCinemaNo(),
					activity.currentPage, activity);
			activity.cinemaTask.start();
		}
	}
}
