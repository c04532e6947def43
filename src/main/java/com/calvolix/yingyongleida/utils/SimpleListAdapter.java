/*
 * Feeds an ApplicationSet's app list to an adapter view, one row per app, with each row showing a
 * numbered name, st2 and st1. refreh must be called before the view asks for rows, since getCount
 * reads applicationSet directly. getView reuses recycled rows through a ViewHolder stored as the
 * row's tag.
 */
package com.calvolix.yingyongleida.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvolix.yingyongleida.bean.ApplicationSet;
import com.example.yingyongleida.R;

public class SimpleListAdapter extends BaseAdapter {
	private Context mContext;
	private ApplicationSet applicationSet;
	private LayoutInflater inflater;
	private ViewHolder holder;

	public SimpleListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Stores the new set and notifies the view so it redraws. A null set throws at toString.
	 */
	public void refreh(ApplicationSet applicationSet) {
		Log.d("refreh", applicationSet.toString());
		this.applicationSet = applicationSet;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty app list yields no rows.
		return applicationSet.getApps().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_single_item, null);
			holder.tv_appname = (TextView) convertView.findViewById(R.id.tv_appname);
			holder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
			// The tag holds the same holder object, so tv_company, which is set on the next line,
			// is still seen when the row is reused.
			convertView.setTag(holder);
			holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Numbering is one-based, so position 0 shows as "1.Name".
		holder.tv_appname.setText((position + 1) + "."
				+ applicationSet.getApps().get(position).getName());
		holder.tv_ranking.setText(applicationSet.getApps().get(position).getSt2());
		holder.tv_company.setText(applicationSet.getApps().get(position).getSt1());

		return convertView;
	}

	static class ViewHolder {
		public TextView tv_appname;
		public TextView tv_ranking;
		public TextView tv_company;
	}

}
