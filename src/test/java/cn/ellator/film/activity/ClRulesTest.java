package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;

import cn.ellator.film.model.CinemaGroupResult;
import cn.ellator.film.model.CinemaListResult;
import cn.ellator.film.model.entity.Cinema;
import cn.ellator.film.model.entity.CinemaGroup;
import cn.ellator.film.model.entity.VoucherDetail;
import cn.ellator.film.store.TicketStore;
import cn.ellator.film.util.CinemaUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the CL screens rest on: how cinemas are grouped, tickets told current from history. */
@RunWith(RobolectricTestRunner.class)
public class ClRulesTest {

	private static Cinema cinema(String name, String district, int sellFlag, float price, String... services) {
		Cinema c = new Cinema();
		c.cinemaNo = name;
		c.cinemaName = name;
		c.areaName = district;
		c.sellFlag = sellFlag;
		c.lowestPrice = price;
		c.services.addAll(Arrays.asList(services));
		return c;
	}

	@Test
	public void cinemasAreGroupedBySaleByDistrictAndByService() {
		Cinema a = cinema("A影城", "南山区", 1, 45, "IMAX");
		Cinema b = cinema("B影城", "福田区", 1, 30, "IMAX", "停车");
		Cinema c = cinema("C影院", "南山区", 0, 0);
		CinemaListResult list = new CinemaListResult();
		list.cinemas.addAll(Arrays.asList(a, c, b));

		CinemaGroupResult groups = CinemaUtils.groupCinemas(list);
		assertEquals(2, groups.groups.size());
		CinemaGroup selling = (CinemaGroup) groups.groups.get(0);
		assertEquals(CinemaUtils.GROUP_SELLING, selling.name);
		assertEquals(Arrays.asList(b, a), selling.cinemas); // cheapest first
		assertEquals(Arrays.asList(c), ((CinemaGroup) groups.groups.get(1)).cinemas);

		assertEquals(Arrays.asList("南山区", a, c, "福田区", b), CinemaUtils.getRegions(list.cinemas));
		assertEquals(Arrays.asList("IMAX", a, b, "停车", b), CinemaUtils.getFilters(list.cinemas));

		// no sellable cinema: the empty group is left out
		CinemaListResult none = new CinemaListResult();
		none.cinemas.add(c);
		assertEquals(1, CinemaUtils.groupCinemas(none).groups.size());
	}

	@Test
	public void unusedUnexpiredTicketsAreCurrentOthersHistory() {
		VoucherDetail valid = voucher("V1", 1, "200101000000-451231235959");
		VoucherDetail used = voucher("V2", 2, "200101000000-451231235959");
		VoucherDetail expired = voucher("V3", 1, "200101000000-200102000000");
		TicketStore store = new TicketStore(RuntimeEnvironment.getApplication());
		VoucherDetail other = voucher("V4", 1, "");
		store.saveTickets(Arrays.asList(valid, used, expired, other));
		assertEquals(Arrays.asList("V1", "V4"), numbers(store.getCurrentTickets()));
		// a later sync replaces a ticket with the same number
		VoucherDetail nowUsed = voucher("V1", 2, valid.validDate);
		nowUsed.syncTime = "20260101120000";
		store.saveTickets(Arrays.asList(nowUsed));

		assertEquals(Arrays.asList("V4"), numbers(store.getCurrentTickets()));
		assertEquals(Arrays.asList("V1", "V2", "V3"), numbers(store.getHistoryTickets()));
		assertEquals("20260101120000", store.getSyncParam());
		assertEquals(2, store.findByVoucherNo("V1").status);
		assertEquals("2020-01-01", CinemaUtils.formatDate("200101000000"));
	}

	private static List<String> numbers(List tickets) {
		List<String> list = new java.util.ArrayList<String>();
		for (Object o : tickets) {
			list.add(((VoucherDetail) o).voucherNo);
		}
		return list;
	}

	private static VoucherDetail voucher(String no, int status, String validDate) {
		VoucherDetail v = new VoucherDetail();
		v.voucherNo = no;
		v.status = status;
		v.validDate = validDate;
		return v;
	}
}
