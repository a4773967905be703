/*
 * Collects a times-card number and password, asks FilmExcCardAction to look the card up, and
 * routes the answer according to the "from" argument. onCreate reads from, orderNo and ticketNum
 * from the arguments and builds the action with this fragment as its handler. The query button
 * checks both fields, shows the progress dialog and starts the lookup. pageHandler closes the
 * dialog and, on success, opens the result screen, opens the pay screen with the order data, or
 * returns the card info and password to the calling activity. The password typed at submit time is
 * kept in a field so that pageHandler can pass it on.
 */
package cn.ellator.film.app.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.ellator.film.R;
import cn.ellator.film.action.business.FilmExcCardAction;
import cn.ellator.film.app.activity.my.FilmExcCardQueryResultActivity;
import cn.ellator.film.app.activity.my.MyFilmExcCardQueryActivity;
import cn.ellator.film.app.activity.pay.FilmExcCardPayActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.business.FilmExchangeCardMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;

public class MyFilmTimesCardQueryFragment extends MFBaseFragment implements
        PageDataHandler<JMessage> {

    /**
     * Each clear button is visible only while its field holds text; the text watchers in
     * onCreateView keep that in step.
     */
    private ImageButton clearCardNoImgBt,clearPasswrodImgBt;

    private Button queryBt;
    private MyFilmExcCardQueryActivity mContext;
    private FilmExcCardAction mFilmExcCardAction;
    private EditText inputCardNoView, inputPassWordView;
    /**
     * Known values are "exc_card_query" and "exc_card_order_pay". Any other value, including null
     * when no arguments were given, takes the setResult path in pageHandler.
     */
    private String from;
    
    private String orderNo;
    
    private String password;
    
    /**
     * Stays 0 when the arguments carry no "ticketNum", because Bundle.getInt defaults to 0.
     */
    private int ticketNum;
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, from and orderNo stay null and ticketNum stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
            Log.e("来自查询还是支付---->", from + "");
            
            orderNo = bundle.getString("orderNo");
			Log.e("订单号---->", orderNo + "");
			
			ticketNum = bundle.getInt("ticketNum");
			Log.e("本次购买的电影票张数---->", ticketNum + "");
        }
        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type.
        mContext = (MyFilmExcCardQueryActivity) getActivity();
       
        // The action gets this fragment as its handler, so lookup responses arrive in pageHandler,
        // parsed as FilmExchangeCardMsg.
        mFilmExcCardAction = new FilmExcCardAction(mContext, this,FilmExchangeCardMsg.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ellator_movie_my_times_card_query,
                container, false);
        inputCardNoView = (EditText) view
                .findViewById(R.id.input_times_card_no);
        clearCardNoImgBt = (ImageButton) view.findViewById(R.id.clear_card_no_bt);
        clearCardNoImgBt.setOnClickListener(clearOnClickListener);
        
        inputCardNoView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear button, and any text shows it.
                String tempStr = inputCardNoView.getText().toString();
                if(tempStr!=null&&tempStr.length()>0)
                {
                    clearCardNoImgBt.setVisibility(View.VISIBLE);
                    
                }else{
                    clearCardNoImgBt.setVisibility(View.GONE);
                }
            }

        });
        
        inputPassWordView = (EditText) view
                .findViewById(R.id.input_times_card_password);
        
        clearPasswrodImgBt = (ImageButton) view.findViewById(R.id.clear_password_bt);
        clearPasswrodImgBt.setOnClickListener(clearOnClickListener);
        
        inputPassWordView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tempStr = inputPassWordView.getText().toString();
                if(tempStr!=null&&tempStr.length()>0)
                {
                    clearPasswrodImgBt.setVisibility(View.VISIBLE);
                }else{
                    clearPasswrodImgBt.setVisibility(View.GONE);
                }
            }
        });

        queryBt = (Button) view.findViewById(R.id.query_bt);
        queryBt.setOnClickListener(querySubmitListerner);
        return view;
    }

    /**
     * One listener serves both clear buttons and tells them apart by view id. Setting null text
     * empties the field, which fires the matching watcher and hides the button.
     */
    private View.OnClickListener clearOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int _id = v.getId();
            if (_id == R.id.clear_card_no_bt) {
                inputCardNoView.setText(null);
            } else if (_id == R.id.clear_password_bt) {
                inputPassWordView.setText(null);
            }
        }
    };

    private View.OnClickListener querySubmitListerner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String inputCarNo = inputCardNoView.getText().toString();
            String inputPassword = inputPassWordView.getText().toString();
            // Stored on every click, even when validation then fails, so pageHandler forwards the
            // password of the most recent submit.
            password = inputPassword;
            
            // The card number is checked first, so at most one field error is raised per click.
            if (inputCarNo == null || "".equals(inputCarNo)) {// 校验
                inputCardNoView.setError("请您输入卡号!");
            } else if (inputPassword == null || "".equals(inputPassword)) {
                inputPassWordView.setError("请您输入密码!");
            } else {
                mBaseActivity.showProgressDialog();
                // Both branches issue the same lookup. The "from" value only changes what
                // pageHandler does with the response.
                if ("exc_card_query".equals(from)) {//来自查询
                    mFilmExcCardAction.getExcCardInfo(inputCarNo,inputPassword,true);
                } else {
                    mFilmExcCardAction.getExcCardInfo(inputCarNo,inputPassword,true);
                }
            }
        }
    };
    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void pageHandler(int tradeId, int state, JMessage data) {
        // Dismissed before any branching so that the dialog closes on success and on failure
        // alike.
        mBaseActivity.dismissProgressDialog();
        JMessage object = data;
        // Success needs both the getExcCard trade id and state 0. Every other combination falls to
        // the failure branch.
        if (tradeId == R.string.getExcCard && state == 0) { // 查询成功

            FilmExchangeCardMsg exchangeCardMsg = (FilmExchangeCardMsg) object;

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // A null message still navigates, but the bundle then carries no card info.
            if (exchangeCardMsg != null) {
                bundle.putSerializable("exchageCardInfo",
                        exchangeCardMsg.getBody());
            }
            
            
            // Query route: the result screen is opened and this activity stays on the back stack.
            if("exc_card_query".equals(from)){ // 来自查询
				
                intent.putExtras(bundle);
                intent.setClass(mContext, FilmExcCardQueryResultActivity.class);
                mContext.startActivity(intent);
                
            }else if("exc_card_order_pay".equals(from)){ //来自支付
            	bundle.putString("orderNo", orderNo);
				bundle.putString("password", password);
				bundle.putInt("ticketNum", ticketNum);
				intent.putExtras(bundle);
				intent.setClass(mContext, FilmExcCardPayActivity.class);
				mContext.startActivity(intent);
				mContext.finish();
            	
            }else{
            	// Any other "from", including null: card info and password go back as RESULT_OK to
            	// an activity that started this one for a result.
            	bundle.putString("password", password);
                intent.putExtras(bundle);
                mContext.setResult(Activity.RESULT_OK, intent);
                mContext.finish();
            }
           

        } else { // 失败
            // State 0 with a different trade id reaches here and shows nothing.
            if (state != 0) {
                // Code -8603 raises an alert. Any other nonzero code is toasted with the code and
                // the header error message, but only when a message object came back.
                if (state == -8603) {
                    DialogUtil.showAlertDialog(mContext,"卡号或密码错误","确定");
                    DialogUtil.hideTitle();
                } else {
                    if (object != null) {
                        DialogUtil.showToastMsg(mContext, "错误【" + state + "】"
                                + object.getHead().getErrMsg());
                    }
                }
            }
        }
    }
}
