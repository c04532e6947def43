/*
 * refreh swaps in a list and redraws, and getView binds each cell's name and asks getIcon for its
 * bitmap. getIcon answers from the static cache or, on a miss, starts a thread to fetch it and
 * returns null for now. When the fetch lands it posts notifyDataSetChanged to the main thread, so
 * the grid redraws and getView finds the icon.
 */
package com.calvolix.yingyongleida.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvolix.yingyongleida.bean.Application;
import com.example.yingyongleida.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid cells of icon and name. Icons are fetched off the main thread and kept in a memory cache
 * shared by all adapters, so each icon is fetched once; a null value marks one being fetched.
 */
public class CacheAdapter extends BaseAdapter {
	private static final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();
	private List<Application> apps = new ArrayList<Application>();
	private LayoutInflater inflater;
	/**
	 * Bound to the main looper so that a post from a fetch thread runs where adapter changes are
	 * allowed.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public CacheAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void refreh(List<Application> apps) {
		this.apps = apps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, null);
		}
		Application app = apps.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(app.getName());
		((ImageView) convertView.findViewById(R.id.iv_icon))
				.setImageBitmap(getIcon(app.getIcon()));
		return convertView;
	}

	private Bitmap getIcon(final String url) {
		synchronized (icons) {
			if (icons.containsKey(url)) {
				return icons.get(url);
			}
			// The null placeholder goes in inside the lock, so two cells asking for the same url
			// start only one fetch.
			icons.put(url, null);
		}
		new Thread() {
			public void run() {
				try {
					Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
					synchronized (icons) {
						icons.put(url, bmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the null placeholder stays, so later calls return null and start
					// no new fetch.
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}.start();
		return null;
	}
}
