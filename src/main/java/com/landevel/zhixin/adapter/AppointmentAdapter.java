/*
 * Lists appointment time slots in a ListView and marks the one the user has picked. getView reuses
 * rows through the ViewHolder kept in each row's tag and writes the slot's date and time. It then
 * chooses the status label, its colour and whether the radio icon shows from the slot's expiry,
 * status and booking flags. The selected row is kept in pos, which only notify changes, and notify
 * then redraws the whole list.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.AppointmentBean;

import java.util.List;

public class AppointmentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AppointmentBean> data;
	/**
	 * Index of the selected row; -1 matches no position, so nothing is selected until notify is
	 * called.
	 */
	private int pos = -1;

	public AppointmentAdapter(Context context, List<AppointmentBean> data) {
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_appointment, null);
			holder.radio = (ImageView) convertView.findViewById(R.id.radio);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AppointmentBean appointmentBean = data.get(position);
		// The icon image follows the selection even when a later branch hides the radio, so a
		// full, booked or expired slot never shows as chosen.
		if (pos == position)
			holder.radio.setImageResource(R.mipmap.ic_radio_select);
		else
			holder.radio.setImageResource(R.mipmap.ic_radio_unselect);
		holder.time.setText(appointmentBean.getDetailDateApp() + " " + appointmentBean.getDetailTime());
		// Expiry is checked first, so an expired slot is labelled expired whatever its status.
		// Only a live slot whose status is not 2 and that has no existing booking shows the radio
		// and the bookable label. The other three cases hide the radio and share one label colour.
		if (appointmentBean.getIsExpired().equals("no")) {
			if (appointmentBean.getStatus() == 2) {//已满
				holder.radio.setVisibility(View.INVISIBLE);
				holder.status.setText("已满");
				holder.status.setTextColor(Color.parseColor("#B3B3B3"));
			} else {
				if (appointmentBean.getIsAppointment().equals("no")) {//可约
					holder.radio.setVisibility(View.VISIBLE);
					holder.status.setText("可约");
					holder.status.setTextColor(Color.parseColor("#F9D4E1"));
				} else {//已约
					holder.radio.setVisibility(View.INVISIBLE);
					holder.status.setText("已约");
					holder.status.setTextColor(Color.parseColor("#B3B3B3"));
				}
			}
		} else {//过期
			holder.radio.setVisibility(View.INVISIBLE);
			holder.status.setText("过期");
			holder.status.setTextColor(Color.parseColor("#B3B3B3"));
		}
		return convertView;
	}

	public final class ViewHolder {
		private ImageView radio;
		private TextView time;
		private TextView status;

	}

	/**
	 * Stores the chosen row and calls notifyDataSetChanged so every visible row redraws its radio
	 * icon; passing -1 clears the selection.
	 */
	public void notify(int pos) {
		this.pos = pos;
		notifyDataSetChanged();
	}

}
