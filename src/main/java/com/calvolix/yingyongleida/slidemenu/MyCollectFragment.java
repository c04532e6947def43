/*
 * Shows the user's collected applications in a pull-to-refresh grid. Loading runs on a worker
 * thread or in GetDataTask: it fetches a stream, parses it with AppTypeXMLParser and stores the
 * result in the host MyCollectActivity's mCollectSet. It then posts handler messages: 8 shows the
 * progress bar, 9 hides it, and 6 refills the grid filtered by the category in arg1. onStart
 * re-posts message 6 with the "select" argument, and swipes or the type button ask the host to
 * open its menu.
 */
package com.calvolix.yingyongleida.slidemenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import com.calvolix.yingyongleida.activity.DetailsActivity;
import com.calvolix.yingyongleida.activity.MyCollectActivity;
import com.calvolix.yingyongleida.bean.Application;
import com.calvolix.yingyongleida.bean.MyCollectSet;
import com.calvolix.yingyongleida.bean.NetWork;
import com.calvolix.yingyongleida.callback.OnOpenMenu;
import com.calvolix.yingyongleida.pull.lib.PullToRefreshBase;
import com.calvolix.yingyongleida.pull.lib.PullToRefreshGridView;
import com.calvolix.yingyongleida.service.AppTypeXMLParser;
import com.calvolix.yingyongleida.utils.CacheAdapter;
import com.calvolix.yingyongleida.utils.Util;
import com.example.yingyongleida.R;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyCollectFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView iv_register_back;
	private IWXAPI api;
	private TextView tv_board;
	private TextView bt_type;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridview_query ;
	private ProgressBar progressBar;
	private CacheAdapter adapter ;
	
	/**
	 * Only 0 starts a load in onActivityCreated; the no-argument constructor leaves -1, so that
	 * instance waits for a pull refresh.
	 */
	private int flag = -1;

	/**
	 * One Intent is reused for every item click, and each click overwrites its "Application"
	 * extra.
	 */
	Intent intent = new Intent();
	private MyCollectSet mCollectSet = null;
	/**
	 * Grid positions index into this list in onItemClick, so it has to be the same list last
	 * passed to adapter.refreh.
	 */
	private List<Application> apps = new ArrayList<Application>();
	private float mLastMotionX ,mLastMotionY ,x_tmp2 ,y_tmp2; 
	private OnOpenMenu onOpenMenu;
	private TextView tv_board_anim; 

	public MyCollectFragment(){
		
	}
	public MyCollectFragment(int flag){
		this.flag = flag;
	}

	/**
	 * A Handler built without a Looper binds to the thread constructing the fragment, so messages
	 * sent from the loading thread are handled on that thread instead.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 6:
				// Data loaded: show the applications of the selected category (0 = all)
				try{
					// If the host is not a MyCollectActivity, the cast fails silently and the
					// previous mCollectSet is kept.
					mCollectSet = ((MyCollectActivity)getActivity()).mCollectSet;
				}catch (Exception e) {
				}
				
				// onStart sends -1 when the arguments lack "select". Since -1 is not 0, that
				// filters by category -1 instead of showing all. Before the collection is loaded
				// there is nothing to filter.
				if (msg.arg1 != 0 && mCollectSet != null) {
					List<Application> appstype = new ArrayList<Application>();
					for(int i = 0 ; i<mCollectSet.getApplications().size() ; i++){
						// Category ids are compared as integers: with arg1 = 3, only apps whose
						// acate reads "3" stay in the list.
						if(msg.arg1 == Integer.parseInt(mCollectSet.getApplications().get(i).getAcate())){
							Log.d("MyCollect", "mCollectSet.getApplications().get(i)"+mCollectSet.getApplications().get(i).toString());
							appstype.add(mCollectSet.getApplications().get(i));						
						}
					}
					apps = appstype;
					Log.d("Constants.UNDATA",apps.toString());
				} else {
					if (mCollectSet != null) {
						// The grid now shares the collection's own list object rather than a copy.
						apps = mCollectSet.getApplications();
					}
				}
				adapter.refreh(apps);
				
				break;

			case 8:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 9:
				progressBar.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("onCreateView", "--------------");
		View mView = inflater.inflate(R.layout.mycollect_layout, null);		
		init(mView);
		return mView;
	}

	private void init(View mView) {
		
		bt_type = (TextView) mView.findViewById(R.id.bt_type);
		tv_board = (TextView) mView.findViewById(R.id.tv_board);
		tv_board_anim = (TextView) mView.findViewById(R.id.tv_board_anim);
		progressBar = (ProgressBar) mView.findViewById(R.id.progressBar_mycollect);
		iv_register_back = (ImageView) mView.findViewById(R.id.iv_register_back);
		
	    adapter  = new CacheAdapter(getActivity());
		mPullRefreshGridView = (PullToRefreshGridView)mView.findViewById(R.id.gridview_query);
		gridview_query = mPullRefreshGridView.getRefreshableView();
		gridview_query.setAdapter(adapter);
		// A pull-down runs GetDataTask, which repeats the whole fetch and parse. The
		// bottom-loading callback starts no fetch.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
		 //直接刷新数据  重新加载数据  
		@Override
		public void onRefresh() {
			new GetDataTask().execute();
		 }

		@Override
		public void onLoading() {
			//底部加载  
			Toast.makeText(getActivity(), "11", Toast.LENGTH_SHORT);
		}
		 
		 });
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		if (flag == 0) {
			updata();
		}
		bt_type.setOnClickListener(this);
		iv_register_back.setOnClickListener(this);
		gridview_query.setOnItemClickListener(this);
		// ACTION_DOWN records the start point and ACTION_UP measures the horizontal distance from
		// it. For example, a press at x = 10 released at x = 30 gives xx = 20, which is more than
		// 8, so the host opens its right menu. Returning true consumes every touch on the board.
		tv_board.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				
				Log.d("MyCollectFragment","onTouch");  
		        float x = ev.getX();  
		        float y = ev.getY();  
		        switch (ev.getAction()) {  
		         case MotionEvent.ACTION_DOWN:  
		             //保存ACTION_DOWN时的坐标  
		             mLastMotionX = x;  
		             mLastMotionY = y;     
		             break;
		         case MotionEvent.ACTION_UP:
		        	 x_tmp2 = x;  
		             y_tmp2 = y;  
		             if(mLastMotionX != 0 && mLastMotionX != 0){  
		                 //左右拖动的距离  
		                 float xx = x_tmp2 - mLastMotionX;  
		                 if(xx > 8){//右滑，判断为打开菜单操作  
		                     //通知主页打开菜单  
		                     ((MyCollectActivity) getActivity()).showRight(true);  
		                 }  
		             }  
		             
		             break;
				}
		        return true;
			}
		});
	}


	/**
	 * Network I/O runs on a new thread, and any exception it throws is swallowed, so a failed load
	 * shows nothing.
	 */
	private void updata() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					byPullUpdata();
				} catch (Exception e) {
				}
			}
		}).start();
	}

	
	/**
	 * Posts progress on, fetches and parses, stores the set on the host activity, and posts
	 * progress off. It then sends message 6 with arg1 0 so every app is shown. Because the handler
	 * processes messages in order, the grid refresh always comes after the store.
	 */
	private void byPullUpdata() {
		

		mHandler.sendEmptyMessage(8);
		mHandler.sendEmptyMessage(8);
		
		// getMyCollectSetByPull builds a set even for a null stream, so message 6 finds a non-null
		// collection whenever the host cast succeeds.
		InputStream is = NetWork.getMyCollectDataInputStream(
				"http://service.example/service.ashx?", "107", Util.getUUID(getActivity()), "",Util.getUserId(getActivity()), Util.getVersionName(getActivity()));
		((MyCollectActivity) getActivity()).mCollectSet = AppTypeXMLParser
				.getMyCollectSetByPull(is);

		mHandler.sendEmptyMessage(9);
		Message msg = new Message();
		msg.arg1 = 0;
		msg.what = 6;
		mHandler.sendMessage(msg);
		mHandler.sendEmptyMessage(9);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_back:
			getActivity().finish();
			break;
		// The host is first told to show its right menu with false, and then the OnOpenMenu
		// callback is told the menu is opening.
		case R.id.bt_type:
			Log.d("MyCollectFragment", "Click--type");
			((MyCollectActivity) getActivity()).showRight(false);  
			onOpenMenu.OnOpenMenuCallback(true);
			break;

		default:
			break;
		}

	}
	
	/**
	 * true plays push_alpha_in on the board, and false plays push_alpha_out, whose fill-after
	 * keeps the board in its final state once the animation ends.
	 */
	public void showBroad(boolean isOpenMenu){
		Log.d("MyCollectFragment", "showBroad");  
		if(isOpenMenu){
			hideBoard();
		}else {
			Log.d("Animation", "VISIBLE---");
			showBoard();
		}
	}
	
	private void showBoard() {
		Animation outAlphaAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_alpha_out);
		outAlphaAnimation.setFillAfter(true);
		tv_board.startAnimation(outAlphaAnimation);
	}

	private void hideBoard() {
		Animation inAlphaAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_alpha_in);
		tv_board.startAnimation(inAlphaAnimation);
		
	}
	
	/**
	 * Re-filters from the "select" argument whenever arguments exist. The 200 ms delay gives a
	 * load started in onActivityCreated time to store its set first.
	 */
	@Override
	public void onStart() {
		super.onStart();
		int index = -1;
		Bundle bundle = getArguments();
		Log.d("MyCollectFragment", "onStart");  
		if (bundle != null) {
			index = bundle.getInt("select", -1);
			Log.d("MyCollect", "onStart---" + index);
			Message msg = new Message();
			msg.what = 6;
			msg.arg1 = index;
			mHandler.sendMessageDelayed(msg, 200);

		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {		
		Bundle bundle=new Bundle();
		bundle.putSerializable("Application", apps.get(position));
		intent.putExtras(bundle);
		intent.setClass(getActivity(), DetailsActivity.class);
		startActivity(intent);
	}
	/**
	 * If the host does not implement OnOpenMenu, the cast failure is swallowed and onOpenMenu
	 * stays null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			onOpenMenu = (OnOpenMenu) activity;
	    } catch (Exception e) {
	    }
	}
	
	/**
	 * doInBackground runs byPullUpdata on a worker thread. onPostExecute runs on the UI thread
	 * after it and closes the refresh indicator, while the null result goes unused.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            byPullUpdata();
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
        	mPullRefreshGridView.onRefreshComplete();
            
            super.onPostExecute(result);
        }
 }
}
