/*
 * Lists member comments for a film or for the current cinema, and lets a logged-in user rate and
 * post a new one. onCreate reads "commentsType", adds a header holding the rating bar and input
 * and a "load more" footer to the list, then starts the first page request. Every task reports
 * back through onResult or onError. A CommentsResponse page either replaces the list, when
 * reloading was set by a submit, or is appended to it. A successful FilmResult from a submit
 * starts a fresh request for page 1 of the same kind. The shared comments list backs the adapter,
 * so appending to it and calling notifyDataSetChanged updates the view.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.adapter.CommentAdapter;
import cn.ellator.film.model.CommentsResponse;
import cn.ellator.film.model.FilmResult;
import cn.ellator.film.task.CinemaCommentTask;
import cn.ellator.film.task.FilmCommentTask;
import cn.ellator.film.task.RequestCallback;
import cn.ellator.film.task.SubmitCommentTask;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员评论页
 */
public class MemberCommentsActivity extends Activity implements
    View.OnClickListener, RequestCallback {

  private PageTracker tracker;
  /** 标题 */
  private TextView titleView;
  /** 返回按钮 */
  private Button backButton;
  /** 取消 */
  private InclinedTextView cancelText;
  /** 取消 */
  private RelativeLayout closeLayout;
  /** 头部布局 */
  private RelativeLayout headerLayout;
  /** 根布局 */
  private RelativeLayout rootLayout;
  /** 布局展开器 */
  private LayoutInflater inflater;
  /**
   * Shows the header, the comments and, depending on page state, either the load-more or the
   * loading footer.
   */
  ListView commentList;
  /** 评论数据 */
  private CommentAdapter commentAdapter;
  /** 加载评论数据 */
  FilmCommentTask filmCommentTask;
  /** 加载对话框 */
  private ProgressDialog progressDialog;
  /** 评论输入框 */
  private EditText commentInput;
  /** 提交按钮 */
  private Button submitButton;
  /** 清空按钮 */
  private Button clearButton;
  /** 提交评论 */
  private SubmitCommentTask submitTask;
  /** 评分 */
  private RatingBar ratingBar;
  /** 提交评论返回信息 */
  private FilmResult filmResult;
  /** 加载更多底部布局 */
  RelativeLayout loadingFooter;
  /** 点击加载更多底部布局 */
  RelativeLayout moreFooter;
  /** 当前页 */
  int currentPage;
  /** 总页数 */
  private int totalPages;
  /** 当前页评论 */
  private List pageComments;
  /** 评论列表返回信息 */
  private CommentsResponse commentsResponse;
  /** 影院列表 评论还是 给影片评论 */
  String commentsType;
  /** 获取影院评论 */
  CinemaCommentTask cinemaTask;
  /** 页面传过来的Intent */
  private Intent intent;
  /** 影片编号 */
  String filmNo;
  /** 背景图片 */
  private Bitmap background;

  /**
   * Backing list handed to every CommentAdapter built here. It starts non-null, so the adapter in
   * onCreate is always created.
   */
  private List comments = new ArrayList();  
  /** 是否重新加载数据 */
  boolean reloading = false;

  /**
   * 给影片评论请求错误 捕捉并且执行相应的事件
   */
  @Override
  public final void onError() {
    // The dialog may be null when the request had none, and it may already be hidden.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // The loading footer is removed on every error, but the more footer and the failure toast only
    // when neither reply field holds a reply.
    commentList.removeFooterView(loadingFooter);
    if (filmResult == null && commentsResponse == null) {
      commentList.removeFooterView(moreFooter);
      Toast.makeText(
          MemberCommentsActivity.this, R.string.access_faild, Toast.LENGTH_SHORT)
          .show();
    }
    // onError ends every request, so clearing the replies here lets a later failure show.
    filmResult = null;
    commentsResponse = null;
  }

  /**
   * 给影片评论的请求返回结果 并且执行相应的时间
   */
  @Override
  @SuppressWarnings("unchecked")
  public final void onResult(Object result) {
    if (result instanceof CommentsResponse) {
      commentsResponse = (CommentsResponse) result;
      // Code "0" means success; any other code removes the more footer and shows the server
      // message instead.
      if ("0".equals(commentsResponse.status.code)) {
        LogUtil.debug("filmlog", "flag===>" + reloading);
        if (reloading) {
          // The contents are replaced in place, a fresh adapter is built on the same list, and the
          // page resets to 1. The more footer is removed first and re-added only when pageCount is
          // above 1, so it is never attached twice.
          pageComments = commentsResponse.comments;
          comments.clear();
          comments.addAll(pageComments);
          commentAdapter = new CommentAdapter(this, comments);
          commentList.setAdapter(commentAdapter);
          currentPage = 1;
          reloading = false;
          commentList.removeFooterView(moreFooter);
          if (commentsResponse.pageCount > 1) {
            commentList.addFooterView(moreFooter);
          }
        } else {
          // 如果当前页是最后一页则隐藏加载更多按钮
          if (currentPage == commentsResponse.pageCount) {
            commentList.removeFooterView(moreFooter);
          }
          // 如果当前页是0条评论数则隐藏加载更多按钮
          if (commentsResponse.comments.size() <= 0) {
            commentList.removeFooterView(moreFooter);
          }
          // 隐藏加载中的进度条
          commentList.removeFooterView(loadingFooter);
          // 显示加载更多按钮
          if (currentPage < totalPages) {
            // totalPages is compared before the next line updates it. On the first page, for
            // example, currentPage 1 < totalPages 0 is false, so the footer is not added again
            // here. The footer attached in onCreate stays unless one of the removals above ran:
            // with pageCount 3 and comments present, neither does.
            commentList.addFooterView(moreFooter);
          }
          totalPages = commentsResponse.pageCount;
          pageComments = commentsResponse.comments;
          comments.addAll(pageComments);
          commentAdapter.notifyDataSetChanged();
        }
        // Clearing focus and then making the input focusable again drops the cursor after a load
        // but keeps the field tappable.
        commentInput.clearFocus();
        commentInput.setFocusable(true);
      } else {
        commentList.removeFooterView(moreFooter);
        Toast.makeText(this, commentsResponse.status.message, Toast.LENGTH_SHORT).show();
      }
    } else if (result instanceof FilmResult) {
      // After a successful post the same kind of list is requested again from page 1. Because
      // onClick already set reloading, that reply replaces the list.
      filmResult = (FilmResult) result;
      if ("0".equals(filmResult.status.code)) {
        // 是给影片评论
        if (commentsType.equals("film")) {
          // 重新加载影片评论
          filmCommentTask = new FilmCommentTask(filmNo, 1, this);
          filmCommentTask.start();
        } else {
          // 重新加载影院评论
          cinemaTask = new CinemaCommentTask(
              AppContext.getInstance().getCinemaNo(), 1, this);
          cinemaTask.start();
        }
      } else {
        Toast.makeText(this, filmResult.status.message, Toast.LENGTH_SHORT).show();
      }
    }

  }

  /**
   * 点击事件
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_button:
        this.finish();
        break;
      case R.id.back_button_area:
        this.finish();
        break;
      case R.id.close:
        this.finish();
        break;
      case R.id.top_menu_cancel:
        this.finish();
        break;
      case R.id.top_menu_submit:
        // -1 means no user is logged in; the login page is opened and nothing is posted.
        if (AppSession.getUserId(this) == -1) {
          if ("ellator".equals("library")) {
            startActivity(new Intent().setClass(
                MemberCommentsActivity.this,
                LoginLibraryActivity.class));
          } else {
            startActivity(new Intent().setClass(
                MemberCommentsActivity.this,
                LoginPageActivity.class));
          }
        } else if (ratingBar.getRating() <= 0) {
          Toast.makeText(this, R.string.post_no_rate, Toast.LENGTH_SHORT)
              .show();
        } else if (commentInput.getText().toString().length() < 5) {
          Toast.makeText(
              this, R.string.enter_comments_not_enough, Toast.LENGTH_SHORT)
              .show();
        } else {
          if (commentsType.equals("film")) {
            // Type 1 is a film comment keyed by filmNo, and type 2 a cinema comment keyed by the
            // current cinema number. The star rating is doubled, so 3.5 stars is sent as 7.0.
            submitTask = new SubmitCommentTask(
                AppSession.getUserId(MemberCommentsActivity.this),
                filmNo,
                "",
                commentInput.getText().toString(),
                1,
                ratingBar.getRating() * 2,
                this);

            // The dialog is bound to the task. The input is cleared only after its text has been
            // passed to the task's constructor.
            progressDialog = DialogUtil.showProgressDialog(
                MemberCommentsActivity.this,
                this.getResources().getString(R.string.loading_title),
                this.getResources().getString(R.string.loading_message),
                submitTask);
            submitTask.start();
            commentInput.setText("");
          } else {
            submitTask = new SubmitCommentTask(
                AppSession.getUserId(MemberCommentsActivity.this),
                AppContext.getInstance().getCinemaNo(),
                "",
                commentInput.getText().toString(),
                2,
                ratingBar.getRating() * 2,
                this);

            progressDialog = DialogUtil.showProgressDialog(
                MemberCommentsActivity.this,
                this.getResources().getString(R.string.loading_title),
                this.getResources().getString(R.string.loading_message),
                submitTask);
            submitTask.start();
            commentInput.setText("");
          }
          // Set on both submit paths, so the reply that follows a successful post replaces the
          // list rather than extending it.
          this.reloading = true;
        }
        break;
      case R.id.clear:
        commentInput.setText("");
        break;
      default:
    }
  }

  /**
   * 生命周期
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.member_comments_page);
    tracker = new PageTracker(this);
    tracker.start();
    // The extra must be present, since equals is called on it; a missing "commentsType" throws
    // here.
    commentsType = this.getIntent().getStringExtra("commentsType");

    titleView = (TextView) findViewById(R.id.title_text);
    // 点给影片评论
    if (commentsType.equals("film")) {
      titleView.setText(R.string.member_comments);
    } else {
      titleView.setText(R.string.cinema_comments);
    }

    backButton = (Button) findViewById(R.id.back_button);
    // The back button is hidden; the cancel text and close area remain the ways to leave.
    backButton.setVisibility(android.view.View.GONE);
    backButton.setOnClickListener(this);

    cancelText = (InclinedTextView) findViewById(R.id.top_menu_cancel);
    // 点给影片评论
    if (commentsType.equals("film")) {
      cancelText.setText(R.string.member_comments_cancel);
    } else {
      cancelText.setText(R.string.error_detail_cancel);
    }
    cancelText.setOnClickListener(this);
    closeLayout = (RelativeLayout) findViewById(R.id.close);
    closeLayout.setOnClickListener(this);

    inflater = LayoutInflater.from(this);
    intent = getIntent();
    commentsType = intent.getStringExtra("commentsType");

    rootLayout = (RelativeLayout) findViewById(R.id.watched_film_layout);
    // 头部布局
    headerLayout = (RelativeLayout) inflater
        .inflate(R.layout.member_comments_header, null);
    // 正在加载布局
    loadingFooter = (RelativeLayout) inflater
        .inflate(R.layout.footer_loading, null);
    // 点击加载更多布局
    moreFooter = (RelativeLayout) inflater
        .inflate(R.layout.footer_more, null);

    // 评论头部评分条
    ratingBar = (RatingBar) headerLayout.findViewById(R.id.rating_bar);
    // 评论头部评论输入框
    commentInput = (EditText) headerLayout.findViewById(R.id.comment_input);
    // 评论头部评论清空按钮
    clearButton = (Button) headerLayout.findViewById(R.id.clear);
    clearButton.setOnClickListener(this);
    // 评论头部提交评论按钮
    submitButton = (Button) headerLayout.findViewById(R.id.top_menu_submit);
    submitButton.setOnClickListener(this);

    // 底部点击加载更多
    moreFooter.setOnClickListener(new LoadMoreListener(this));
    commentList = (ListView) findViewById(R.id.watched_film_list);

    // 添加头部评论输入框
    commentList.addHeaderView(headerLayout);
    // 添加底部点击加载更多
    commentList.addFooterView(moreFooter);
    // 如果评论不为空
    if (comments != null) {
      // 评论适配器
      commentAdapter = new CommentAdapter(this, comments);
      commentList.setAdapter(commentAdapter); // 影片评论列表
    }

    // 给影片评论
    if (commentsType.equals("film")) {
      filmNo = this.getIntent().getStringExtra("filmNo");
      // For film comments "filmType" must also be present. "upComing" picks the upcoming
      // background and anything else the current one; a null bitmap falls back to the default
      // drawable.
      if (intent.getStringExtra("filmType").equals("upComing")) {
        background = AppContext.getInstance().getUpcomingBackground();
        if (background != null) {
          rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
        } else {
          rootLayout.setBackgroundResource(R.drawable.moper_bg_default);
        }
      } else {
        background = AppContext.getInstance().getCurrentBackground();
        if (background != null) {
          rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
        } else {
          rootLayout.setBackgroundResource(R.drawable.moper_bg_default);
        }
      }
      currentPage = 1;
      LogUtil.debug("filmlog", "filmNo===>" + filmNo);
      // 得到评论首页的数据
      filmCommentTask = new FilmCommentTask(filmNo, currentPage, this);
      progressDialog = DialogUtil.showProgressDialog(this, this.getResources().getString(
          R.string.loading_title), this.getResources().getString(
          R.string.loading_message), filmCommentTask);
      filmCommentTask.start();
    } else if (commentsType.equals("cinema")) {
      currentPage = 1;
      cinemaTask = new CinemaCommentTask(AppContext.getInstance()
          .getCinemaNo(), currentPage, this);
      progressDialog = DialogUtil.showProgressDialog(this, this.getResources().getString(
          R.string.loading_title), this.getResources().getString(
          R.string.loading_message), cinemaTask);
      cinemaTask.start();
    }
  }

  /**
   * 页面销毁事件
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    tracker.stop();
  }

}
