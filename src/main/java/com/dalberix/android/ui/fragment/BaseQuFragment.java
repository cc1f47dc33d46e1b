package com.dalberix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalberix.android.ui.activity.BaseQuActivity;

/**
 * Base of the screens' fragments: subclasses give the layout, bind its views and load their data;
 * toasts, dialogs and screen switches go through the hosting BaseQuActivity.
 */
public abstract class BaseQuFragment extends Fragment {

	protected Activity mContext;
	protected View mContentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(setContentLayout(), container, false);
		buildContentView(mContentView, savedInstanceState);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViewData();
	}

	protected abstract int setContentLayout();

	protected abstract void buildContentView(View contentView, Bundle savedInstanceState);

	protected abstract void initViewData();

	/**
	 * Returns true when the back press is left to the activity.
	 */
	public boolean onBackPressed() {
		return true;
	}

	protected FragmentManager getSupportFragmentManager() {
		return ((FragmentActivity) mContext).getSupportFragmentManager();
	}

	private BaseQuActivity host() {
		return (BaseQuActivity) mContext;
	}

	public void showToast(String msg) {
		host().showToast(msg);
	}

	public void showProgressDialog(boolean cancelable) {
		host().showProgressDialog(cancelable);
	}

	public void dismissProgressDialog() {
		host().dismissProgressDialog();
	}

	protected void showMenuDialog(View view, boolean cancelable) {
		host().showMenuDialog(view, cancelable);
	}

	protected void dismissMenuDialog() {
		host().dismissMenuDialog();
	}

	protected void activitySwitch(Class<?> cls) {
		startActivity(new Intent(mContext, cls));
	}

	protected void activitySwitchWithBundle(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	protected void activitySwitchForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(mContext, cls), requestCode);
	}
}
