/*
 * Shows the host MyCollectActivity's collection classifies as a list of names and reports a tap to
 * the host as a numeric id. onCreateView inflates the list, onActivityCreated attaches the click
 * listener, and onStart fills the adapter only when the arguments carry "notification" as true.
 * Taps read the same mCollectSet list by position, so rows and classifies must stay in the same
 * order. The host must be a MyCollectActivity that also implements OnArticleSelectedCallback.
 */
package com.calvolix.yingyongleida.slidemenu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvolix.yingyongleida.activity.MyCollectActivity;
import com.calvolix.yingyongleida.callback.OnArticleSelectedCallback;
import com.example.yingyongleida.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类功能描述 我的收藏应用列表
 * 
 */

public class MyCollectRightFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Set in onAttach from the host activity and used only by onItemClick.
	 */
	private OnArticleSelectedCallback selectCallback;
	private ListView  ll_rightFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView;

		mView = inflater.inflate(R.layout.right, null);
		ll_rightFragment = (ListView) mView.findViewById(R.id.ll_rightFragment);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ll_rightFragment.setOnItemClickListener(this);
		updata();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host lacking the interface fails here, at attach time, with the activity named in
			// the message, rather than on its first tap.
			selectCallback = (OnArticleSelectedCallback) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedCallback");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> container, View view, int position,
			long arg3) {
		// The position indexes the same getMyCollectClassifies list that onStart used to build the
		// rows. The id string must parse as an int, or NumberFormatException is thrown.
		selectCallback.onArticleSelected(Integer
				.parseInt(((MyCollectActivity) getActivity()).mCollectSet.getMyCollectClassifies().get(position).getId()));
	}
	
	
	private void updata(){
		Log.d("MyCollectRightFr","updata");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Bundle bundle = getArguments();
		// With no arguments, or with "notification" false or missing, no adapter is set and the
		// list stays empty.
		if (bundle != null) {
			boolean openMenu = bundle.getBoolean("notification");
			Log.d("MyCollectRight", "openMenu---" + openMenu);
			if (openMenu) {
				List<String> list = new ArrayList<String>();
				// A null mCollectSet still sets an adapter, but over an empty list, so there are
				// no rows to tap.
				if (((MyCollectActivity) getActivity()).mCollectSet != null) {
					for (int i = 0; i < ((MyCollectActivity) getActivity()).mCollectSet.getMyCollectClassifies().size(); i++) {
						String name = ((MyCollectActivity) getActivity()).mCollectSet.getMyCollectClassifies().get(i).getName();
						list.add(name);
					}
				}
				Log.d("MyCollectRight", "list-----" + list.toString());
				final ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(
						getActivity(), R.layout.view_item,
						R.id.tv_statement, list);
				ll_rightFragment.setAdapter(arrAdapter);
			}
		}
	}
}
