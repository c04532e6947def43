/*
 * Exposes a fixed String array as list data: the count is the array length, each item is the
 * string at that position, and each id is the position itself. getView inflates nothing and hands
 * back the convertView it is given.
 */
package com.calvolix.yingyongleida.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MessageListAdapter  extends BaseAdapter{
	private Context mContext = null;
	private String[] testStr = null;
	
	
	
	public MessageListAdapter(Context mContext, String[] testStr) {
		super();
		this.mContext = mContext;
		this.testStr = testStr;
	}

	@Override
	public int getCount() {
		return testStr.length;
	}

	@Override
	public Object getItem(int position) {
		return testStr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

}
