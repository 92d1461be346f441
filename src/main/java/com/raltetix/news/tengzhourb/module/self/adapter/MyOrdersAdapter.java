/*
 * Shows Ticket objects as rows of the item_my_order layout, with five text views per row for name,
 * expiry date, number, password and money. Rows are recycled. getView inflates a layout and caches
 * its views in a ViewHolder only when no recycled view is passed in. It then fills those views
 * from the ticket at that row's position.
 */
package com.raltetix.news.tengzhourb.module.self.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.base.CustomAdapter;
import com.raltetix.news.tengzhourb.module.self.domain.Ticket;

import java.util.List;

public class MyOrdersAdapter extends CustomAdapter<Ticket>{

	private Context context;
	
	public MyOrdersAdapter(Context context,List<Ticket> list) {
		super(list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled convertView already carries its ViewHolder as its tag, set just below, so
		// only a freshly inflated row pays for the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_order, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_ticket_name = (TextView) convertView.findViewById(R.id.tv_ticket_name);
			viewHolder.tv_ticket_out_date = (TextView) convertView.findViewById(R.id.tv_ticket_out_date);
			viewHolder.tv_ticket_number = (TextView) convertView.findViewById(R.id.tv_ticket_number);
			viewHolder.tv_ticket_pwd = (TextView) convertView.findViewById(R.id.tv_ticket_pwd);
			viewHolder.tv_ticket_money = (TextView) convertView.findViewById(R.id.tv_ticket_money);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Ticket ticket = list.get(position);
		viewHolder.tv_ticket_name.setText(ticket.getName());
		// A fixed label is put in front of the date, and a yuan sign in front of the money. String
		// concatenation turns the getMoney value into text before setText sees it.
		viewHolder.tv_ticket_out_date.setText("有效期至："+ticket.getOutdate());
		viewHolder.tv_ticket_number.setText(ticket.getNumber());
		viewHolder.tv_ticket_pwd.setText(ticket.getPassword());
		viewHolder.tv_ticket_money.setText("￥"+ticket.getMoney());
		return convertView;
	}

	class ViewHolder{
		TextView tv_ticket_name;
		TextView tv_ticket_out_date;
		TextView tv_ticket_number;
		TextView tv_ticket_pwd;
		TextView tv_ticket_money;
	}
}
