/*
 * Feedback screen: it inflates the suggestions layout and routes clicks from back, home and submit
 * to onClick. Back pops the fragment back stack. Home finishes the whole hosting activity. Submit
 * first shows a thank-you dialog, then on a new thread passes the trimmed email and suggestion
 * text, a fixed "26", the device UUID and the version name to NetWork.commitSuggestions.
 */
package com.calvolix.yingyongleida.slidemenu;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvolix.yingyongleida.bean.NetWork;
import com.calvolix.yingyongleida.utils.Util;
import com.example.yingyongleida.R;

public class SuggestionsFragment extends Fragment implements OnClickListener {

	private ImageView iv_register_back;
	private ImageView iv_home;
	private EditText et_suggestions;
	private EditText et_emails;
	private Button bt_commit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout is inflated without the container's layout params.
		View mView = inflater.inflate(R.layout.suggestions, null);
		initView(mView);
		return mView;
	}

	private void initView(View mView) {
		iv_register_back = (ImageView) mView
				.findViewById(R.id.iv_register_back);
		iv_home = (ImageView) mView.findViewById(R.id.iv_home);
		et_suggestions = (EditText) mView.findViewById(R.id.et_suggestions);
		et_emails = (EditText) mView.findViewById(R.id.et_emails);
		bt_commit = (Button) mView.findViewById(R.id.bt_commit);

		iv_register_back.setOnClickListener(this);
		iv_home.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_back:
			// Back only pops this fragment off the stack.
			FragmentManager mSupportFragmentManager = getActivity().getSupportFragmentManager();
			mSupportFragmentManager.popBackStack();
			break;
		case R.id.iv_home:
			// Ends the activity itself, not just this fragment.
			getActivity().finish();
			break;
		case R.id.bt_commit:
			
			//显示对话框
			new AlertDialog.Builder(getActivity())
			.setTitle("感谢您的反馈")
			.setMessage("您的每一项意见建议我们都会认真阅读")
			.setPositiveButton("好的，我知道了！", null)
			.show();
			
			//提交给服务器
			new Thread(){
				// Runs off the UI thread, so the call does not hold up the dialog or the screen.
				// The field text is read when the thread runs.
				public void run() {
					NetWork.commitSuggestions("http://service.example/service.ashx?",
							 et_emails.getText().toString().trim(), 
							 et_suggestions.getText().toString().trim(),
							 "26", Util.getUUID(getActivity()),Util.getVersionName(getActivity()));
				}
			}.start();
				
			break;

		default:
			break;
		}

	}

}
