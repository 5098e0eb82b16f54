/*
 * Drives the works tab, the search screen and the starred-works grid against the local server,
 * whose seeded data fixes the counts, names and ids asserted here. Loads arrive asynchronously, so
 * the wait helpers poll adapter counts, texts and icons through TestSupport.waitFor. drag feeds in
 * a synthetic finger gesture, then idles the main looper so that a fling and any page it requests
 * get delivered. Logging in means writing a token into preferences and delivering LoginActivity's
 * result by hand, without running that screen. setUp restarts the server before each test, so
 * stars and likes do not carry over.
 */
package com.cymezo.DuoLaiMeiFa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.activity.LoginActivity;
import com.cymezo.DuoLaiMeiFa.activity.MainFragmentActivity;
import com.cymezo.DuoLaiMeiFa.activity.SearchWorkActivity;
import com.cymezo.DuoLaiMeiFa.activity.StaffDetailActivity;
import com.cymezo.DuoLaiMeiFa.activity.WorksCollectActivity;
import com.cymezo.DuoLaiMeiFa.g.ServerConfig;
import com.cymezo.DuoLaiMeiFa.global.GlobalState;
import com.cymezo.DuoLaiMeiFa.ui.HairWorksFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * commit() writes synchronously, so the token is stored before the next step delivers the
	 * login result.
	 */
	private static void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit()
				.putString("token", "seed-token-1").commit();
	}

	/**
	 * A null adapter counts as not yet loaded instead of throwing, so polling can start before the
	 * list is filled.
	 */
	private static boolean waitCount(final RecyclerView list, final int count) {
		return TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
			}
		});
	}

	/**
	 * The view must be a TextView, and the match is exact, so "2" does not match "12".
	 */
	private static boolean waitText(final View view, final int id, final String text) {
		return TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(((TextView) view.findViewById(id)).getText().toString());
			}
		});
	}

	/** A finger drag from y0 to y1 over the view. */
	private static void drag(View v, float y0, float y1) {
		// Every event shares the down time t. Moves come 10 ms apart at x = 100, and y steps
		// linearly: drag(v, 400, 50) passes through 365, 330, and so on down to 50.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		// The up comes 20 ms after the last move, at y1, so the gesture ends where the moves left
		// it.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
		for (int i = 0; i < 10; i++) { // the fling, and any page it asks for
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Robolectric's shadow tells which drawable resource the icon was built from, so a state is
	 * checked by resource id rather than by pixels.
	 */
	private static int resId(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Only the first row on screen is checked.
	 */
	private static boolean waitIcon(final ViewGroup list, final int id, final int drawable) {
		return TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return resId(list.getChildAt(0), id) == drawable;
			}
		});
	}

	@Test
	public void worksTabPagesLikesStarsSharesAndSearches() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.hair_works_layout).performClick();
		// Lets the tab switch run before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_hairWorks);
		assertTrue(waitCount(list, 9)); // 8 works and the footer
		// The first row's work and stylist names come from the server's seed data.
		View row = list.getChildAt(0);
		assertEquals("渐变染", ((TextView) row.findViewById(R.id.hairWorks_list_item_tv_workName)).getText().toString());
		assertEquals("Leo", ((TextView) row.findViewById(R.id.hairWorks_list_item_staff_tv_name)).getText().toString());

		// logged out, a like asks to log in
		row.findViewById(R.id.hairWorks_list_item_iv_consent).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		// The like started LoginActivity, which is never built here; its result is delivered by
		// hand below.
		Intent loginIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		login();
		// Result code 3, sent after login(), is answered by the app with the logged-in toast
		// checked next.
		shadowOf(main).receiveResult(loginIntent, 3, null);
		assertEquals("登陆成功！快来点赞或者收藏吧！", ShadowToast.getTextOfLatestToast());

		row.findViewById(R.id.hairWorks_list_item_iv_consent).performClick();
		// The count changes only after the server answers, hence the wait.
		assertTrue(waitText(list, R.id.hairWorks_list_item_tv_consentNum, "2"));
		// Each step reads child 0 again, so it acts on the row currently on screen.
		list.getChildAt(0).findViewById(R.id.hairWorks_list_item_iv_collect).performClick();
		assertTrue(waitIcon(list, R.id.hairWorks_list_item_iv_collect, R.drawable.hair_works_collect));
		list.getChildAt(0).findViewById(R.id.hairWorks_list_item_iv_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).findViewById(R.id.hairWorks_list_ll_staff).performClick();
		Intent staff = shadowOf(main).getNextStartedActivity();
		assertEquals(StaffDetailActivity.class.getName(), staff.getComponent().getClassName());
		// The stylist id travels as the staff_id extra; 8 belongs to this work's stylist in the
		// seed data.
		assertEquals(8, staff.getIntExtra("staff_id", 0));

		// dragging up to the end loads the last work
		for (int i = 0; i < 12 && list.getAdapter().getItemCount() < 10; i++) {
			drag(list, 400, 50);
		}
		assertTrue(waitCount(list, 10));

		// pulling down at the top reloads the first page from the server, where the like and star stay
		SwipeRefreshLayout pull = (SwipeRefreshLayout) main.findViewById(R.id.HairWorks_swipeRefresh);
		// Drags down from the top until the layout starts refreshing, again with at most 12 tries.
		for (int i = 0; i < 12 && !pull.isRefreshing(); i++) {
			drag(list, 50, 400);
		}
		assertTrue(pull.isRefreshing());
		// The refresh listener is called directly on every HairWorksFragment the activity holds.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HairWorksFragment) {
				((HairWorksFragment) f).onRefresh(); // as the layout's spinner animation ends
			}
		}
		// Back to 9 items: the reload replaces both pages with the first page and the footer.
		assertTrue(waitCount(list, 9));
		assertTrue(waitText(list, R.id.hairWorks_list_item_tv_consentNum, "2"));
		assertFalse(pull.isRefreshing());
		// The icons come from the reloaded data, which shows that the star and the like were
		// stored on the server.
		assertEquals(R.drawable.hair_works_collect, resId(list.getChildAt(0), R.id.hairWorks_list_item_iv_collect));
		assertEquals(R.drawable.consent_select, resId(list.getChildAt(0), R.id.hairWorks_list_item_iv_consent));

		EditText search = (EditText) main.findViewById(R.id.Search_Work_top_et_input);
		// The box is empty, so searching only shows the hint and, as checked next, starts no
		// activity.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(main.getString(R.string.search_keyword_empty_hint), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are added;
	 * the wrapped count leaves those views out.
	 */
	private static int worksShown(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static boolean waitWorks(final ListView list, final int count) {
		return TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return worksShown(list) == count;
			}
		});
	}

	/**
	 * Retargets the given intent to SearchWorkActivity and keeps its extras, so either an intent
	 * another screen started or a bare one can open it.
	 */
	private static ActivityController<SearchWorkActivity> search(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), SearchWorkActivity.class);
		return Robolectric.buildActivity(SearchWorkActivity.class, intent).setup();
	}

	@Test
	public void searchFindsWorksAndStylistsAStylistsWorksAndOneWork() {
		login();
		// The flag is static, so a value from earlier tests can remain; it is cleared first so
		// that the assertion after unstarring proves that action set it.
		GlobalState.setRefreshing(false);
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.hair_works_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText box = (EditText) main.findViewById(R.id.Search_Work_top_et_input);
		box.setText("Tony");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent query = shadowOf(main).getNextStartedActivity();
		// The typed keyword reaches the search screen as the search_info extra.
		assertEquals("Tony", query.getStringExtra("search_info"));
		SearchWorkActivity found = search(query).get();
		ListView list = (ListView) found.findViewById(R.id.Search_Work_listView);
		final RecyclerView staffs = (RecyclerView) found.findViewById(R.id.Search_Work_recyclerView);
		// "Tony" matches 2 works and 1 stylist in the seed data.
		assertTrue(waitWorks(list, 2));
		assertTrue(waitCount(staffs, 1));

		EditText input = (EditText) found.findViewById(R.id.Search_Work_top_et_input);
		// Clearing the box and searching shows the empty-keyword hint.
		input.setText("");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(found.getString(R.string.search_keyword_empty_hint), ShadowToast.getTextOfLatestToast());
		input.setText("染发");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "染发" matches 4 stylists and 5 works at first; the drags below page in a sixth work.
		assertTrue(waitCount(staffs, 4));
		assertTrue(waitWorks(list, 5));
		for (int i = 0; i < 12 && worksShown(list) < 6; i++) {
			drag(list, 400, 50);
		}
		assertTrue(waitWorks(list, 6));

		staffs.getChildAt(0).findViewById(R.id.main_layout).performClick();
		Intent staff = shadowOf(found).getNextStartedActivity();
		assertEquals(StaffDetailActivity.class.getName(), staff.getComponent().getClassName());
		// The first stylist card for this keyword has id 2.
		assertEquals(2, staff.getIntExtra("staff_id", 0));

		// a stylist's works, then one work (from the starred works), with like, star and share
		SearchWorkActivity own = search(new Intent().putExtra("work_id", -1).putExtra("staff_id", 3)).get();
		list = (ListView) own.findViewById(R.id.Search_Work_listView);
		assertTrue(waitWorks(list, 2));
		SearchWorkActivity one = search(new Intent().putExtra("work_id", 4)).get();
		list = (ListView) one.findViewById(R.id.Search_Work_listView);
		assertTrue(waitWorks(list, 1));
		View row = list.getChildAt(0);
		assertEquals("亚麻色长发", ((TextView) row.findViewById(R.id.hairWorks_list_item_tv_workName)).getText().toString());
		// Work 4 is already starred for this user before any tap.
		assertEquals(R.drawable.hair_works_collect, resId(row, R.id.hairWorks_list_item_iv_collect));
		row.findViewById(R.id.hairWorks_list_item_iv_consent).performClick();
		assertTrue(waitText(list, R.id.hairWorks_list_item_tv_consentNum, "16"));
		list.getChildAt(0).findViewById(R.id.hairWorks_list_item_iv_collect).performClick();
		// Unstarring flips the icon back to the unstarred drawable.
		assertTrue(waitIcon(list, R.id.hairWorks_list_item_iv_collect, R.drawable.hair_works_no_collect));
		assertTrue(GlobalState.isRefreshing()); // the starred works reload on return
		list.getChildAt(0).findViewById(R.id.hairWorks_list_item_iv_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).findViewById(R.id.hairWorks_list_ll_staff).performClick();
		assertEquals(3, shadowOf(one).getNextStartedActivity().getIntExtra("staff_id", 0));
		one.findViewById(R.id.Search_Work_Top2_back).performClick();
		assertTrue(one.isFinishing());
	}

	@Test
	public void starredWorksOpenAWorkAndDropADeletedOne() {
		// Cleared so that the wait after unstarring on the work screen proves that action set the
		// flag.
		GlobalState.setRefreshing(false);
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.home_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Taps the starred-works entry; the intent it starts is used to build the starred screen
		// below.
		main.findViewById(R.id.ll_workHome).performClick();
		Intent mine = shadowOf(main).getNextStartedActivity();
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<WorksCollectActivity> controller = Robolectric.buildActivity(WorksCollectActivity.class, mine).setup();
		WorksCollectActivity starred = controller.get();
		// Without a login, the starred screen asks for one at once.
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		Intent loginIntent = shadowOf(starred).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		login();
		shadowOf(starred).receiveResult(loginIntent, 3, null);

		final RecyclerView grid = (RecyclerView) starred.findViewById(R.id.list);
		// Three tiles per row.
		assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertTrue(waitCount(grid, 15)); // a page; the last starred first: a deleted work, then work 4
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.rl_removed).getVisibility());
		assertEquals("亚麻色长发", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_work)).getText().toString());
		grid.getChildAt(1).findViewById(R.id.rl_work).performClick();
		Intent open = shadowOf(starred).getNextStartedActivity();
		assertEquals(SearchWorkActivity.class.getName(), open.getComponent().getClassName());
		// Opening a tile passes the work id as work_id, here 4.
		assertEquals(4, open.getIntExtra("work_id", 0));

		// dragging up to the end loads the second page
		for (int i = 0; i < 12 && grid.getAdapter().getItemCount() < 16; i++) {
			drag(grid, 400, 50);
		}
		assertTrue(waitCount(grid, 16));

		// the last, deleted work's tile is a tap target of its own size; a tap unstars it
		final View deleted = grid.getChildAt(grid.getChildCount() - 1);
		assertEquals(View.VISIBLE, deleted.findViewById(R.id.rl_removed).getVisibility());
		assertTrue(deleted.getHeight() > 0);
		// Tapping a deleted work's tile unstars it, so the count drops from 16 to 15.
		deleted.findViewById(R.id.rl_work).performClick();
		assertTrue(waitCount(grid, 15));
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() { // its tile fades out and leaves
			@Override
			public Boolean call() {
				// A detached tile with no animation running means the fade-out removal is over.
				return deleted.getParent() == null && !grid.getItemAnimator().isRunning();
			}
		}));

		// unstarred on the work's screen, the list reloads its first page on return without it
		SearchWorkActivity work = search(open).get();
		final ListView one = (ListView) work.findViewById(R.id.Search_Work_listView);
		assertTrue(waitWorks(one, 1));
		one.getChildAt(0).findViewById(R.id.hairWorks_list_item_iv_collect).performClick();
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return GlobalState.isRefreshing();
			}
		}));
		// Pausing and resuming the kept controller imitates the return; the reload leaves 14
		// items, with work 4 gone.
		controller.pause().resume();
		assertTrue(waitCount(grid, 14));

		// a user who starred nothing sees the empty tip
		RuntimeEnvironment.getApplication().getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit()
				.putString("token", "seed-token-3").commit();
		// Built after switching to seed-token-3, so it loads that user's starred works, of which
		// there are none.
		final WorksCollectActivity none = Robolectric.buildActivity(WorksCollectActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return none.findViewById(R.id.fl_works_collect_tips).getVisibility() == View.VISIBLE;
			}
		}));
	}

	@Test
	public void anUnreachableServerOffersARetryOnTheWorksTabAndAWarningOnStarredWorks() throws Exception {
		// The live server is kept so its address can be restored after the failure.
		LocalServer server = TestSupport.startServer();
		// Binding port 0 gets a free port from the system; closing it leaves a port with nothing
		// listening, so requests there fail to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ServerConfig.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
		final MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.hair_works_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The failed load shows the load_fail text in the loading view.
		assertTrue(waitText(main.findViewById(R.id.rl_loading), R.id.tv_loading, main.getString(R.string.load_fail)));
		ServerConfig.setBaseUrl(server.baseUrl());
		// With the live address back, tapping the loading icon retries: the list fills to 9 items
		// and the loading view is hidden.
		main.findViewById(R.id.iv_loading).performClick();
		assertTrue(waitCount((RecyclerView) main.findViewById(R.id.rv_hairWorks), 9));
		assertEquals(View.GONE, main.findViewById(R.id.rl_loading).getVisibility());

		login();
		// The dead address is set again, now for the starred screen, which shows its tips area and
		// a network-error toast instead.
		ServerConfig.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
		final WorksCollectActivity starred = Robolectric.buildActivity(WorksCollectActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return starred.findViewById(R.id.fl_works_collect_tips).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals("网络异常，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}
}
