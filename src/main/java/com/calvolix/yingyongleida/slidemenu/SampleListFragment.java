/*
 * Shows one ranking list for the host ListQueryAcivity, whose fields appSet, CURRENT_VIEW,
 * CURRENT_RANK and TYPE_NAME serve as shared state. A fetch runs off the main thread, either
 * through updata's thread or the pull-to-refresh AsyncTask. updataMethod stores the parsed result
 * in appSet and posts messages 8, 9 and 6; the handler, on the main thread, toggles the progress
 * bar and rebinds the grid. onStart acts on its arguments: select 4 sets the rank and title and
 * then fetches, and select 5 switches the view mode and redraws after a delay. A share result
 * comes back through onActivityResult, which screenshots the activity and sends the image.
 */
package com.calvolix.yingyongleida.slidemenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvolix.yingyongleida.activity.DetailsActivity;
import com.calvolix.yingyongleida.activity.ListQueryAcivity;
import com.calvolix.yingyongleida.activity.SharedActivity;
import com.calvolix.yingyongleida.bean.NetWork;
import com.calvolix.yingyongleida.callback.OnArticleSelectedCallback;
import com.calvolix.yingyongleida.pull.lib.PullToRefreshBase;
import com.calvolix.yingyongleida.pull.lib.PullToRefreshGridView;
import com.calvolix.yingyongleida.service.AppTypeXMLParser;
import com.calvolix.yingyongleida.utils.CacheAdapter;
import com.calvolix.yingyongleida.utils.ScreenShot;
import com.calvolix.yingyongleida.utils.SimpleListAdapter;
import com.calvolix.yingyongleida.utils.Util;
import com.example.yingyongleida.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.InputStream;

/**
 * 
 * 类功能描述   排名列表界面
 * 
 */
