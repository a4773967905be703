/*
 * Shows a list of films as a swipeable poster pager with a blurred backdrop, a name, score and
 * memo panel, and one action button. Films arrive through notifyDataChange and are copied into
 * mFilms, and the inner adapter keeps its own copy of that list; onActivityCreated repeats the
 * hand-off for films delivered before the view existed. Both a page change and a data change go
 * through doPageSelected, which posts a message so that pageSelected runs 50 ms later on the
 * handler's thread and fills the text, backdrop and button. Depending on the trade id sent with
 * the data, the button either opens cinema selection or toggles the film's attention flag.
 */
package cn.ellator.film.app.fragment.film;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.cinema.ChooseCinemaByFilmActivity;
import cn.ellator.film.app.activity.film.FilmDetailsActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.FilmVistor;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.stackblur.StackBlurManager;
import cn.ellator.film.util.CalenderUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.widget.MFExViewPager;
import cn.ellator.film.widget.MFPagerAdapter;
import cn.ellator.film.widget.MFViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class FilmPictureModeFragment extends MFBaseFragment implements MFViewPager.OnPageChangeListener,View.OnClickListener{
	private static final String TAG = FilmPictureModeFragment.class.getSimpleName();
	private TextView filmNameTv;
	private TextView filmScoreTv;
	private TextView filmNemoTv;
	
	private Button buyTicketBtn;
	/**
	 * Default poster decoded at reduced size by getDefalutBitmap; it is blurred into the backdrop
	 * while a thumbnail loads, or when loading yields no bitmap.
	 */
	protected Bitmap bm;
	protected Bitmap blurBm;
	
	private MFExViewPager mPager;
	private BigPictureSlideAdapter mPageAdapter;
	/**
	 * Latest non-empty film list; it is kept even without a view so onActivityCreated can hand it
	 * to the adapter later.
	 */
	private ArrayList<Film> mFilms = new ArrayList<Film>();
	/**
	 * Compared with R.string.getHotFilms in handleBtnChange to choose between the purchase button
	 * and the attention toggle.
	 */
	private int mTradeId;
	private ImageView mPagerBg;
	LayoutInflater inflater;
	/**
	 * options is used for the pager posters and is cached in memory and on disc; options1 is used
	 * for the backdrop thumbnail, with no caching and sub-sampled decoding.
	 */
	protected DisplayImageOptions options;
	protected DisplayImageOptions options1;
	private ProgressBar mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageAdapter = new BigPictureSlideAdapter();
		inflater = getActivity().getLayoutInflater();
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ellator_movie_default_poster_bg)
		.showImageForEmptyUri(R.drawable.ellator_movie_default_poster_bg)
		.showImageOnFail(R.drawable.ellator_movie_default_poster_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		BitmapFactory.Options opiton = new BitmapFactory.Options();
		// With a sample size of 4, each side is decoded at a quarter, so a 400x600 thumbnail
		// becomes 100x150, which is one sixteenth of the pixels, before it is blurred.
		opiton.inSampleSize = 4;
		
		options1 = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ellator_movie_default_poster_bg)
		.showImageOnFail(R.drawable.ellator_movie_default_poster_bg)
		.imageScaleType(ImageScaleType.EXACTLY)
		.decodingOptions(opiton)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/**
	 * msg.obj carries the Film and msg.arg2 the trade id, both set by doPageSelected.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			Film film = (Film) msg.obj;
			pageSelected(film, msg.arg2);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ellator_movie_film_big_picture_mode, container, false);
		filmNameTv = (TextView) v.findViewById(R.id.film_name);
		filmScoreTv = (TextView) v.findViewById(R.id.film_score);
		filmNemoTv = (TextView) v.findViewById(R.id.film_nemo);
		buyTicketBtn = (Button) v.findViewById(R.id.buy_ticket);
		mProgressBar = (ProgressBar) v.findViewById(R.id.empty);
		mPagerBg = (ImageView) v.findViewById(R.id.film_viewpage_bg);
		mPager = (MFExViewPager) v.findViewById(R.id.pager);
		mPager.setOnPageChangeListener(this);
		mPager.setAdapter(mPageAdapter);
		// Needs getResources, so it runs once the fragment is attached; bm must exist before any
		// backdrop load, because onLoadingStarted blurs it.
		getDefalutBitmap();
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Films delivered before the view existed only reached mFilms, so they are pushed into the
		// adapter here; an empty list keeps the spinner and hides the button.
		mPageAdapter.updateData(mFilms);
		if (mFilms != null && mFilms.size() > 0) {
			doPageSelected(mFilms.get(0), mTradeId);
			mProgressBar.setVisibility(View.GONE);
			buyTicketBtn.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			buyTicketBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
	
	/**
	 * A null or empty list only updates the trade id. If the fragment is visible, a new adapter is
	 * installed so the pager rebuilds from the first page; if the view exists but is hidden, the
	 * current adapter is refilled; with no view, the films wait in mFilms.
	 */
	public void notifyDataChange(int tradeId,ArrayList<Film> films) {
		mTradeId = tradeId;
		if(films != null && films.size()>0){
			
			LogUtil.d(TAG, "notifyDataChange...films.size=" + films.size());
			mFilms.clear();
			mFilms.addAll(films);
			
			if (this.isVisible()) {
				
				mPageAdapter = new BigPictureSlideAdapter();
				mPager.setAdapter(mPageAdapter);
				mPageAdapter.updateData(mFilms);
				doPageSelected(mFilms.get(0), mTradeId);
				if (mFilms != null && mFilms.size() > 0) {
					doPageSelected(mFilms.get(0), mTradeId);
					mProgressBar.setVisibility(View.GONE);
					buyTicketBtn.setVisibility(View.VISIBLE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					buyTicketBtn.setVisibility(View.INVISIBLE);
				}
			}else if (getView() != null) {
				mPageAdapter.updateData(mFilms);
				doPageSelected(mFilms.get(0), mTradeId);
				if (mFilms != null && mFilms.size() > 0) {
					doPageSelected(mFilms.get(0), mTradeId);
					mProgressBar.setVisibility(View.GONE);
					buyTicketBtn.setVisibility(View.VISIBLE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					buyTicketBtn.setVisibility(View.INVISIBLE);
					
				}
			}
		}
	}
	
	
	/**
	 * Posting instead of calling directly defers the UI update by 50 ms; onDestroyView removes any
	 * message still pending.
	 */
	private void doPageSelected(Film film, int tradeId){
		Message msg = new Message();
		msg.obj = film;
		msg.arg2 = tradeId;
    	mHandler.sendMessageDelayed(msg, 50);
	}
	
	/**
	 * A null film is ignored, leaving the previous film's text, backdrop and button in place.
	 */
	public void pageSelected(final Film film,final int tradeId) {
		if (film != null) {
			setFilmBlurBg(film);
			filmNameTv.setText(film.getcName());
			// Appends the unit character, so a score of 8.5 shows as "8.5分".
			filmScoreTv.setText(film.getScore() + "分");
			filmNemoTv.setText(film.getMemo());
			handleBtnChange(tradeId, film);
		}
	}
	


	private void setFilmBlurBg(Film film) {
		if (film != null) {
			// 设置背景图片
			Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_image_bg_enter);
			mPagerBg.startAnimation(anim);
			// The listener replaces the displayed image with a blurred one: the default bm at
			// start, then the loaded bitmap, or bm if it is null. Failure and cancel leave what
			// the loader set.
			imageLoader.displayImage(film.getThumbnail(), mPagerBg, options1,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					blurBitmap(mPagerBg, bm);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap bitmap) {
					if (bitmap != null) {
						blurBitmap(mPagerBg, bitmap);
					}else {
						blurBitmap(mPagerBg, bm);
					}

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}
	
	/**
	 * Blurs a re-decoded copy with radius 15, and falls back to the original bitmap when decoding
	 * the copy returns null; it is synchronized on the fragment.
	 */
	private synchronized void blurBitmap(ImageView view, Bitmap oriBitmap) {
		Bitmap compressBitmap = compressBigbitMap(oriBitmap);
		StackBlurManager blurManager = null;
		if(compressBitmap != null){
			blurManager = new StackBlurManager(compressBitmap);
		}else {
			blurManager = new StackBlurManager(oriBitmap);
		}
		
		Bitmap mBitmap = blurManager.process(15);
		view.setImageBitmap(mBitmap);

	}
	
	  /**
	   * Round-trips the bitmap through JPEG at quality 100 and decodes it back into a new bitmap;
	   * it returns null if decoding fails.
	   */
	  private Bitmap compressBigbitMap(Bitmap srcBitmap){
			Bitmap resultBitmap;
			ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
			srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutStream);
			InputStream input = new ByteArrayInputStream(byteOutStream.toByteArray());
			BitmapFactory.Options opiton = new BitmapFactory.Options();
			opiton.inSampleSize = 4;
			resultBitmap = BitmapFactory.decodeStream(input);
			return resultBitmap;
		}

	/**
	 * The listener is replaced on every call, so the button always acts on the film currently
	 * shown rather than on one captured earlier.
	 */
	private void handleBtnChange(int tradeId,final Film film) {
		View.OnClickListener listener = null;
		if (tradeId == R.string.getHotFilms) {
			buyTicketBtn.setText("立即购买");
			buyTicketBtn.setBackgroundResource(R.drawable.ellator_movie_selector_btn_bg);
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Passes filmNo and cName in a nested bundle under the "args" extra, then
					 // logs a purchase click event.
					 Intent i = new Intent(getActivity(),ChooseCinemaByFilmActivity.class);
					 Bundle args = new Bundle();
					 args.putString("filmNo", film.getFilmNo());
					 args.putString("cName", film.getcName());
					 i.putExtra("args", args);
					 getActivity().startActivity(i);
					 MobclickAgent.onEvent(getActivity(), "BuyBtnClickId");   
				}
			};
		} else {
			buyTicketBtn.setText("");
			if(film.getIsAttention() == 1){
				buyTicketBtn.setBackgroundResource(R.drawable.ellator_movie_selector_film_attention_bg);
			}else {
				buyTicketBtn.setBackgroundResource(R.drawable.ellator_movie_selector_film_unattention_bg);
			}
			listener = new BtnListener(film,film.getIsAttention());
		}
		buyTicketBtn.setOnClickListener(listener);
	}
	

	public void getDefalutBitmap() {
		BitmapFactory.Options opiton = new BitmapFactory.Options();
		// A sample size of 5 divides each side by five, so a 500x750 drawable decodes to 100x150.
		opiton.inSampleSize = 5;
		bm = BitmapFactory.decodeResource(getResources(),R.drawable.ellator_movie_default_poster_bg, opiton);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Indexes the adapter's list, whose positions match the pager pages, rather than mFilms.
		doPageSelected(mPageAdapter._films.get(position),mTradeId);
	}

	@Override
	public void onClick(View v) {
		
		Bundle args = new Bundle();

		// Each poster image routes its click here; the film at the pager's current item is passed
		// serialized under "film".
		args.putSerializable("film", mPageAdapter._films.get(mPager.getCurrentItem()));
		
		Intent i = new Intent(getActivity(), FilmDetailsActivity.class);
		i.putExtras(args);
		getActivity().startActivity(i);
		
	}
	
	
	/**
	 * Builds a new page view for every position from its own copy of the film list.
	 */
	private class BigPictureSlideAdapter extends MFPagerAdapter {
		private ArrayList<Film> _films = new ArrayList<Film>();
		@Override
		public View getItem(int position) {
			// Inflated with a null parent, so the root's XML layout parameters are not applied.
			View convertView = inflater.inflate(R.layout.main_pager_big_pic,null);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.poster_img);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(_films.get(position).getPoster(),imageView, options);
			imageView.setOnClickListener(FilmPictureModeFragment.this);
			ImageView top_img= (ImageView) convertView.findViewById(R.id.bar_top_img);
			int showType = _films.get(position).getShowType();
			setTopImg(top_img, showType);
			return convertView;
		}

		/**
		 * showType 1, 2 and 3 show the 3D, IMAX 3D and IMAX badges; 0 hides the badge.
		 */
		private void setTopImg(ImageView imgView, int showType) {
			int resid = -1;
			switch (showType) {
			case 0:
				resid = R.drawable.ellator_movie_film_type_2d;
				break;
			case 1:
				resid = R.drawable.ellator_movie_film_type_3d;
				break;
			case 2:
				resid = R.drawable.ellator_movie_film_type_imax_3d;
				break;
			case 3:
				resid = R.drawable.ellator_movie_film_type_imax;
				break;
			default:
				break;
			}
			if (showType != 0) {
				imgView.setBackgroundResource(resid);
				imgView.setVisibility(android.view.View.VISIBLE);
			} else {
				imgView.setVisibility(android.view.View.GONE);
			}
		}

		@Override
		public int getCount() {
			return _films.size();
		}

		/**
		 * A null list is ignored; otherwise the adapter calls clear(), copies the films, and
		 * notifies the pager.
		 */
		public void updateData(ArrayList<Film> newFilms) {
			if (newFilms != null) {
				clear();
				_films.clear();
				_films.addAll(newFilms);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Holds the attention state captured when the button was set up, and updates it locally on
	 * each click.
	 */
	class BtnListener implements View.OnClickListener {
		private int isAttention;
		private Film film;

		public BtnListener(Film film, int attention) {
			this.isAttention = attention;
			this.film = film;
		}

		public void onClick(View v) {
			// 0 未关注 1关注
			if (isAttention == 1) {
				v.setBackgroundResource(R.drawable.ellator_movie_selector_film_unattention_bg);
				CalenderUtil.deleteFilmEvent(getActivity(), film.getFilmNo());
			} else {
				v.setBackgroundResource(R.drawable.ellator_movie_selector_film_attention_bg);
				CalenderUtil.WriteFilmEvent(getActivity(), film.getFilmNo(),film.getcName(), film.getMemo(),film.getFirstDate().replace("-", ""));
				MobclickAgent.onEvent(getActivity(), "WantEnjoyMovieBtnClickId");   
			}
			// XOR with 1 turns 0 into 1 and 1 into 0.
			isAttention ^= 1;
			// Updates both the in-memory Film and the database row, so a later handleBtnChange for
			// this film shows the new state.
			film.setIsAttention(isAttention);
			FilmVistor.setFilmAttention(DatabaseHelper.getInstance(getActivity()).getWritableDatabase(), film.getFilmNo(), isAttention);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Drops pending page-selection messages so that pageSelected never runs against destroyed
		// views; it also empties the image loader's memory cache.
		mHandler.removeCallbacksAndMessages(null);
		imageLoader.clearMemoryCache();
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
