/*
 * Signs in a fresh user for each test and creates orders through Accounts.commOrder. The tickets
 * list shows vouchers of paid orders only, with used and unused tabs and a detail page. The orders
 * list loads pages of ten through qryOrders: scrolling to the last row appends the next page, and
 * a pull-to-refresh reloads from page one. Both lists sit inside a HeaderViewListAdapter, so row
 * counts are read from the wrapped adapter.
 */
package cn.ellator.film.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.my.MyOrdersActivity;
import cn.ellator.film.app.activity.my.MyTicketsActivity;
import cn.ellator.film.app.fragment.my.TicketsDetailFragment;
import cn.ellator.film.content.message.user.UserMsg;
import cn.ellator.film.server.Backend;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My tickets (vouchers of paid orders) and my orders (paged). */
@RunWith(RobolectricTestRunner.class)
public class TicketsAndOrdersTest {

	/**
	 * Used to mark orders paid and to read the qryOrders request bodies.
	 */
	private Backend backend;
	private UserMsg user;

	@Before
	public void setUp() throws Exception {
		backend = Accounts.freshApp();
		// Each test gets its own newly registered, signed-in user, so earlier orders never show.
		user = Accounts.signedInUser("tk1234");
	}

	@Test
	public void ticketsOfAPaidOrderAreListedUnusedAndShownInDetail() {
		// Two vouchers in one order; this is the only order marked paid.
		String paid = Accounts.commOrder(user, 2);
		Accounts.commOrder(user, 1); // never paid: no ticket
		backend.markPaid(paid);
		String name = Accounts.backendData().getAsJsonArray("cinemas").get(0).getAsJsonObject()
				.getAsJsonArray("commTickets").get(0).getAsJsonObject().get("ticketName").getAsString();

		MyTicketsActivity activity = Robolectric.buildActivity(MyTicketsActivity.class,
				new Intent().putExtra("isShowUnUsed", true)).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		// The outer adapter counts a header and a footer, so more than 2 means at least one ticket
		// row has loaded.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 2); // header + row + footer
		// Exactly one row: the unpaid order produces no ticket.
		assertEquals(1, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// The "isShowUnUsed" extra opens the unused tab.
		assertTrue(activity.findViewById(R.id.my_tickets_not_used).isSelected());

		// the used tab is empty, the unused one holds the ticket
		activity.findViewById(R.id.my_tickets_used).performClick();
		// The used tab has no rows.
		assertEquals(0, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		activity.findViewById(R.id.my_tickets_not_used).performClick();

		// Position 1 is the first ticket row, because the header takes position 0.
		list.performItemClick(null, 1, 1);
		TestSupport.waitUntil(() -> activity.getSupportFragmentManager()
				.findFragmentById(R.id.ellator_movie_content) instanceof TicketsDetailFragment);
		assertEquals(name, ((TextView) activity.findViewById(R.id.first_line)).getText().toString());
		// Remaining count equals the two vouchers ordered.
		assertEquals("剩余张数：2", ((TextView) activity.findViewById(R.id.third_line)).getText().toString());
		// The pickup number is "V" followed by the order number.
		assertEquals("取票号：V" + paid, ((TextView) activity.findViewById(R.id.get_tickets_number)).getText().toString());
		assertEquals("客服电话：400-000-0000", ((TextView) activity.findViewById(R.id.server_phone)).getText().toString());
	}

	@Test
	public void ordersComeInPagesOfTen() {
		// Twelve orders: one full page of ten and a second page of two.
		for (int i = 0; i < 12; i++) {
			Accounts.commOrder(user, 1);
		}
		MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.list);
		ListView list = ptr.getRefreshableView();
		// Only the first page loads on open.
		TestSupport.waitUntil(() -> wrapped(list) == 10);

		// the last row comes into view: the next page is appended
		scrollToTheLastRow(ptr, list);
		// Scrolling to the end appends the remaining two.
		TestSupport.waitUntil(() -> wrapped(list) == 12);
		String userId = user.getBody().getUserId();
		// This user's qryOrders bodies carry pageIdx 1 then 2: pages start at 1, and the scroll
		// fetched one more page without repeating one.
		assertEquals("[1, 2]", backend.received("qryOrders").stream()
				.filter(b -> userId.equals(b.get("userId").getAsString()))
				.map(b -> b.get("pageIdx").getAsInt()).collect(java.util.stream.Collectors.toList()).toString());
	}

	@Test
	public void aRefreshAfterTwoPagesLetsTheNextPageFollowWithoutRepeats() {
		// 25 orders, so pages 1 and 2 are full and page 3 holds five.
		for (int i = 0; i < 25; i++) {
			Accounts.commOrder(user, 1);
		}
		MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.list);
		ListView list = ptr.getRefreshableView();
		TestSupport.waitUntil(() -> wrapped(list) == 10);
		scrollToTheLastRow(ptr, list);
		// Two pages are loaded before the refresh.
		TestSupport.waitUntil(() -> wrapped(list) == 20);

		// pull to refresh: page 1 again, then the next page continues from it
		((PullToRefreshBase.OnRefreshListener<ListView>) activity.getSupportFragmentManager()
				.findFragmentById(R.id.ellator_movie_content)).onRefresh(ptr);
		TestSupport.waitUntil(() -> wrapped(list) != 20);
		// The refresh replaces the list with page 1 instead of adding to it.
		assertEquals(10, wrapped(list));
		scrollToTheLastRow(ptr, list);
		// Twenty rows means a full second page followed; page 3 would leave only 15.
		TestSupport.waitUntil(() -> wrapped(list) == 20);
		java.util.Set<String> orderNos = new java.util.HashSet<String>();
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			orderNos.add(((cn.ellator.film.content.database.dto.Order) rows.getItem(i)).getOrderNo());
		}
		// Twenty distinct order numbers show page 1 was not fetched again as the next page.
		assertEquals(20, orderNos.size());
	}

	private static int wrapped(ListView list) {
		// Rows without the header and footer the list wraps them in.
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The last row comes into view, as a user's scroll leaves it. */
	private static void scrollToTheLastRow(PullToRefreshListView ptr, ListView list) {
		// Reports every row, the last included, as visible.
		ptr.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		// Then ends the scroll in the idle state, the point where the pull-to-refresh list reacts
		// to its last row having been shown.
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

}