@SuppressLint("ValidFragment")
public class SampleListFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ProgressBar progressBar;
	private TextView bt_general_list, bt_share, tv_update_time, tv_title,
			tv_board;
	private ImageView iv_register_back;
	private GridView gridview_query;
	/**
	 * onAttach sets this from the host, replacing any value given through the setter before
	 * attach.
	 */
	OnArticleSelectedCallback selectedCallback;

	private PullToRefreshGridView pullToRefreshGridView;

	private CacheAdapter adapter;// 图片加简单文字提示的gridview适配器 展示状态
	private SimpleListAdapter simpleAdapter;// 图标名次类型展示列表

	/**
	 * Recorded on tv_board's ACTION_DOWN and compared with the ACTION_UP position to detect a
	 * rightward swipe.
	 */
	private float mLastMotionX, mLastMotionY;
	private float x_tmp2, y_tmp2;
	/**
	 * -1 means no fetch on creation. Only 0 makes onActivityCreated call updata("33").
	 */
	private int flag = -1;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the fragment, normally
	 * the main thread. Background fetches only post messages to it and never touch views
	 * themselves.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:
				try {
					// Any exception here, including a null activity after detach or a null appSet,
					// falls into the catch below.
					tv_update_time.setText(((ListQueryAcivity) getActivity()).appSet.getUpdateTime());
					if (((ListQueryAcivity) getActivity()).CURRENT_VIEW == 0) {
						simpleAdapter.refreh(((ListQueryAcivity) getActivity()).appSet);
						gridview_query.setNumColumns(1);
						gridview_query.setAdapter(simpleAdapter);
					}else if (((ListQueryAcivity) getActivity()).CURRENT_VIEW == 1){
						gridview_query.setNumColumns(3);
						adapter.refreh(((ListQueryAcivity) getActivity()).appSet.getApps());
						gridview_query.setAdapter(adapter);
					}
						
				} catch (Exception e) {
					// No chart (a failed fetch): show none, since taps index appSet.
					gridview_query.setAdapter(null);
				}
				progressBar.setVisibility(View.GONE);
				break;
			case 8:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 9:
				progressBar.setVisibility(View.GONE);
				break;
			}
		};
	};
	/**
	 * One Intent is reused for every item tap. Each tap overwrites its "Application" extra and its
	 * target class.
	 */
	Intent intent = new Intent();

	/**
	 * The system recreates fragments through this no-argument constructor, so a recreated instance
	 * keeps flag at -1 and does not fetch on creation.
	 */
	public SampleListFragment() {
	}

	public SampleListFragment(int flag) {
		this.flag = flag;
	}

	public void setSelectedCallback(OnArticleSelectedCallback selectedCallback) {
		this.selectedCallback = selectedCallback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView;
		Log.d("onCreateView", "--------------");
		mView = inflater.inflate(R.layout.list, null);
		init(mView);
		return mView;
	}

	private void init(View mView) {
		bt_general_list = (TextView) mView.findViewById(R.id.bt_general_list);
		bt_share = (TextView) mView.findViewById(R.id.bt_share);
		tv_update_time = (TextView) mView.findViewById(R.id.tv_update_time);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		tv_board = (TextView) mView.findViewById(R.id.tv_board);
		iv_register_back = (ImageView) mView
				.findViewById(R.id.iv_register_back);
		progressBar = (ProgressBar) mView.findViewById(R.id.progressBar1);
		pullToRefreshGridView = (PullToRefreshGridView) mView
				.findViewById(R.id.gridview_query);
		// Item clicks and adapters are set on this inner GridView, while the refresh listener
		// belongs to the pull-to-refresh wrapper.
		gridview_query = pullToRefreshGridView.getRefreshableView();
		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Each pull starts a new task, and its onPostExecute ends the pull
						// indicator.
						new GetListDataTask().execute();
					}
					@Override
					public void onLoading() {
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("onActivityCreated", "--------");
		tv_title.setOnClickListener(this);
		bt_general_list.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		iv_register_back.setOnClickListener(this);
		gridview_query.setOnItemClickListener(this);
		adapter = new CacheAdapter(getActivity());
		 simpleAdapter = new SimpleListAdapter(getActivity());
		gridview_query.setAdapter(adapter);

		// Only an instance built with flag 0 fetches right away. Others wait for a select-4
		// onStart or a pull to refresh.
		if (flag == 0) {
			updata("33");
		}

		tv_board.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionX = x;
					mLastMotionY = y;
					break;
				case MotionEvent.ACTION_UP:
					x_tmp2 = x;
					y_tmp2 = y;
					// Opens the right menu only when the down x was not 0 and the finger moved
					// more than 8 pixels to the right. For example, down at 20 and up at 40 gives
					// 20 > 8, so the menu opens; down at 20 and up at 25 gives 5, so nothing
					// happens.
					if (!(mLastMotionX == 0 || mLastMotionX == 0 || x_tmp2
							- mLastMotionX <= 8)) {
						((ListQueryAcivity) getActivity()).showRight(true);
					}
				}
				// Returning true consumes every event, so tv_board receives the whole gesture,
				// including the ACTION_UP this check needs.
				return true;
			}
		});
	}

	/**
	 * The thread swallows any exception from updataMethod. If the fetch or parse throws, messages
	 * 9 and 6 are never sent and the progress bar stays visible.
	 */
	private void updata(final String aid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					updataMethod(aid);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Runs off the main thread. Message 8 is posted before the network call, and messages 9 and 6
	 * are posted only after appSet is assigned, so the redraw sees the new data.
	 */
	private void updataMethod(final String aid) {
		handler.sendEmptyMessage(8);
		InputStream is = NetWork.getInputStreamFormNet(
				"http://rank-service.example/service.ashx?", "27",
				Util.getUUID(getActivity()), aid, Util.getUUID(getActivity()));

		((ListQueryAcivity) getActivity()).appSet = AppTypeXMLParser
				.appParserByPull(is);
		handler.sendEmptyMessage(9);
		handler.sendEmptyMessage(6);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_register_back:
			getActivity().finish();
			break;

		case R.id.tv_title:
			// 显示左侧 实现 打开左侧 关闭左侧
			// 取得第一个
			selectedCallback.onArticleSelected(0);
			break;
		case R.id.bt_share:
			// 分享
			Intent intent = new Intent();
			intent.setClass(getActivity(), SharedActivity.class);
			// onActivityResult checks request code 201, and result codes 1 and 2 pick the share
			// target.
			startActivityForResult(intent, 201);
			break;

		case R.id.bt_general_list:
			// 一般排名
			selectedCallback.onArticleSelected(1);
			break;
		}
	}

	// true,隐藏 false 显示
	public void showBroad(boolean isOpenMenu) {
		Log.d("Samplelist", "----" + isOpenMenu);
		// true plays the push_alpha_in animation through hideBoard; false plays push_alpha_out
		// through showtvBoard.
		if (isOpenMenu) {
			Log.d("Samplelist", "hideBoard----" + isOpenMenu);
			hideBoard();// 隐藏广播条
		} else {
			Log.d("Samplelist", "showtvBoard----" + isOpenMenu);
			showtvBoard();// 展示公告条
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("MyITC", "resultCode" + resultCode);
		// Any other result, or any other request code, does nothing.
		if ((resultCode == 1 || resultCode == 2) && requestCode == 201) {

			// The screenshot is taken once SharedActivity has returned, so it captures this
			// activity's current screen.
			Bitmap bmp = ScreenShot.takeScreenShot(getActivity());

			WXImageObject imgObj = new WXImageObject(bmp);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			// The 150x150 thumbnail is scaled before bmp is recycled, because a recycled bitmap
			// cannot be scaled.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();

			((ListQueryAcivity) getActivity()).api.sendReq(req);
			// Result 1 selects WXSceneSession and result 2 selects WXSceneTimeline.
			if (resultCode == 1) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (resultCode == 2) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			// The transaction is "img" followed by the current milliseconds, which makes each
			// request's string distinct unless two are built in the same millisecond.
			req.transaction = buildTransaction("img");
			req.message = msg;

			((ListQueryAcivity) getActivity()).api.sendReq(req);
		}
	}

	/**
	 * A null type yields just the milliseconds as a string.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onStart() {
		super.onStart();
		Bundle bundle = getArguments();
		Log.d("SampleListFragment", "onStart");
		if (bundle != null) {
			// Both keys default to -1 when absent, which matches neither select branch.
			int position = bundle.getInt("position", -1);
			int select = bundle.getInt("select", -1);
			Log.d("SampleListFrament","position:" + position + "select:"+ select+"typename:"+((ListQueryAcivity) getActivity()).TYPE_NAME);
			// The delayed message 6 cannot run before onStart returns on the main thread, so
			// CURRENT_VIEW is already updated when the redraw reads it.
			if (select == 5) {
				tv_title.setText(((ListQueryAcivity) getActivity()).TYPE_NAME);
				// 选择一般排名 或者 图表排名
				handler.sendEmptyMessageDelayed(6, 200);
				((ListQueryAcivity) getActivity()).CURRENT_VIEW = position;
			}else if(select == 4){
				((ListQueryAcivity) getActivity()).TYPE_NAME = bundle.getString("typename", null);
				((ListQueryAcivity) getActivity()).CURRENT_RANK = position;
				// The int rank becomes the fetch argument by string concatenation; for example,
				// position 12 sends "12".
				updata(((ListQueryAcivity) getActivity()).CURRENT_RANK+"");
				tv_title.setText(((ListQueryAcivity) getActivity()).TYPE_NAME);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			selectedCallback = (OnArticleSelectedCallback) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedCallback");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> container, View view, int position,
			long arg3) {
		Bundle bundle = new Bundle();
		// The tapped position indexes appSet.getApps() directly.
		bundle.putSerializable("Application", ((ListQueryAcivity) getActivity()).appSet.getApps().get(position));
		intent.putExtras(bundle);
		intent.setClass(getActivity(), DetailsActivity.class);
		startActivity(intent);
	}

	private class GetListDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Runs updataMethod with the current rank on the task's worker thread. The null result
			// is never used.
			updataMethod(((ListQueryAcivity) getActivity()).CURRENT_RANK+"");
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Called on the main thread after doInBackground returns, to end the pull indicator.
			pullToRefreshGridView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private void showtvBoard() {
		Animation outAlphaAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_alpha_out);
		// setFillAfter(true) keeps push_alpha_out's final frame on tv_board after the animation
		// ends; hideBoard does not set it.
		outAlphaAnimation.setFillAfter(true);
		tv_board.startAnimation(outAlphaAnimation);
	}

	private void hideBoard() {
		Animation inAlphaAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.push_alpha_in);
		tv_board.startAnimation(inAlphaAnimation);

	}

}
