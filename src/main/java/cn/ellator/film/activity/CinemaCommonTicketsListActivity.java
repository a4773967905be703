/*
 * Lists the common tickets of the cinema whose number is held in AppContext. onCreate builds a
 * list header with a help link and starts a CinemaTicketsTask while a progress dialog is shown. On
 * result code "0", onRequestSucceeded puts the tickets into a new adapter; any other code shows
 * the server's message. Tapping a ticket row copies that ticket's fields into AppContext and opens
 * CommonTicketPayConfirmActivity with further details as intent extras. The header takes list
 * position 0, so row positions are offset by one from ticket indexes.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.adapter.CinemaTicketListAdapter;
import cn.ellator.film.task.CinemaTicketsTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.model.CommonTicketsResponse;
import cn.ellator.film.model.entity.CommonTicket;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.util.List;

public class CinemaCommonTicketsListActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener , ResultCallback {

	private TextView titleText,headerTitleText,helpLink,headerNoteText;
	private Button backButton;
	private InclinedTextView upcomingView;
	private RelativeLayout backLayout,upcomingLayout;
	/**
	 * Stays null until the task answers, which lets onRequestFailed show the network error only
	 * when no reply came.
	 */
	private CommonTicketsResponse response;
	private LayoutInflater inflater;
	private CinemaTicketsTask ticketsTask;
	private ProgressDialog progressDialog;
	private ListView ticketListView;
	private CinemaTicketListAdapter ticketAdapter;
	/**
	 * Filled only by a successful reply; until then the list holds just the header, so onItemClick
	 * never reads it.
	 */
	private List tickets;
	private RelativeLayout headerLayout;
	private PageTracker pageTracker;
	private AccountManager activityHelper;
	
	@Override
	public final void onRequestFailed() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		// A failure after a reply has already been received shows no toast.
		if(response == null){
			Toast.makeText(this, R.string.info_msg_network_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onRequestSucceeded(Object data) {
		response = (CommonTicketsResponse) data;
		
		// Each successful reply replaces the adapter instead of updating the existing one.
		if("0".equals(response.result.code)){
			tickets = response.tickets;
			ticketAdapter = new CinemaTicketListAdapter(this, tickets);
			ticketListView.setAdapter(ticketAdapter);
		}else{
			Toast.makeText(CinemaCommonTicketsListActivity.this, response.result.message, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.upcoming_tab_button:
			case R.id.upcomingLayout:
				startActivity(new Intent().setClass(this, CinemaDetailActivity.class));
				break;
			case R.id.backLayout:
			case R.id.btn_back:{
				finish();
				break;
			}
			case R.id.common_ticket_dail_help:{
				// The help dialog has a single confirm button, and its listener receives this
				// activity.
				new AlertDialog.Builder(CinemaCommonTicketsListActivity.this)
					.setTitle(R.string.common_ticket_dail_title)
					.setMessage(R.string.common_ticket_dail_help)
					.setPositiveButton(R.string.btn_cinema_query_ok, new DialConfirmListener(this))
					.create().show();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_ticket_list);
		
		pageTracker = new PageTracker(this);
		pageTracker.attach();
		
		// 页头设置
		activityHelper = new AccountManager(this);
		activityHelper.init();
		activityHelper.selectCinemaTab();
		
		titleText = (TextView) findViewById(R.id.topTitle);
		// The title comes from AppContext, which also supplies the cinema number used for the
		// request below.
		titleText.setText(AppContext.getInstance().getCommonTicketTitle());
		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		upcomingView = (InclinedTextView)findViewById(R.id.upcoming_tab_button);
		upcomingView.setText(R.string.upcoming_film_btn_title);
		upcomingView.setOnClickListener(this);
		upcomingLayout = (RelativeLayout)findViewById(R.id.upcomingLayout);
		upcomingLayout.setOnClickListener(this);
		
		inflater = LayoutInflater.from(this);
		// The header is inflated without a parent because the list attaches it through
		// addHeaderView.
		headerLayout = (RelativeLayout) inflater.inflate(R.layout.header_cinema_common_tickets, null);
		headerTitleText = (TextView) headerLayout.findViewById(R.id.common_ticket_header_title);
		headerTitleText.setText(R.string.common_ticket_header_title);
		helpLink = (TextView) headerLayout.findViewById(R.id.common_ticket_dail_help);
		helpLink.setText(R.string.common_ticket_dail_title);
		// Setting the underline flag makes the help text look like a link.
		helpLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		helpLink.setVisibility(View.VISIBLE);
		helpLink.setOnClickListener(this);
		headerNoteText = (TextView) headerLayout.findViewById(R.id.common_ticket_header_note);
		headerNoteText.setText(R.string.common_ticket_header_note);
		headerNoteText.setVisibility(View.VISIBLE);
		
		ticketListView = (ListView) findViewById(R.id.cinema_ticket_list);
		// The header must be added before setAdapter is called in onRequestSucceeded, or ListView
		// would not show it on older Android versions.
		ticketListView.addHeaderView(headerLayout);
		// The task reports back through this activity's ResultCallback methods; the dialog helper
		// also receives the task.
		ticketsTask = new CinemaTicketsTask(AppContext.getInstance().getCinemaNo(),this);
		progressDialog = DialogUtil.showProgress(this, getResources().getString(R.string.msg_notification)
				, getResources().getString(R.string.msg_connecting), ticketsTask);
		ticketsTask.start();
		ticketListView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pageTracker.detach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.debug("ticketDebug", "position===>" + position);
		/* position 0 is the header view */
		int index = position - 1;
		if(index >= 0){
			Intent intent = new Intent();
			// Price, cinema code, film number, marketing code and description are stored in
			// AppContext instead of being sent as extras.
			AppContext.getInstance().setPrice(((CommonTicket)tickets.get(index)).price);
			AppContext.getInstance().setCinemaCode(((CommonTicket)tickets.get(index)).cinemaCode);
			AppContext.getInstance().setFilmNo(((CommonTicket)tickets.get(index)).filmNo);
			AppContext.getInstance().setMarketingCode(((CommonTicket)tickets.get(index)).marketingCode);
			AppContext.getInstance().setDescription(((CommonTicket)tickets.get(index)).description);
			
			intent.setClass(this, CommonTicketPayConfirmActivity.class);
			intent.putExtra("range", ((CommonTicket)tickets.get(index)).seatRange);
			/* Common tickets has no actNo */
			intent.putExtra("actNo", "");
			// The order type is passed as 1 together with the ticket's seat range, memo and the
			// common ticket title.
			intent.putExtra("orderType", 1);
			intent.putExtra("commonTitle", AppContext.getInstance().getCommonTicketTitle());
			intent.putExtra("memo", ((CommonTicket)tickets.get(index)).memo);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		activityHelper.refresh();
		activityHelper.updateCinemaState();
	}
}
