/*
 * Lists Option entries as invitation code rows whose background, text colours and status word
 * depend on whether the option is marked as used. getView reuses row views through ViewHolder tags
 * and sets every styled property in both branches, so a recycled row never keeps the look of the
 * other state.
 */
package com.cymezo.DuoLaiMeiFa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.Option;

import java.util.ArrayList;

/*
 * 邀请码列表适配器
 */
public class InvitationCodeAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** item数组，item是option类型 */
	private ArrayList<Option> items;
	/** Inflater */
	LayoutInflater inflater;

	/** 构造函数 */
	public InvitationCodeAdapter(Context context, ArrayList<Option> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads row data from items by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.invitation_code_list, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.main_invitation_code);
			holder.codeText = (TextView) convertView
					.findViewById(R.id.tv_invitation);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_invitation_code);
			holder.stateText = (TextView) convertView
					.findViewById(R.id.tv_invitation_code_state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 邀请码是否已使用
		if (items.get(position).isSelected()) {
			// isSelected() true gives the invitation_code_02 background with dark text and "已使用";
			// false gives invitation_code_01 with white text and "未使用".
			holder.layout.setBackgroundResource(R.drawable.invitation_code_02);
			holder.codeText.setTextColor(context.getResources().getColor(
					R.color.textColor_dark));
			holder.contentText.setTextColor(context.getResources().getColor(
					R.color.textColor_dark));
			holder.stateText.setTextColor(context.getResources().getColor(
					R.color.textColor_dark));
			holder.stateText.setText("已使用");
		} else {
			holder.layout.setBackgroundResource(R.drawable.invitation_code_01);
			holder.codeText.setTextColor(context.getResources().getColor(
					R.color.White));
			holder.contentText.setTextColor(context.getResources().getColor(
					R.color.White));
			holder.stateText.setTextColor(context.getResources().getColor(
					R.color.White));
			holder.stateText.setText("未使用");
		}

		// 邀请码内容
		String content = items.get(position).getLabel();
		// Only contentText gets a value from the data; codeText keeps the text set in the layout.
		holder.contentText.setText(content);

		return convertView;
	}

	private class ViewHolder {
		/** 背景 */
		public RelativeLayout layout;
		/** 邀请码文字内容 */
		public TextView codeText;
		/** 邀请码编号 */
		public TextView contentText;
		/** 邀请码状态 */
		public TextView stateText;
	}

}
