/*
 * Shows one page of at most six OrderSmsModel entries. The constructor copies that page's slice of
 * the full list, and getView builds a row from the entry's name plus an icon chosen by the entry's
 * index in the full list.
 */
package com.valrerex.jm.baidu.gpsmonitor.pagescroll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrerex.jm.baidu.gpsmonitor.R;
import com.valrerex.jm.baidu.gpsmonitor.models.OrderSmsModel;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter
{
	/**
	 * 每页显示的条目数
	 */
	public static final int APP_PAGE_SIZE = 6;

	/**
	 * 装载数据源
	 */
	private List<OrderSmsModel> mList;

	private Context mContext;

	private int page;

	private Integer[] mThumbIds = { R.drawable.order_01, R.drawable.order_02,
			R.drawable.order_03, R.drawable.order_04, R.drawable.order_05,
			R.drawable.order_06, R.drawable.order_07, R.drawable.order_08,
			R.drawable.order_09, R.drawable.order_10, R.drawable.order_11,
			R.drawable.order_12, R.drawable.order_13, R.drawable.order_15,
			R.drawable.order_16, R.drawable.order_17, R.drawable.order_18,
			R.drawable.order_19, R.drawable.order_20, R.drawable.order_21,
			R.drawable.order_21 };
	public AppAdapter(Context context, List<OrderSmsModel> list, int page)
	{
		mContext = context;
		this.page = page;
		mList = new ArrayList<OrderSmsModel>();
		// Page 2 of a 15-item list gives start 12 and end 18, so items 12 to 14 are copied and
		// getCount returns 3. A page past the end leaves the slice empty.
		int start = page * APP_PAGE_SIZE;
		int end = start + APP_PAGE_SIZE;
		for (int i = start; i < list.size() && i < end; i++)
		{
			mList.add(list.get(i));
		}
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions within this page, so the same ids recur on every page.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		OrderSmsModel orderModel = mList.get(position);
		RelativeLayout rl = View.inflate(mContext, R.layout.activity_relagrid, null).findViewById(R.id.relaGrid);
		ImageView image = rl.findViewById(R.id.chooseImage);
		TextView text = rl.findViewById(R.id.chooseText);
		// The index counts from the start of the full list and wraps at the table length. For
		// example, page 3, position 4 gives 22 % 21 = 1, the second icon.
		image.setImageResource(mThumbIds[(page*APP_PAGE_SIZE+position) % mThumbIds.length]);
		text.setText(orderModel.name);
		return rl;
		
	}

}
