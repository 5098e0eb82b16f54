/*
 * List adapter for one category of orders, chosen by orderType (1 paid, 2 unpaid, 3 consumed, 4
 * refunding, per the case labels). It inflates a layout per type and fills a ViewHolder from each
 * WorkItem. Row buttons get listener objects that reach back into this adapter's package-private
 * fields: CancelClickListener sets orderId and pendingPosition and shows the dialog built by
 * showConfirmDialog, ConfirmDialogListener starts a request with handler, and OrderHandler later
 * removes the pending row and refreshes. The holder field is shared state: getView sets it, then
 * bindView writes through it, so bindView must run only after holder points at the current row's
 * views.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.WorkItem;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;
import com.cymezo.DuoLaiMeiFa.view.MyOrderListView;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	/**
	 * Used for inflation, dialogs and resources, and by the listeners to start activities.
	 */
	Context context;

	/**
	 * Selects both the row layout and the per-type binding; values 1 to 4 are handled, and any
	 * other value gets the default layout.
	 */
	private int orderType;

	/**
	 * Backing list held by reference; OrderHandler removes cancelled rows from it directly.
	 */
	ArrayList<WorkItem> orders = null;

	private MyOrderListView listView;

	/**
	 * Holder of the row currently being bound; getView reassigns it on every call before bindView
	 * uses it.
	 */
	private ViewHolder holder = new ViewHolder();

	/**
	 * Rebuilt by showConfirmDialog on each cancel click; null until the first one.
	 */
	Dialog cancelDialog;

	/**
	 * Row index to drop after a successful cancel; set by CancelClickListener.
	 */
	int pendingPosition;

	/**
	 * Work id of the order the dialog is about to cancel; read by ConfirmDialogListener.
	 */
	int orderId;

	String accessToken;

	/**
	 * Created with the adapter; as a no-argument Handler subclass it binds to the looper of the
	 * thread that constructs the adapter.
	 */
	Handler handler = new OrderHandler(this);

	public OrderAdapter(Context context, ArrayList<WorkItem> orders,
			int orderType, MyOrderListView listView, String accessToken) {
		this.orders = orders;
		this.orderType = orderType;
		this.context = context;
		this.listView = listView;
		this.accessToken = accessToken;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item; callers must read the orders list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 设置当前是是否在刷新列表
		if (position == 0) {
			listView.refreshing = false;
		}

		// Only new rows inflate a layout. While listView.refreshing is true, the layout is
		// inflated without a holder, tag or binding.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (orderType) {
			case 1:
				/* 已支付 */
				if (listView.refreshing) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.order_pay_item, null);
				} else {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.order_pay_item, null);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.tvTitlePayOrderItem);
					holder.priceView = (TextView) convertView
							.findViewById(R.id.tvPricePayOrderItem);
					holder.typeIcon = (ImageView) convertView
							.findViewById(R.id.imgTypePayOrderItem);
					holder.validityView = (TextView) convertView
							.findViewById(R.id.tvValidityPayOrderItem);
					holder.useTimeView = (TextView) convertView
							.findViewById(R.id.tvUseTimePayOrderItem);
					holder.salonView = (TextView) convertView
							.findViewById(R.id.tvSalonPayOrderItem);
					holder.paidTagView = (TextView) convertView
							.findViewById(R.id.tvSalonPayOrderItem_state);
					// The paid tag starts hidden; bindView shows it for visible orders only while
					// before the cutoff date.
					holder.paidTagView.setVisibility(View.GONE);
					// bindView runs after every holder field for this type is assigned and before
					// the holder is stored as the tag.
					bindView(position);
					convertView.setTag(holder);
				}
				break;
			case 2:
				/* 未付款 */
				if (listView.refreshing) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.order_unpay_item, null);
				} else {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.order_unpay_item, null);
					holder.cancelButton = (Button) convertView
							.findViewById(R.id.btnCancel_Order);
					holder.payButton = (Button) convertView
							.findViewById(R.id.btnPay_Order);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.tvTitleUnPayOrderItem);
					holder.priceView = (TextView) convertView
							.findViewById(R.id.tvPriceUnPayOrderItem);
					holder.typeIcon = (ImageView) convertView
							.findViewById(R.id.imgTypeUnPayOrderItem);
					holder.validityView = (TextView) convertView
							.findViewById(R.id.tvValidityUnPayOrderItem);
					holder.useTimeView = (TextView) convertView
							.findViewById(R.id.tvUseTimeUnPayOrderItem);
					holder.salonView = (TextView) convertView
							.findViewById(R.id.tvSalonUnPayOrderItem);
					bindView(position);
					convertView.setTag(holder);
				}
				break;
			case 3:
				/* 已消费 */
				if (listView.refreshing) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.order_com_item, null);
				} else {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.order_com_item, null);
					holder.commentButton = (Button) convertView
							.findViewById(R.id.btnApp_Order);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.tvTitleComOrderItem);
					holder.priceView = (TextView) convertView
							.findViewById(R.id.tvPriceComOrderItem);
					holder.typeIcon = (ImageView) convertView
							.findViewById(R.id.imgTypeComOrderItem);
					holder.validityView = (TextView) convertView
							.findViewById(R.id.tvValidityComOrderItem);
					holder.useTimeView = (TextView) convertView
							.findViewById(R.id.tvUseTimeComOrderItem);
					holder.salonView = (TextView) convertView
							.findViewById(R.id.tvSalonComOrderItem);
					bindView(position);
					convertView.setTag(holder);
				}
				break;
			case 4:
				/* 退款中 */
				if (listView.refreshing) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.order_refund_item, null);
				} else {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.order_refund_item, null);
					holder.stateView = (TextView) convertView
							.findViewById(R.id.tvState_Order);
					holder.titleView = (TextView) convertView
							.findViewById(R.id.tvTitleRefundOrderItem);
					holder.priceView = (TextView) convertView
							.findViewById(R.id.tvPriceRefundOrderItem);
					holder.typeIcon = (ImageView) convertView
							.findViewById(R.id.imgTypeRefundOrderItem);
					holder.validityView = (TextView) convertView
							.findViewById(R.id.tvValidityRefundOrderItem);
					holder.useTimeView = (TextView) convertView
							.findViewById(R.id.tvUseTimeRefundOrderItem);
					holder.salonView = (TextView) convertView
							.findViewById(R.id.tvSalonRefundOrderItem);
					bindView(position);
					convertView.setTag(holder);
				}
				break;
			default:
				// Unknown order types get the paid layout with no holder, tag or binding.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.order_pay_item, null);
				break;
			}
		} else {
			// Recycled rows reuse the holder stored as their tag and are rebound for the new
			// position.
			holder = (ViewHolder) convertView.getTag();
			bindView(position);
		}

		return convertView;
	}

	/**
	 * Fills the current holder from orders[position]: the common fields and the type icon first,
	 * then the parts specific to orderType. Type 4 returns early because each of its branches
	 * already sets the use time and salon texts.
	 */
	private void bindView(int position) {
		holder.orderId = orders.get(position).getWorkId();
		holder.titleView.setText(orders.get(position).getTitle());
		holder.priceView.setText(String.valueOf(orders.get(position).getPrice()));
		// The validity text is taken from getThumbUrl().
		holder.validityView.setText(orders.get(position).getThumbUrl());
		// The icon is picked by getSubtitle(); an unrecognised value sets no icon, and a null
		// value throws because switching on a String dereferences it.
		holder.type = orders.get(position).getSubtitle();
		switch (holder.type) {
		case "cut":
			holder.typeIcon.setImageResource(R.drawable.cut_filter);
			break;
		case "dye":
			holder.typeIcon.setImageResource(R.drawable.cut_dye);
			break;
		case "perm":
			holder.typeIcon.setImageResource(R.drawable.cut_perm);
			break;
		case "care":
			holder.typeIcon.setImageResource(R.drawable.cut_nurse);
			break;

		default:
			break;
		}

		switch (orderType) {
		case 1:
			// paidTagView exists only in type 1 holders. A visible order past the cutoff date
			// leaves the tag's visibility unchanged.
			boolean isVisible = orders.get(position).isVisible();
			if (isVisible) {
				if (ImageUtils.isBeforeCutoffDate()) {
					holder.paidTagView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.paidTagView.setVisibility(View.GONE);
			}
			break;
		case 2:
			// New listener objects carry this position, so clicks on a recycled row act on the
			// order it now shows.
			holder.cancelButton.setOnClickListener(new CancelClickListener(this, position));
			holder.payButton.setOnClickListener(new PayClickListener(this, position));
			break;
		case 3:
			// Starred orders get a gray, unclickable 已评价 button; all others get the green 评价
			// button with a CommentClickListener.
			if (orders.get(position).isStarred()) {
				holder.commentButton.setText("已评价");
				holder.commentButton.setBackgroundResource(R.drawable.btn_gray_bg);
				holder.commentButton.setClickable(false);
			} else {
				holder.commentButton.setText("评价");
				holder.commentButton.setBackgroundResource(R.drawable.btn_green_bg);
				holder.commentButton.setOnClickListener(new CommentClickListener(this, position));
			}
			break;
		case 4:
			// The refund state is read from getShopName(): refund_requested shows red 正在审核中 and
			// refunded shows green 退款成功, while any other value leaves stateView as it was.
			switch (orders.get(position).getShopName()) {
			case "refund_requested":
				holder.stateView.setText("正在审核中");
				holder.stateView.setTextColor(context.getResources().getColor(
						R.color.fragment_red));
				holder.useTimeView.setText(orders.get(position).getDetailUrl());
				holder.salonView.setText(orders.get(position).getImageUrl());
				break;
			case "refunded":
				holder.stateView.setText("退款成功");
				holder.stateView.setTextColor(context.getResources().getColor(
						R.color.green));
				holder.useTimeView.setText(orders.get(position).getDetailUrl());
				holder.salonView.setText(orders.get(position).getImageUrl());
				break;
			default:
				holder.useTimeView.setText(orders.get(position).getDetailUrl());
				holder.salonView.setText(orders.get(position).getImageUrl());
				break;
			}
			return;
		default:
			break;
		}

		// Shared tail for types 1 to 3: the use time comes from getDetailUrl() and the salon from
		// getImageUrl().
		holder.useTimeView.setText(orders.get(position).getDetailUrl());
		holder.salonView.setText(orders.get(position).getImageUrl());
	}

	/**
	 * One per inflated row; only the views in that order type's layout are set, and the rest stay
	 * null.
	 */
	public class ViewHolder {
		public TextView titleView;
		public TextView priceView;
		public TextView validityView;
		public TextView useTimeView;
		public TextView salonView;
		public TextView paidTagView;
		public TextView stateView;
		public Button cancelButton;
		public Button payButton;
		public Button commentButton;
		public ImageView typeIcon;

		public int orderId;
		public String type;
	}

	/**
	 * Builds a new dialog on each call and stores it in cancelDialog, replacing any earlier one.
	 * It does not show the dialog, so callers call show() afterwards. The ok button gets
	 * ConfirmDialogListener and the dialog_button_share button gets DismissDialogListener.
	 */
	final void showConfirmDialog(String message, String okMessage,
			String cancelMessage) {
		cancelDialog = new Dialog(context, R.style.GetActivationCodeDialog);
		cancelDialog.setContentView(R.layout.dialog_get_activation_code);
		Button btnOk = (Button) cancelDialog
				.findViewById(R.id.dialog_button_ok);
		btnOk.setText(okMessage);
		Button btnCancel = (Button) cancelDialog
				.findViewById(R.id.dialog_button_share);
		btnCancel.setText(cancelMessage);
		btnOk.setOnClickListener(new ConfirmDialogListener(this));
		((TextView) cancelDialog.findViewById(R.id.tv_dialog))
				.setText(message);
		btnCancel.setOnClickListener(new DismissDialogListener(this));
	}

}
