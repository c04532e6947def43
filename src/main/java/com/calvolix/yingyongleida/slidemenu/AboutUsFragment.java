/*
 * Static screen inflated from the about_us layout, with two image buttons that initView wires to
 * this fragment's onClick. The back icon pops the host activity's fragment back stack, returning
 * to the screen shown before. The home icon finishes the whole host activity instead.
 */
package com.calvolix.yingyongleida.slidemenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yingyongleida.R;

public class AboutUsFragment extends Fragment implements View.OnClickListener{
	private ImageView iv_home,iv_register_back;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.about_us, null);
	    initView(mView);
	    return mView;
	}

	private void initView(View mView) {
		
		iv_register_back = (ImageView) mView.findViewById(R.id.iv_register_back);
		iv_home = (ImageView) mView.findViewById(R.id.iv_home);
		
		iv_register_back.setOnClickListener(this);
		iv_home.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_back:
			// popBackStack only queues the pop, which takes effect when the manager next runs its
			// pending transactions.
			FragmentManager manager = getActivity().getSupportFragmentManager();
							
			manager.popBackStack();
			break;
		case R.id.iv_home:
			getActivity().finish();
			break;
		}
	}
}
