/*
 * Settings screen whose six views all route their clicks through one onClick. Four rows replace
 * the content of recommed_frame with an info fragment and push the change onto the back stack. The
 * unsubscribe icon removes "Contents" from the "LoginState" preferences and starts MainActivity.
 * The back icon finishes the host activity. initView runs from onCreateView and attaches the
 * listeners, so no click arrives before the views are bound.
 */
package com.calvolix.yingyongleida.slidemenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvolix.yingyongleida.activity.MainActivity;
import com.example.yingyongleida.R;

/**
 * 
 * 类功能描述   设置界面
 * 
 *
 */


public class RecommedFrament extends Fragment implements View.OnClickListener {
	private RelativeLayout rl_about_us, rl_contact_us, rl_function_introduction,
			rl_suggestions;
	private ImageView iv_unsubsribe, iv_register_back;

	/**
	 * Holds only the most recent transaction; onClick replaces it on every click.
	 */
	private FragmentTransaction ft;// fragment事务管理

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView;
		mView = inflater.inflate(R.layout.recommed, null);
		initView(mView);
		return mView;
	}

	/**
	 * Each view looked up here must exist in the recommed layout, or setOnClickListener below
	 * throws a NullPointerException.
	 */
	private void initView(View mView) {
		iv_register_back = (ImageView) mView
				.findViewById(R.id.iv_register_back);
		iv_unsubsribe = (ImageView) mView.findViewById(R.id.iv_unsubsribe);
		rl_about_us = (RelativeLayout) mView.findViewById(R.id.rl_about_us);
		rl_contact_us = (RelativeLayout) mView
				.findViewById(R.id.rl_contact_us);
		rl_function_introduction = (RelativeLayout) mView
				.findViewById(R.id.rl_function_introduction);
		rl_suggestions = (RelativeLayout) mView.findViewById(R.id.rl_suggestions);

		rl_about_us.setOnClickListener(this);
		rl_contact_us.setOnClickListener(this);
		rl_function_introduction.setOnClickListener(this);
		iv_unsubsribe.setOnClickListener(this);
		rl_suggestions.setOnClickListener(this);
		iv_register_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// A fresh transaction is begun on every click because a committed transaction cannot be
		// reused. The host must hold recommed_frame.
		ft = getActivity().getSupportFragmentManager()
				.beginTransaction();// fragment事务管理
		switch (view.getId()) {
		case R.id.rl_about_us:
			//关于我们
			ft.replace(R.id.recommed_frame, new AboutUsFragment());//将AboutUsFragment替换当前的fragment
			// Without the back-stack entry, Back would leave the activity instead of returning to
			// this settings list.
			ft.addToBackStack(null);//添加到返回栈中
			ft.commit();
			break;
		case R.id.rl_contact_us:
			//联系我们
			ft.replace(R.id.recommed_frame, new ContactUsFragment());
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.rl_function_introduction:
			//功能介绍
			ft.replace(R.id.recommed_frame, new FunctionInfoFragment());
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.rl_suggestions:
			//意见反馈
			ft.replace(R.id.recommed_frame, new SuggestionsFragment());
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.iv_unsubsribe:
			// 注销
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("LoginState", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("Contents");
			// commit() writes synchronously, so the key is already gone when MainActivity starts.
			// Other keys in LoginState are left untouched.
			editor.commit();
			Intent intent = new Intent();
			intent.setClass(getActivity(), MainActivity.class);
			// This activity is not finished here, so it stays in the task beneath MainActivity.
			startActivity(intent);
			break;
		case R.id.iv_register_back:
			//返回上级页面
			getActivity().finish();
			break;
		}

	}

}
