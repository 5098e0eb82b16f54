package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.activity.DetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.ItemListActivity;
import com.cymezo.DuoLaiMeiFa.activity.MainFragmentActivity;
import com.cymezo.DuoLaiMeiFa.activity.SalonDetailActivity;
import com.cymezo.DuoLaiMeiFa.ui.SalonFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SalonJobsTest {

	private LocalServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		System.setProperty("baidu.location.lat", "31.49");
		System.setProperty("baidu.location.lng", "120.31");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean waitFor(Callable<Boolean> c) {
		return TestSupport.waitFor(c);
	}

	/** The salons tab of a fresh main screen, its list laid out. */
	private RecyclerView openSalonsTab(MainFragmentActivity main) {
		main.findViewById(R.id.salon_layout).performClick();
		idle();
		return (RecyclerView) main.findViewById(R.id.salonRecyclerView);
	}

	/** The shop names shown by the list's header rows (the adapter's rows, visible or not). */
	private static List<String> shopNames(RecyclerView list) {
		List<String> names = new ArrayList<>();
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItemViewType(i) == 1) {
				RecyclerView.ViewHolder h = adapter.createViewHolder(list, 1);
				adapter.bindViewHolder(h, i);
				names.add(((TextView) h.itemView.findViewById(R.id.tvSalonName)).getText().toString());
			}
		}
		return names;
	}

	private static Callable<Boolean> shops(final RecyclerView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shopNames(list).size() == count;
			}
		};
	}

	/** A finger drag upwards over the list (scrolls towards its end). */
	private static void drag(RecyclerView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			y -= list.getHeight() / 12f;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		SystemClock.sleep(50);
		idle();
	}

	@Test
	public void salonsTabPagesFiltersSearchesAndOpensSalonsAndItems() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		final RecyclerView list = openSalonsTab(main);
		// first page: 8 salons around the user, nearest-rated first, with their items and prices
		assertTrue(waitFor(shops(list, 8)));
		assertEquals("丝域造型", shopNames(list).get(0));
		// scrolling to the end loads the next page; a short page ends the list with the footer
		for (int i = 0; i < 40 && shopNames(list).size() == 8; i++) {
			drag(list);
		}
		assertEquals(9, shopNames(list).size());
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		idle();
		View footer = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
		assertEquals("已经没有更多了", ((TextView) footer.findViewById(R.id.loadstate_tv)).getText().toString());

		// pull to refresh: back to the first page
		((SalonFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
		assertTrue(waitFor(shops(list, 8)));

		// tapping a salon card opens its detail, tapping an item's period price opens the item
		list.scrollToPosition(0);
		idle();
		View card = ((LinearLayoutManager) list.getLayoutManager()).findViewByPosition(0);
		card.findViewById(R.id.RL_SalonItem).performClick();
		Intent salon = shadowOf(main).getNextStartedActivity();
		assertEquals(SalonDetailActivity.class.getName(), salon.getComponent().getClassName());
		assertEquals("3", salon.getStringExtra("salonID"));
		list.getLayoutManager().findViewByPosition(1).findViewById(R.id.rlProjectPrice2).performClick();
		Intent item = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("5", item.getStringExtra("itemID"));
		assertEquals(2, item.getIntExtra("validity", 0));

		// filter 烫发: only salons with a perm item
		main.findViewById(R.id.salon_filter).performClick();
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_select_pull_down_listview);
		options.performItemClick(options.getChildAt(2), 2, 2);
		assertTrue(waitFor(shops(list, 2)));
		assertEquals("烫发", ((TextView) main.findViewById(R.id.salon_filter)).getText().toString());

		// search by shop name opens the item list for that shop name
		EditText search = (EditText) main.findViewById(R.id.salon_et_search);
		search.setText("艺匠");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent found = shadowOf(main).getNextStartedActivity();
		assertEquals(ItemListActivity.class.getName(), found.getComponent().getClassName());
		assertEquals("艺匠", found.getStringExtra("Shop_name"));
	}
}
