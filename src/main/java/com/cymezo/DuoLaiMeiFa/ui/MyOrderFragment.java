/*
 * Shows one tab of the user's coupon orders, chosen by typeId 1 to 4, which maps to the status
 * filter "paid", "created", "completed" or "refunded,refund_requested". Each fetch runs
 * CouponListTask2 on a new thread with the token, pageSize and lastOrderId; first loads are given
 * handler, while load-more pages get a Handler over RefreshHandler bound to the pull layout. A
 * fetch starts only while requested is false and sets it, and paging continues from the work id of
 * the last order held. Tapping a row opens that order's detail screen.
 */
package com.cymezo.DuoLaiMeiFa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.activity.HairCouponsDetail;
import com.cymezo.DuoLaiMeiFa.adapter.OrderAdapter;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.network.CouponListTask2;
import com.cymezo.DuoLaiMeiFa.view.MyOrderListView;
import com.cymezo.DuoLaiMeiFa.view.SalonOfPullToRefreshLayout;

import java.util.ArrayList;

public class MyOrderFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Static, so every instance shares it; the completed tab refetches on resume only while it is
     * true.
     */
    public static boolean refreshOnResume = false;
    /**
     * Tab kind from the arguments: 1 paid, 2 created, 3 completed, 4 refunded. Any other value,
     * including 0 when arguments are missing, makes onCreateView return a null view because no
     * case matches.
     */
    int typeId;
    /**
     * Orders of this tab in list order; load-more reads the last element's work id, and onDestroy
     * sets the list to null.
     */
    ArrayList<WorkItem> orders = new ArrayList<>();
    MyOrderListView orderListView;
    OrderAdapter adapter, adapterTwo, adapterThree , adapterFour;
    RelativeLayout tipsLayout;
    TextView tipsText;
    private TipsClickListener tipsClickListener;
    /**
     * Set when a fetch starts; while it is true, reload, onResume and onCreateView start nothing
     * and load-more finishes with 1.
     */
    boolean requested;
    /**
     * Work id to page after; 0 asks for the first page.
     */
    int lastOrderId = 0;
    /**
     * Sent with every request; a list holding an exact multiple of it counts as having a full last
     * page, which onLoadMore uses to decide whether more may exist.
     */
    int pageSize = 5;
    public String userToken;

    /**
     * Passed to first-page and resume fetches; it wraps a CouponListHandler given this fragment
     * and is bound to the looper of the thread that creates the fragment.
     */
    Handler handler = new Handler (new CouponListHandler(this));

    /**
     * Keeps the tab type and token in the arguments Bundle, which the framework restores on
     * recreation, so onCreate can read them back.
     */
    public static MyOrderFragment newInstance(int typeID, String userToken) {

        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putInt("typeID", typeID);
        args.putString("userToken", userToken);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Each supported type registers this fragment as the row click listener; any other value
     * leaves the list without one. Needs orderListView from onCreateView first.
     */
    public void setItemClickListener() {
        switch (typeId) {
            case 1:
                orderListView.setOnItemClickListener(this);
                break;
            case 2:
                orderListView.setOnItemClickListener(this);
                break;
            case 3:
                orderListView.setOnItemClickListener(this);
                break;
            case 4:
                orderListView.setOnItemClickListener(this);
                break;
        }
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment; setup
     * goes through newInstance.
     */
    public MyOrderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave typeId 0 and userToken null.
        Bundle args = getArguments();
        if (args != null) {
            typeId = args.getInt("typeID");
            userToken = args.getString("userToken");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        tipsClickListener = new TipsClickListener();
        // Each case inflates its own layout, shows the tips bar, starts the first fetch with its
        // status filter unless one is already running, and wires row clicks and the
        // pull-to-refresh listener.
        switch (typeId) {
            case 1:
                view = inflater.inflate(R.layout.pay_my_order, container, false);
                orderListView = (MyOrderListView)view.findViewById(R.id.lvPay_My_Order);
                tipsLayout = (RelativeLayout)view.findViewById(R.id.flPay_tips);
                tipsText = (TextView)view.findViewById(R.id.flPay_tips_txt);
                tipsLayout.setVisibility(view.VISIBLE);
                tipsLayout.setOnClickListener(tipsClickListener);
                // The flag keeps a recreated view from starting a second fetch while requested is
                // still set.
                if (!requested) {
                    requested = true;
                    // The task runs on a plain new thread and is given handler to report to.
                    new Thread(new CouponListTask2
                            (handler, userToken, pageSize, lastOrderId, "paid")).start();
                }
                orderListView.setOnItemClickListener(this);
                SalonOfPullToRefreshLayout paygridListRefresh = (SalonOfPullToRefreshLayout) view.findViewById(R.id.pay_refresh_listview);
                paygridListRefresh.setOnRefreshListener(new PullRefreshListener());
                break;
            case 2:
                view = inflater.inflate(R.layout.unpay_my_order, container, false);
                orderListView = (MyOrderListView)view.findViewById(R.id.lvUnPay_My_Order);
                tipsLayout = (RelativeLayout)view.findViewById(R.id.flUnPay_tips);
                tipsText = (TextView)view.findViewById(R.id.flUnPay_tips_txt);
                tipsLayout.setVisibility(view.VISIBLE);
                tipsLayout.setOnClickListener(tipsClickListener);
                if (!requested) {
                    requested = true;
                    new Thread(new CouponListTask2
                            (handler, userToken, pageSize, lastOrderId, "created")).start();
                }
                orderListView.setOnItemClickListener(this);
                SalonOfPullToRefreshLayout unpaygridListRefresh = (SalonOfPullToRefreshLayout) view.findViewById(R.id.unpay_refresh_listview);
                unpaygridListRefresh.setOnRefreshListener(new PullRefreshListener());
                break;
            case 3:
                view = inflater.inflate(R.layout.com_my_order, container, false);
                orderListView = (MyOrderListView)view.findViewById(R.id.lvCom_My_Order);
                tipsLayout = (RelativeLayout)view.findViewById(R.id.flcom_tips);
                tipsText = (TextView)view.findViewById(R.id.flcom_tips_txt);
                tipsLayout.setVisibility(view.VISIBLE);
                tipsLayout.setOnClickListener(tipsClickListener);
                if (!requested) {
                    requested = true;
                    new Thread(new CouponListTask2
                            (handler, userToken, pageSize, lastOrderId, "completed")).start();
                }
                orderListView.setOnItemClickListener(this);
                SalonOfPullToRefreshLayout comgridListRefresh = (SalonOfPullToRefreshLayout) view.findViewById(R.id.com_refresh_listview);
                comgridListRefresh.setOnRefreshListener(new PullRefreshListener());
                break;
            case 4:
                view = inflater.inflate(R.layout.refund_my_order, container, false);
                orderListView = (MyOrderListView)view.findViewById(R.id.lvRefund_My_Order);
                tipsLayout = (RelativeLayout)view.findViewById(R.id.flRefund_tips);
                tipsText = (TextView)view.findViewById(R.id.flRefund_tips_txt);
                tipsLayout.setVisibility(view.VISIBLE);
                tipsLayout.setOnClickListener(tipsClickListener);
                if (!requested) {
                    requested = true;
                    new Thread(new CouponListTask2
                            (handler, userToken, pageSize, lastOrderId, "refunded,refund_requested")).start();
                }
                orderListView.setOnItemClickListener(this);
                SalonOfPullToRefreshLayout refundgridListRefresh = (SalonOfPullToRefreshLayout) view.findViewById(R.id.refund_refresh_listview);
                refundgridListRefresh.setOnRefreshListener(new PullRefreshListener());
                break;
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void reload() {
        // Resets paging and fetches the first page from id 0 for this tab; if requested is already
        // set, only lastOrderId changes.
        lastOrderId = 0;
        switch (typeId) {
            case 1:
                if (!requested) {
                    requested = true;
                    new Thread(new CouponListTask2(handler, userToken, pageSize, 0, "paid")).start();
                }
                break;
            case 2:
                if (!requested) {
                    requested = true;
                    new Thread(new CouponListTask2(handler, userToken, pageSize, 0, "created")).start();
                }
                break;
            case 3:
                if (!requested) {
                    requested = true;
                    new Thread(new CouponListTask2(handler, userToken, pageSize, 0, "completed")).start();
                }
                break;
            case 4:
                if (!requested) {
                    requested = true;
                    new Thread(new CouponListTask2(handler, userToken, pageSize, 0, "refunded,refund_requested")).start();
                }
                break;

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The completed tab refetches only while the static flag is set, whereas the created tab
        // refetches on every resume; both send the current lastOrderId.
        if (refreshOnResume && typeId == 3) {
            if (!requested) {
                requested = true;
                new Thread(new CouponListTask2(handler, userToken, pageSize, lastOrderId, "completed")).start();
            }
        }
        if (typeId == 2) {
            if (!requested) {
                requested = true;
                new Thread(new CouponListTask2(handler, userToken, pageSize, lastOrderId, "created")).start();
            }
        }
    }


    /**
     * Pull callbacks shared by all four layouts; the tab kind is read from typeId each time a
     * callback runs.
     */
    class PullRefreshListener implements SalonOfPullToRefreshLayout.RefreshListener {
        final MyOrderFragment fragment = MyOrderFragment.this;

        @Override
        public void onRefresh(final SalonOfPullToRefreshLayout pullToRefreshLayout) {
            // A pull-down refresh finishes at once with 0 and fetches nothing.
            pullToRefreshLayout.refreshFinished(0);
        }

        @Override
        public void onLoadMore(final SalonOfPullToRefreshLayout pullToRefreshLayout) {
            // Loads the page after the last order shown
            Handler loadMoreHandler = new Handler(new RefreshHandler(this, pullToRefreshLayout));

            // No full last page means no more data: 12 orders with pageSize 5 leave 12 % 5 = 2, so
            // the load finishes with 0; an empty list finishes the same way, and null covers the
            // list after onDestroy.
            if (orders == null || orders.size() == 0 || orders.size() % pageSize != 0) {
                pullToRefreshLayout.loadMoreFinished(0);
            } else {
                // With 10 orders, lastOrderId becomes the tenth order's work id and the next 5 are
                // requested through the per-call loadMoreHandler; if a fetch is already running,
                // the load finishes with 1 instead.
                switch (typeId) {
                    case 1:
                        if (!requested) {
                            requested = true;
                            lastOrderId = orders.get(orders.size() - 1).getWorkId();
                            new Thread(new CouponListTask2
                                    (loadMoreHandler, userToken, pageSize, lastOrderId, "paid")).start();
                        } else {
                            pullToRefreshLayout.loadMoreFinished(1);
                        }
                        break;
                    case 2:
                        if (!requested) {
                            requested = true;
                            lastOrderId = orders.get(orders.size() - 1).getWorkId();
                            new Thread(new CouponListTask2
                                    (loadMoreHandler, userToken, pageSize, lastOrderId, "created")).start();
                        } else {
                            pullToRefreshLayout.loadMoreFinished(1);
                        }
                        break;
                    case 3:
                        if (!requested) {
                            requested = true;
                            lastOrderId = orders.get(orders.size() - 1).getWorkId();
                            new Thread(new CouponListTask2
                                    (loadMoreHandler, userToken, pageSize, lastOrderId, "completed")).start();
                        } else {
                            pullToRefreshLayout.loadMoreFinished(1);
                        }
                        break;
                    case 4:
                        if (!requested) {
                            requested = true;
                            lastOrderId = orders.get(orders.size() - 1).getWorkId();
                            new Thread(new CouponListTask2
                                    (loadMoreHandler, userToken, pageSize, lastOrderId, "refunded,refund_requested")).start();
                        } else {
                            pullToRefreshLayout.loadMoreFinished(1);
                        }
                        break;
                }

            }

        }
    }


    // ListView Item click
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Assumes the row position is also the index in orders; the detail screen gets the order's
        // work id and "orderList" as its from value, and request code 2 tags the result.
        Intent intent = new Intent();
        intent.setClass(getActivity(), HairCouponsDetail.class);
        intent.putExtra("order_id", orders.get(position).getWorkId());
        intent.putExtra("from", "orderList");
        startActivityForResult(intent, 2);


    }


    private class TipsClickListener implements View.OnClickListener {
        public void onClick(View baseView) {
            switch (baseView.getId()) {

            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops references before the fragment is destroyed, so a later onLoadMore sees a null
        // orders list and only finishes the load; System.gc() is only a hint to the VM.
        userToken = null;
        orders = null;
        orderListView = null;
        adapter = null;
        adapterTwo = null;
        adapterThree = null;
        adapterFour = null;
        super.onDestroy();
        System.gc();
    }

}
