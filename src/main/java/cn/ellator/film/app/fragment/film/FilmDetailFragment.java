/*
 * Shows one film's details from the Film in the arguments. It then adds a comments child fragment
 * and asks the server for the film detail to build a stills child fragment. onCreate reads the
 * film and prepares the request action and the image options. onCreateView fills the text fields
 * straight from the Film. onActivityCreated adds the comments once and starts the request.
 * pageHandler takes the reply, copies the still picture addresses into the Film and puts a stills
 * fragment into its container.
 */
package cn.ellator.film.app.fragment.film;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.business.GetFilmDetailAction;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.content.message.cached.FilmDetailMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.MobileUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 影片详情
 * 影片资料、剧照（FilmStillsFragment，请求影片详情后显示）和影评（FilmCommentsFragment）。
 */
public class FilmDetailFragment extends MFBaseFragment implements PageDataHandler<FilmDetailMsg> {

	public static final String TAG = FilmDetailFragment.class.getSimpleName();

	/**
	 * Read once in onCreate; every later step uses it, so the arguments must carry "film".
	 */
	private Film film;
	private GetFilmDetailAction mFilmDetailAction;
	private DisplayImageOptions options;

	/**
	 * @param args 须含键"film"（Film）
	 */
	public static FilmDetailFragment newInstance(Bundle args) {
		FilmDetailFragment f = new FilmDetailFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		film = (Film) getArguments().getSerializable("film");
		mFilmDetailAction = new GetFilmDetailAction(mBaseActivity, this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ellator_movie_default_thumb_bg)
				.showImageForEmptyUri(R.drawable.ellator_movie_default_thumb_bg)
				.showImageOnFail(R.drawable.ellator_movie_default_thumb_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ellator_movie_film_detail, container, false);
		// The default thumbnail covers loading, a missing address and a failed load.
		imageLoader.displayImage(film.getThumbnail(), (ImageView) root.findViewById(R.id.film_thumbnail), options);
		((TextView) root.findViewById(R.id.film_score)).setText(film.getScore() + "分");
		((TextView) root.findViewById(R.id.film_type)).setText("类型：" + text(film.getFilmType()));
		((TextView) root.findViewById(R.id.film_director)).setText("导演：" + text(film.getDirector()));
		((TextView) root.findViewById(R.id.film_actors)).setText("主演：" + text(film.getActors()));
		((TextView) root.findViewById(R.id.film_duration)).setText("片长：" + (int) film.getDuration() + "分钟");
		((TextView) root.findViewById(R.id.film_first_date)).setText("上映：" + text(film.getFirstDate()));
		((TextView) root.findViewById(R.id.film_memo)).setText(text(film.getMemo()));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only on first creation: after re-creation the child fragment manager restores the
		// comments, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putSerializable("film", film);
			FilmCommentsFragment comments = new FilmCommentsFragment();
			comments.setArguments(args);
			getChildFragmentManager().beginTransaction()
					.add(R.id.film_comments_content, comments).commit();
		}
		// 剧照在影片详情返回后显示
		mFilmDetailAction.execute(film.getFilmNo(), MobileUtil.checkConnection(getActivity()));
	}

	/**
	 * Receives the detail reply. It returns early unless the trade is getFilmDetails, the state is
	 * 0, there is a body and the fragment is still added, since a late reply after detach must not
	 * touch the child fragment manager. The request in onActivityCreated runs on every creation,
	 * so this also runs after re-creation.
	 */
	@Override
	public void pageHandler(int tradeId, int state, FilmDetailMsg data) {
		if (tradeId != R.string.getFilmDetails || state != 0 || data == null
				|| data.getBody() == null || !isAdded()) {
			return;
		}
		// A missing still list gives an empty list, so a stills fragment is still shown, with no
		// pictures.
		ArrayList<String> stills = new ArrayList<String>();
		if (data.getBody().getStill() != null) {
			for (FilmDetailMsg.Still still : data.getBody().getStill()) {
				stills.add(still.getPictureUrl());
			}
		}
		// The addresses travel to the stills fragment inside the film object placed in its
		// arguments.
		film.setStill(stills);
		Bundle args = new Bundle();
		args.putSerializable("film", film);
		FilmStillsFragment stillsFragment = new FilmStillsFragment();
		stillsFragment.setArguments(args);
		// replace keeps at most one stills fragment in the container, also when a restored one is
		// already there. The state-loss commit lets a reply that arrives after state saving still
		// apply.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.film_stills_content, stillsFragment).commitAllowingStateLoss();
	}

	/**
	 * Turns null into an empty string, so a missing director reads "导演：" rather than "导演：null".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}
}
