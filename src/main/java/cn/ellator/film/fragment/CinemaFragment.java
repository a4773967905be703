/*
 * Shows the cinema web page in an XWalkView under a pull-to-refresh layout, with a native toolbar
 * for the title and a cinema search box. initView finds the views and ends by wiring the page
 * client and the JavaScript bridge, which the page sees as appBridge, then loads the cinema root
 * address. The page calls the bridge with JSON strings. Those callbacks either message the
 * handler, which loads a URL here or changes the title, or start a new activity. Search and
 * refresh send JavaScript built by JavascriptAppOperaUtil back into the page.
 */
package cn.ellator.film.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.activity.FirstDegWebViewActivity;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.bean.HomepageRefreshEvent;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.utils.BusProvider;
import cn.ellator.film.utils.JavascriptAppOperaUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.utils.UiUtils;
import cn.ellator.film.view.MyGifView;
import cn.ellator.film.widget.XWalkViewSwipeRefreshLayout;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class CinemaFragment extends BaseFragment  implements SearchView.OnQueryTextListener,SwipeRefreshLayout.OnRefreshListener  {

    private static final String TAG = "CinemaFragment";
    private XWalkView webView;
    private RelativeLayout mRootLayout;

    private XWalkViewSwipeRefreshLayout mRefreshLayout;
    private WebAppInterface appBridge;
    /**
     * Search payload reused across calls. Each put replaces its single value key before the object
     * is serialised into a searchCinema call.
     */
    private JSONObject cinema = new JSONObject();
    private MyGifView progressBar;
    private LinearLayout loadFialed;
    private TextView reloadWeb;
    private RelativeLayout topRedView;
    private RelativeLayout topLayout;
    private RelativeLayout mToolBar;
    private TextView mCinemaList;
    private TextView mSearchCancle;
    private LinearLayout mSearchLayout;
    private SearchView mSearchView;
    private ImageView mSearchImage;

    private static final int FIRST_REQUEST_CODE = 1;
    float startX = 0,endX = 0,startY = 0,endY = 0,levX = 0,levY = 0;
    /**
     * Time of the last touch-down passed through to the page, used by the 500 ms repeat filter.
     */
    protected long lastClickTime;

    public static final int OPENCURPAGE = 1;
    public static final int CLOSELOADING = 2;
    public static final int CHANGETITLE = 3;
    /**
     * Bound to the looper of the thread that constructs the fragment, so bridge callbacks send it
     * messages instead of touching views themselves. Both handled cases carry a String in obj:
     * OPENCURPAGE holds a URL for loadUrl, and CHANGETITLE holds the toolbar title. Other codes
     * are ignored.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int waht = msg.what;
            String msgUrl = (String)msg.obj;
            switch (waht) {
                case OPENCURPAGE:
                    loadUrl(msgUrl);
                    break;
                case CHANGETITLE:
                    mCinemaList.setText(msgUrl);
                    break;
            }
        }
    };

    @Override
    public int getLayoutResID() {
        return R.layout.ellator_movie_pwt_fragment;
    }

    @Override
    public void initView() {
        webView = (XWalkView) findView(R.id.webview);

        mRootLayout = (RelativeLayout) findView(R.id.webviewRelativeLayout);
        progressBar = (MyGifView) findView(R.id.progressbar);
        progressBar.setMovieResource(R.drawable.loading_progressbar);
        loadFialed = (LinearLayout) findView(R.id.load_failed);
        reloadWeb = (TextView) findView(R.id.reload_xwalk);
        reloadWeb.setOnClickListener(this);
        topRedView = (RelativeLayout) findView(R.id.load_background);
        topLayout = (RelativeLayout) findView(R.id.top_red_background);
        mToolBar = (RelativeLayout) findView(R.id.homepage_tool_bar);
        mCinemaList = (TextView) findView(R.id.cinema_list);
        mSearchCancle = (TextView) findView(R.id.search_cancle);
        mSearchLayout = (LinearLayout) findView(R.id.search_layout);
        mSearchView = (SearchView) findView(R.id.search_view);
        mSearchImage = (ImageView) findView(R.id.search_cinema);

        mRefreshLayout = (XWalkViewSwipeRefreshLayout) findView(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(null);
        mRefreshLayout.setLayoutParams(UiUtils.getSwipeLayoutParams(mRefreshLayout, getActivity()));
        mRefreshLayout.setOnRefreshListener(this);

        mToolBar.setVisibility(View.VISIBLE);
        mSearchCancle.setOnClickListener(this);

        mCinemaList.setText("影院");
        mCinemaList.setVisibility(View.VISIBLE);
        mSearchImage.setVisibility(View.VISIBLE);
        mSearchImage.setOnClickListener(this);

        // Must come after the lookups above, because loadUrl and the page client both use
        // progressBar and topRedView.
        initWebView();
    }

    @Override
    public void initListener() {
        initWebViewListener();
    }

    @Override
    public void initData() {
        mSearchView.setOnQueryTextListener(this);
        // Hides the keyboard whenever the search box loses focus.
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b == false){
                    hiddenSoftKeyBoard();
                }
            }
        });
    }


    public void initWebView(){
        CusBaseWebViewClient mBaseWebViewClient
                = new CusBaseWebViewClient(webView,progressBar,loadFialed);
        webView.setResourceClient(mBaseWebViewClient);
        appBridge = new WebAppInterface(getActivity(),webView,progressBar);
        // The name appBridge is what the page's scripts use to reach the WebAppInterface methods
        // marked with JavascriptInterface.
        webView.addJavascriptInterface(appBridge, "appBridge");

        loadUrl(HttpConstant.CINEMA_ROOT_URLString);
    }

    /**
     * 打开一个新页面
     */
    @Override
    protected void openNewPage(String url, String title) {

        Intent intent = new Intent(getActivity(), FirstDegWebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        // The new activity receives the address and title as the url and title extras.
        startActivityForResult(intent,FIRST_REQUEST_CODE);

        LogUtil.e(TAG,"startActivityForResult FIRST_REQUEST_CODE = " + FIRST_REQUEST_CODE);
    }


    @SuppressLint("NewApi") private void initWebViewListener() {

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.e(TAG,"ACTION_DOWN");
                        // 500毫秒内的重复点击直接消费掉
                        if(System.currentTimeMillis() - lastClickTime<500){
                            return true;
                        }
                        lastClickTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // 禁止刷新, 除非滑倒顶部
                        mRefreshLayout.setCanScroll(v.canScrollVertically(-1));
                        break;
                    default:
                        break;
                }
                // Returning false lets every event other than a swallowed repeat tap reach the web
                // view.
                return false;
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                LogUtil.e(TAG,"long click...");

                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroys the web view itself. In the fragment lifecycle this runs after
            // onDestroyView has already detached it from the layout.
            webView.onDestroy();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Detaches the web view while the view hierarchy is torn down. The view itself is
            // destroyed later, in onDestroy.
            mRootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroyDrawingCache();
        }
    }

    /**
     * Shows the loading animation and red top background, then starts the load. Both views are
     * also handed to the page client, which receives the load events.
     */
    public void loadUrl(String url){
        progressBar.setVisibility(View.VISIBLE);
        topRedView.setVisibility(View.VISIBLE);
        webView.load(url, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Timers are paused in onPause and resumed here, so page scripts do not run timers
            // while the fragment is in the background.
            webView.resumeTimers();
        }

        MobclickAgent.onPageStart(TAG);
        // Registration is paired with unregister in onPause, so needRefresh only receives events
        // while the fragment is resumed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
        }

        MobclickAgent.onPageEnd(TAG);
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Called by the event bus on a HomepageRefreshEvent, and reloads the cinema root page.
     */
    @Subscribe
    public void needRefresh(HomepageRefreshEvent event){
        reloadXWalkView();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.search_cinema:
                LogUtil.e(TAG,"点开搜索");

                mSearchLayout.setVisibility(View.VISIBLE);
                // Sends the clearMask operation to the page as a JavaScript load, alongside
                // opening the native search bar.
                webView.load(JavascriptAppOperaUtil.getAppOpera("clearMask"), null);
                mSearchImage.setVisibility(View.GONE);
                mSearchCancle.setVisibility(View.VISIBLE);

                break;
            case R.id.search_cancle:
                mSearchLayout.setVisibility(View.GONE);
                mSearchView.setQuery("",false);
                webView.load(JavascriptAppOperaUtil.getAppOpera("clearMask"), null);
                mSearchCancle.setVisibility(View.GONE);
                mSearchImage.setVisibility(View.VISIBLE);

                try {
                    // The empty value is then passed to the page through searchCinema, so the page
                    // receives the cleared query as well as the native box.
                    cinema.put("value","");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.load(JavascriptAppOperaUtil.getAppOpera("searchCinema",cinema.toString()),null);

                hiddenSoftKeyBoard();
                LogUtil.e(TAG,"取消搜索  javascript:webBridge.searchCinema(" + cinema.toString() + ")");
                break;
            case R.id.reload_xwalk:
                reloadXWalkView();
                break;
        }
    }

    /**
     * Used by the retry button and by the refresh event. Unlike loadUrl, it also hides the
     * load-failed panel.
     */
    public void reloadXWalkView(){
        webView.load(HttpConstant.CINEMA_ROOT_URLString, null);
        loadFialed.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        topRedView.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean onQueryTextSubmit(String s) {
        try {
            cinema.put("value",s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hiddenSoftKeyBoard();
        webView.load(JavascriptAppOperaUtil.getAppOpera("searchCinema",cinema.toString()),null);
        LogUtil.e(TAG,"提交 ---> javascript:webBridge.searchCinema(" + cinema.toString() + ")");
        // Returning true marks the submit as handled, so SearchView takes no default action.
        return true;
    }


    @Override
    public boolean onQueryTextChange(String s) {
        // Typing only logs, and the page is searched on submit. The log shows the last submitted
        // payload, not the current text.
        LogUtil.e(TAG,"变化 ---> javascript:webBridge.searchCinema(" + cinema.toString() + ")");
        return true;
    }
    public void hiddenSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        }
    }


    /**
     * Page client that adds one step to the shared base: it ends the pull-to-refresh spinner when
     * a load finishes. As an inner class it reads topRedView from the fragment.
     */
    public class CusBaseWebViewClient extends BaseXWalkViewClient {


        public CusBaseWebViewClient(XWalkView baseXWalkView, MyGifView progressBar, LinearLayout loadFialed) {
            super(baseXWalkView, progressBar, loadFialed, topRedView);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            super.onLoadFinished(view, url);
            mRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Each method parses a JSON string from the page. A missing data object makes getJSONObject
     * throw JSONException, which propagates to the caller.
     */
    public class WebAppInterface extends WebAppBridge {

        protected WebAppInterface(Activity c, XWalkView wv, MyGifView pb) {
            super(c, wv, pb);
        }

        @Override
        @JavascriptInterface
        public void openUrl(String jsonString) throws JSONException {
            LogUtil.e(TAG,"jsonString = " + jsonString);
            String url;
            String target;
            JSONObject jsonObject = new JSONObject(jsonString);
            // Expected shape is {"key":..,"data":{"url":..,"target":..,"param":{"title":..}}}.
            // optString yields an empty string for absent fields, so a missing url, target or
            // title becomes "".
            String key = jsonObject.optString("key");
            LogUtil.e(TAG,"key = " + key);
            JSONObject dataObject = jsonObject.getJSONObject("data");

            url = dataObject.optString("url");
            interceptUrl = url;
            target = dataObject.optString("target");
            String needTitle;
            JSONObject paramObject = dataObject.optJSONObject("param");
            needTitle = paramObject != null ? paramObject.optString("title") : "";
            LogUtil.e(TAG,"url = " + interceptUrl);
            LogUtil.e(TAG,"target = " + target);
            if (interceptUrl == null || interceptUrl.equals("")) {
                return;
            }

            // Any non-empty target other than self opens a new FirstDegWebViewActivity. For
            // example, target "blank" opens a new screen, while "self" or no target loads in this
            // view through the handler.
            if (target != null && !target.equals("") && !target.equals("self")) {
                openNewPage(interceptUrl,needTitle);

            } else {
                LogUtil.e(TAG,"本页面打开" + interceptUrl);
                Message message = handler.obtainMessage(OPENCURPAGE,interceptUrl);
                message.sendToTarget();
            }
        }

        @Override
        @JavascriptInterface
        public void close(String jsonString) throws JSONException{
            LogUtil.e(TAG,"close jsonString = " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            String key = jsonObject.optString("key");
            LogUtil.e(TAG,"key = " + key);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // Only isRoot is read. Any value other than "1", including a missing one, just logs,
            // and nothing is closed here.
            String isRoot = dataObject.optString("isRoot");
            if (!isRoot.equals("1")) {
                LogUtil.e(TAG,"返回上一个h5页面");
            }
        }

        @JavascriptInterface
        public void setBarButtonItem(String jsonString) throws JSONException{
            LogUtil.e(TAG,"setBarButtonItem jsonString = " + jsonString);
            String cityName;
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            cityName = dataObject.optString("centerItemTitle");
            LogUtil.e(TAG,"cityName = " + cityName);
            // A non-empty centerItemTitle replaces the toolbar text, which starts as 影院, through a
            // CHANGETITLE message.
            if (cityName != null && !cityName.equals("")) {
                Message message = handler.obtainMessage(CHANGETITLE,cityName);
                message.sendToTarget();
            }
        }
    }
    /**
     * Pull-to-refresh handler that reloads the root page and returns the search bar to its closed
     * state. The spinner stops in CusBaseWebViewClient.onLoadFinished.
     */
    @Override
    public void onRefresh() {
        webView.load(HttpConstant.CINEMA_ROOT_URLString, null);

        //清理搜索相关视图
        mSearchView.setQuery("", false);
        mSearchLayout.setVisibility(View.GONE);
        mSearchCancle.setVisibility(View.GONE);
        mSearchImage.setVisibility(View.VISIBLE);
    }
}
