/*
 * Shows the user's movie tickets in two tabs, current and history, drawn from a local TicketStore.
 * onCreate wires the title bar and tabs, then starts a TicketLoadTask with the session token and
 * the store's sync parameter while a progress dialog is shown. The task answers through
 * onDataLoaded or onRequestFailed. A successful reply is saved into the store and the current list
 * is shown. Tab clicks only re-read the store, so both tabs show what the last sync saved, and
 * each list change builds a new TicketListAdapter over the list held in tickets.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.adapter.TicketListAdapter;
import cn.ellator.film.model.TicketResponse;
import cn.ellator.film.store.TicketStore;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.task.TicketLoadTask;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

import java.util.List;

public class MyMovieTicketsActivity extends Activity implements View.OnClickListener,ResultCallback{
	private Button tabCurrent;
	private Button tabHistory;
	private ListView ticketList;
	private TicketListAdapter ticketAdapter;
	/**
	 * The list now on screen; it is replaced by each tab click or load and never edited in place.
	 */
	List tickets;
	
	private TextView titleView;
	private Button backButton;
	private RelativeLayout backArea;
	private InclinedTextView upcomingLink;
	private RelativeLayout upcomingArea;
	private AccountManager accountManager;
	private ProgressDialog progressDialog;
	/**
	 * Last reply from the load task; onRequestFailed checks it for null to tell whether any reply
	 * arrived at all.
	 */
	private TicketResponse response;
	TicketStore ticketStore;
	private PageTracker resourceManager;
	private TicketLoadTask ticketLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_movie_tickets);
		
		resourceManager = new PageTracker(this);
		// Paired with onPageEnd in onDestroy.
		resourceManager.onPageStart();
		
		accountManager = new AccountManager(this);
		accountManager.init();
		accountManager.setupUserPage();
		
		titleView = (TextView) findViewById(R.id.main_title_letter);
		titleView.setText(R.string.my_movie_tickets_title);
		
		backArea = (RelativeLayout) findViewById(R.id.main_title_back_area);
		backArea.setOnClickListener(this);
		
		backButton = (Button) findViewById(R.id.main_title_back);
		backButton.setOnClickListener(this);

		
		upcomingLink = (InclinedTextView) findViewById(R.id.upcoming_shows_link);
		upcomingLink.setOnClickListener(this);
		
		upcomingArea = (RelativeLayout) findViewById(R.id.main_title_right_area);
		// Hidden on this page, but it shares its onClick case with the upcoming-shows link.
		upcomingArea.setVisibility(View.GONE);
		upcomingArea.setOnClickListener(this);
		
		ticketStore = new TicketStore(MyMovieTicketsActivity.this);
		
		tabCurrent = (Button) findViewById(R.id.my_movie_current_tab);
		// The current tab starts selected to match the list that onDataLoaded fills after the
		// first load.
		tabCurrent.setSelected(true);
		tabCurrent.setOnClickListener(this);
		
		tabHistory = (Button) findViewById(R.id.my_movie_history_tab);
		tabHistory.setSelected(false);
		tabHistory.setOnClickListener(this);
		
		ticketList = (ListView) findViewById(R.id.my_movie_ticket_list);

		// The store must exist before this line because its sync parameter goes into the request;
		// the activity itself receives the result callbacks.
		ticketLoader = new TicketLoadTask(AppSession.getSessionToken(this), ticketStore.getSyncParam(), MyMovieTicketsActivity.this);
		// The dialog is shown before start() so it is already up when onRequestFailed may dismiss
		// it.
		progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(R.string.common_waiting),
				getResources().getString(R.string.common_ticket_wait), ticketLoader);
		ticketLoader.start();
		
		ticketList.setOnItemClickListener(new TicketItemClickListener(MyMovieTicketsActivity.this));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_title_back:
		case R.id.main_title_back_area:
			finish();
			break;
		case R.id.upcoming_shows_link:
		case R.id.main_title_right_area:
			Intent upcoming = new Intent().setClass(MyMovieTicketsActivity.this,UpcomingPageActivity.class);
			startActivity(upcoming);
			break;
		// History tab: swaps the selection state and rebuilds the adapter from the store's
		// history. An empty list is still set, so old rows disappear, and a toast explains the
		// empty view.
		case R.id.my_movie_history_tab:
			tabCurrent.setSelected(false);
			tabHistory.setSelected(true);
			tickets = ticketStore.getHistoryTickets();
			ticketAdapter = new TicketListAdapter(MyMovieTicketsActivity.this, tickets);
			ticketList.setAdapter(ticketAdapter);
			if (tickets.size() == 0) {
				Toast.makeText(MyMovieTicketsActivity.this, R.string.no_history,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_movie_current_tab:
			tabCurrent.setSelected(true);
			tabHistory.setSelected(false);
			tickets = ticketStore.getCurrentTickets();
			ticketAdapter = new TicketListAdapter(MyMovieTicketsActivity.this, tickets);
			ticketList.setAdapter(ticketAdapter);
			if (tickets.size() == 0) {
				Toast.makeText(MyMovieTicketsActivity.this, R.string.no_current,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		accountManager.refresh();
		accountManager.resumeUserPage();
		// The adapter stays null until a load or a tab click has set one; otherwise the rows are
		// refreshed on return to this screen.
		if (ticketAdapter != null) {
			ticketAdapter.notifyDataSetChanged();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resourceManager.onPageEnd();
	}
	@Override
	public final void onDataLoaded(Object result) {
		response = (TicketResponse) result;
		// Status code "0" means success: the tickets are saved and the current list is then read
		// back from the store, so the tab shows the store's current set rather than the raw reply.
		if ("0".equals(response.status.code)) {
			ticketStore.saveTickets(response.tickets);
			tickets = ticketStore.getCurrentTickets();
			ticketAdapter = new TicketListAdapter(MyMovieTicketsActivity.this, tickets);
			this.ticketList.setAdapter(ticketAdapter);
		}else {
			// On a failure status, tickets saved earlier are shown if there are any; the server's
			// message is only toasted when the store holds no current tickets.
			if (ticketStore.getCurrentTickets().size() != 0) {
				tickets = ticketStore.getCurrentTickets();
				ticketAdapter = new TicketListAdapter(MyMovieTicketsActivity.this, tickets);
				this.ticketList.setAdapter(ticketAdapter);
			}else{
				Toast.makeText(MyMovieTicketsActivity.this , response.status.message, Toast.LENGTH_SHORT).show();
			}

		}
	}
	@Override
	public final void onRequestFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The network-error toast appears only when no reply has arrived, since a reply's own
		// status was already handled in onDataLoaded.
		if (response == null) {
			Toast.makeText(MyMovieTicketsActivity.this, R.string.common_network_error,
					Toast.LENGTH_SHORT).show();
		}
		
	}
}
