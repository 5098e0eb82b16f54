/*
 * Pins the rules by which ResponseParser turns server JSON into the app's shared state (shops, the
 * current item, the current order, coupons) and by which ImageUtils formats dates and numbers.
 * Each parse test builds a reply from single-quoted templates, parses it, then reads back what
 * GlobalState or WorkItem.getCurrent() now holds, including what is kept or cleared when a reply
 * fails. The date checks depend on the default time zone being set to UTC+8 before each test and
 * restored after it, so results do not vary with the machine running them.
 */
package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.model.ItemGroup;
import com.cymezo.DuoLaiMeiFa.model.Record;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.util.ResponseParser;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing and formatting rules the jobs rest on (util/ResponseParser, util/ImageUtils). */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

	/**
	 * The machine's default zone, saved before each test so restoreZone can put it back;
	 * TimeZone.setDefault is JVM-wide and would otherwise leak into later test classes.
	 */
	private TimeZone zone;

	@Before
	public void inWuxi() {
		zone = TimeZone.getDefault();
		// Asia/Shanghai is UTC+8 with no daylight saving, so +0800 timestamps read as written and
		// a +0000 time moves 8 hours forward, 12:07 becoming 20:07.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** JSON written with ' for ". */
	private static String json(String s) {
		// Every single quote becomes a double quote, so no fixture text may contain an apostrophe
		// of its own.
		return s.replace('\'', '"');
	}

	/**
	 * One time-segmented item shared by every shop; 29.999 for period a exercises rounding
	 * (expected "30") and the bare 20 for period c checks that an integer parses as a price.
	 */
	private static final String ITEM = "{'item_id':1,'name':'洗剪吹','category':'cut','price_shop':30.0,"
			+ "'price_period_a':29.999,'price_period_b':25.5,'price_period_c':20}";

	/**
	 * The branch is spliced in raw, so callers pass either a quoted name or the literal null;
	 * extra must end with a comma because the period fields follow it directly.
	 */
	private static String shop(int id, String branch, String extra) {
		return "{'shop_id':" + id + ",'name':'多来美发','branch':" + branch + ",'staff_count':2," + extra
				+ "'period_a':'10:00-13:00','period_b':'13:00-17:00','period_c':'17:00-21:00','thumbnail_url':null,"
				+ "'time_segmented_items':[" + ITEM + "]}";
	}

	/**
	 * The rating field parseShops requires; the third shop below leaves it out to make the whole
	 * list fail.
	 */
	private static final String RATED = "'review':{'count':1,'rate':{'comprehensive':4.5}},";

	@Test
	public void shopsParseAllOrFail() {
		String a = shop(1, "'崇安店'", RATED + "'distance':3.46,");
		String b = shop(2, "null", RATED + "'distance':null,'region':'binhu',");
		assertTrue(ResponseParser.parseShops(json("{'shops':[" + a + "," + b + "]}")));
		ArrayList<ItemGroup> shops = GlobalState.getShops();
		assertEquals(2, shops.size());
		// With a branch the name becomes name(branch); with a null branch the bare name stays.
		assertEquals("多来美发(崇安店)", shops.get(0).getName());
		// The test expects "wuxi" for a shop with no region and the region value itself for one
		// that has it.
		assertEquals("wuxi", shops.get(0).getLogo());
		// getPrice holds the distance rounded to one decimal: 3.46 becomes 3.5, and a null
		// distance gives -1.
		assertEquals(3.5, shops.get(0).getPrice(), 0);
		// price_shop 30.0 and price_period_a 29.999 both come back as the string "30": at most two
		// decimals, trailing zeros dropped.
		assertEquals("30", shops.get(0).getItems().get(0).getCostPrice());
		assertEquals("30", shops.get(0).getItems().get(0).getPrice1());
		assertEquals("多来美发", shops.get(1).getName());
		assertEquals("binhu", shops.get(1).getLogo());
		assertEquals(-1, shops.get(1).getPrice(), 0);

		// a shop without review.rate.comprehensive fails the list; the shops before it are kept
		String broken = shop(3, "null", "'distance':1,");
		assertFalse(ResponseParser.parseShops(json("{'shops':[" + a + "," + broken + "," + b + "]}")));
		// The shop before the broken one is kept and the one after it is never added.
		assertEquals(1, GlobalState.getShops().size());
		// no list at all fails and clears the earlier one; an empty district is a success
		assertFalse(ResponseParser.parseShops("<html>"));
		assertEquals(0, GlobalState.getShops().size());
		assertTrue(ResponseParser.parseShops(json("{'shops':[]}")));
	}

	private static String item(String plan, String staff) {
		return json("{'item':{'plan':'" + plan + "','name':'烫发','item_id':101,'available_until':'2016-03-01T00:00:00+0800',"
				+ "'price_period_a':100,'price_period_b':90,'price_period_c':80,'price_period_special':68,'staff_id':" + staff
				+ ",'period_special':'period_a','price_shop':120,'category':'perm','review':null,'description':'<p>a</p>',"
				+ "'usage':'<p>b</p>','state':'on_sale','shop_id':3,'quantity_available':5,'unavailable_in':0,'available_in':0}}");
	}

	@Test
	public void itemDetailGivesStaffIdAndShopId() {
		// Staff id and shop id joined by "#@#": a numeric staff id passes through, a null staff on
		// a special plan gives -1, and a time-segmented plan gives 0 whatever the staff.
		assertEquals("7#@#3", ResponseParser.parseItemDetail(item("special", "7")));
		// shown one day before the deadline (across the leap day)
		assertEquals("2016年02月29日", GlobalState.getCurrentItem().getEndTime());
		assertEquals("-1#@#3", ResponseParser.parseItemDetail(item("special", "null")));
		assertEquals("0#@#3", ResponseParser.parseItemDetail(item("time_segmented", "null")));
		// A reply without an item, or an item missing required fields, yields the empty string
		// rather than an exception.
		assertEquals("", ResponseParser.parseItemDetail(json("{'message':'not found'}")));
		assertEquals("", ResponseParser.parseItemDetail(json("{'item':{'name':'x'}}")));
	}

	/**
	 * The shop branch is null, so the bare shop name is expected; the first of the two cash
	 * coupons has id 8, which the test reads back through getStaff().getQuantity().
	 */
	private static final String ORDER = "{'order':{'item_name':'洗剪吹','item_category':'cut','shop_name':'丝域造型','shop_branch':null,"
			+ "'item_period':'period_a','item_period_a':'10:00-13:00','price_period_a':29.9,'item_available_until':'2015-01-01T00:00:00+0800',"
			+ "'order_id':5,'order_no':'N0005','item_id':1,'state':'created','created_at':'2014-12-01T10:00:00+0800',"
			+ "'customer_phone':'13800000000','customer_name':'张三','customer_gender':'male','rated':false,"
			+ "'verification_code':null,'shop_id':3,'price':19.9,'coupons_used':[{'category':'cash','multiple':2,'coupon_id':8,'value':5},"
			+ "{'category':'cash','multiple':1,'coupon_id':9,'value':5}]}}";

	@Test
	public void orderAndCouponsAsTheScreensReadThem() {
		assertTrue(ResponseParser.parseOrder(json(ORDER)));
		WorkItem order = WorkItem.getCurrent();
		// WorkItem fields carry order data under other names: the image URL holds the shop name,
		// the thumbnail URL the period's hours, the detail URL the deadline shown a day early,
		// price the period price and score the amount paid.
		assertEquals("丝域造型", order.getImageUrl());
		assertEquals("10:00-13:00", order.getThumbUrl());
		assertEquals("2014年12月31日", order.getDetailUrl());
		assertEquals(29.9, order.getPrice(), 0);
		assertEquals(19.9, order.getScore(), 0);
		assertNull(order.getRemark());
		assertEquals(8, order.getStaff().getQuantity());
		// a reply that does not parse keeps the order shown
		assertTrue(ResponseParser.parseOrder(json("{'order':{'item_name':'x'}}")));
		assertSame(order, WorkItem.getCurrent());

		// A coupon limited to one branch with a minimum price; its shop name is null, so the note
		// is only the bracketed branch.
		String restricted = "{'category':'cash','state':'activated','coupon_id':1,'multiple':2,'value':10,'restrictions':"
				+ "{'available_until':'2015-02-01T00:00:00+0800','item':null,'shop':{'name':null,'branch':'滨湖店'},'minimum_price':50}}";
		String open = "{'category':'service','state':'created','coupon_id':2,'multiple':1,'value':0,'restrictions':{}}";
		assertTrue(ResponseParser.parseCoupons(json("{'coupons':[" + restricted + "," + open + "]}")));
		ArrayList<Record> coupons = GlobalState.getCoupons();
		assertEquals(2, coupons.size());
		assertEquals("(滨湖店)", coupons.get(0).getNote());
		assertNull(coupons.get(0).getLinkUrl());
		// The coupon's minimum price lands in getScore.
		assertEquals(50, coupons.get(0).getScore(), 0);
		assertNull(coupons.get(1).getNote());
		// a coupon without restrictions fails the list and keeps the earlier one
		assertFalse(ResponseParser.parseCoupons(json("{'coupons':[{'category':'cash','state':'x','coupon_id':3,'multiple':1,'value':1}]}")));
		// Identity, not equality: the failed parse did not put a new list object in place.
		assertSame(coupons, GlobalState.getCoupons());
	}

	@Test
	public void datesAndNumbers() {
		// Rendered as yyyy-MM-dd HH:mm in the default zone; text not in the T-and-offset form
		// gives the empty string.
		assertEquals("2014-09-19 20:07", ImageUtils.formatDateTime("2014-09-19T20:07:00+0800"));
		assertEquals("2014-09-19 20:07", ImageUtils.formatDateTime("2014-09-19T12:07:00+0000"));
		assertEquals("", ImageUtils.formatDateTime("2014-09-19 20:07"));
		// The yesterday formatters subtract one day and cross month and year boundaries, so a
		// first-of-month input gives the last day of the month before.
		assertEquals("2015年02月28日", ImageUtils.formatYesterdayChinese("2015-03-01T00:00:00+0800"));
		assertEquals("2014-12-31", ImageUtils.formatYesterdayDate("2015-01-01T08:00:00+0800"));
		assertEquals("2014/12/31", ImageUtils.formatYesterdaySlash("2015-01-01T00:00:00+0800"));
		assertEquals("", ImageUtils.formatYesterdaySlash(""));

		// One decimal is always shown ("2.0"), and 0.15 is expected to round up to "0.2".
		assertEquals("3.5", ImageUtils.formatDoubleOneDecimal(3.46));
		assertEquals("2.0", ImageUtils.formatDoubleOneDecimal(2.0));
		assertEquals("0.2", ImageUtils.formatDoubleOneDecimal(0.15));
		// At most two decimals with trailing zeros dropped: 2.50 gives "2.5", 2.999 gives "3".
		assertEquals("2.5", ImageUtils.formatDoubleTwoDecimals(2.50));
		assertEquals("3", ImageUtils.formatDoubleTwoDecimals(2.999));
		// Returns a double rather than text: 11.96 rounds to 12.0.
		assertEquals(3.5, ImageUtils.roundOneDecimal(3.46), 0);
		assertEquals(12.0, ImageUtils.roundOneDecimal(11.96), 0);
	}
}
