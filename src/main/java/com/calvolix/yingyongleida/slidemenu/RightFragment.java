/*
 * Right-hand list that runs in one of two modes, chosen in onStart by the "position" argument.
 * Position 1 shows the fixed two-entry VIEW_DATA chooser. Position 0 parses the radar602.xml asset
 * into AppRank entries and shows each one's name and English name. Taps go to the host's
 * OnViewSelected: a chooser row sends its index with code 5, and a type row sends its parsed id
 * with code 4 and its name. The host must be a ListQueryAcivity that implements OnViewSelected.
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
import android.widget.SimpleAdapter;

import com.calvolix.yingyongleida.activity.ListQueryAcivity;
import com.calvolix.yingyongleida.bean.AppRank;
import com.calvolix.yingyongleida.callback.OnViewSelected;
import com.calvolix.yingyongleida.service.AppTypeXMLParser;
import com.example.yingyongleida.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类功能描述  当前排名
 */
public class RightFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Filled only in position-0 mode. onItemClick reads it by row index, so it must keep the same
	 * order as the SimpleAdapter rows built from it.
	 */
	List<AppRank> dicts;
	/**
	 * A row's index, 0 or 1, is what onItemClick passes on as the chosen view.
	 */
	String[] VIEW_DATA = { "当前排名报表", "当前排名图表" };
	private OnViewSelected viewSelectedCallback;

	/**
	 * onAttach assigns this field from the host, so a value set before attach is replaced.
	 */
	public void setViewSelectedCallback(OnViewSelected viewSelectedCallback) {
		this.viewSelectedCallback = viewSelectedCallback;
	}

	private ListView ll_rightFragment;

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
	}

	/**
	 * 回调
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			viewSelectedCallback = (OnViewSelected) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedCallback");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> container, View view, int position,
			long arg3) {
		// The mode is told apart by the adapter: the VIEW_DATA chooser is the ArrayAdapter.
		if (container.getAdapter() instanceof ArrayAdapter) {
			// For example, with CURRENT_VIEW at 1, tapping row 0 sends (0, 5, null). Tapping row 1
			// only calls showRight(true), since that view is already shown.
			if (position != ((ListQueryAcivity) getActivity()).CURRENT_VIEW) {
				viewSelectedCallback.onViewSelectCallback(position, 5, null);
			} else {
				((ListQueryAcivity) getActivity()).showRight(true);
			}
		} else {
			// The AppRank id must parse as an int, or NumberFormatException is thrown.
			viewSelectedCallback.onViewSelectCallback(
					Integer.parseInt(dicts.get(position).getId()), 4, dicts.get(position).getName());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key gives -1, so neither branch runs and the list keeps any adapter it had
			// before.
			int position = bundle.getInt("position", -1);
			if (position == 1) {
				ll_rightFragment.setAdapter(new ArrayAdapter<String>(
						getActivity(), R.layout.view_item, VIEW_DATA));
			} else if (position == 0) {
				Log.d("onStart", "position--0");
				// A failure to open or parse the asset is only printed. The list then keeps its
				// previous adapter, and dicts keeps its earlier value.
				try {
					InputStream is = getActivity().getAssets().open("radar602.xml");
					dicts = AppTypeXMLParser.dictParserByPull(is);
					// SimpleAdapter binds each key in from to the view id at the same index in to,
					// so these keys must match the map keys put below.
					String[] from = { "TextView1", "TextView2" };
					int[] to = { R.id.tv_chinese, R.id.tv_english };
					List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
					for (int i = 0; i < dicts.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("TextView1", dicts.get(i).getName());
						map.put("TextView2", dicts.get(i).getEnname());
						list.add(map);
					}
					SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), list, R.layout.type_item, from, to);
					ll_rightFragment.setAdapter(simpleAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
