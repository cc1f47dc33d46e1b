/*
 * Base class for borderless dialog fragments. Subclasses supply a layout through setContentLayout
 * and wire it up in buildContentView. onCreateView calls buildContentView once the dialog has no
 * title, a transparent background and no close-on-outside-touch. It also offers a shared progress
 * dialog, which is created on first use and plays an animation while it is shown. That animation
 * is stopped whenever the dialog is cancelled, dismissed or the fragment detaches.
 */
package com.dalberix.android.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dalberix.android.R;
import com.dalberix.library.utils.ScreenUtils;

public abstract class BaseQuDialogFragment extends DialogFragment {

	// 常用对象
	protected Context mContext;
	private View mContentView;
	protected LayoutInflater mInflater;
	protected ImageView mProgressImageView; // loading
	protected AlertDialog mProgressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored so the progress dialog can be built later without asking for the activity again.
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The view is not attached to the container because the dialog window hosts it.
		mContentView = mInflater.inflate(setContentLayout(), container, false);

		//点击屏幕不关闭对话框
		getDialog().setCanceledOnTouchOutside(false);
		// A window feature must be requested before the window gets its content, which is why this
		// happens here, before the view is returned.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		//背景透明
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Subclasses get the inflated view only after the dialog window is configured.
		buildContentView(mContentView,savedInstanceState);
		return mContentView;
	}

	/**
	 * 抽象接口，供写fragment的人使用
	 */
	//设置内容布局
	protected abstract int setContentLayout();

	//绑定内容视图
	protected abstract void buildContentView(View contentView,
			Bundle savedInstanceState);

	//初始化视图数据
	protected abstract void initViewData();

	private AnimationDrawable getAnimationDrawable(ImageView progress) {
		return (AnimationDrawable) progress.getDrawable();
	}

	/**
	 * 显示加载进度对话框
	 *
	 * @param cancelable 是否可取消（仅在首次创建时生效）
	 */
	protected void showProgressDialog(boolean cancelable) {
		// The dialog is built only once per fragment, so the cancelable flag passed on later calls
		// is ignored.
		if (mProgressDialog == null) {
			mProgressDialog = new AlertDialog.Builder(mContext,
					R.style.dialog_progress_transparent).create();
			mProgressDialog.setCancelable(cancelable);
			mProgressDialog.setCanceledOnTouchOutside(cancelable);

			// Cancel and dismiss both stop the animation, so it does not keep running after the
			// user backs out.
			mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							AnimationDrawable animationDrawable = getAnimationDrawable(mProgressImageView);
							// 结束动画
							animationDrawable.stop();
						}
					});

			mProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							AnimationDrawable animationDrawable = getAnimationDrawable(mProgressImageView);
							// 结束动画
							animationDrawable.stop();
						}
					});

			// The progress image is inflated once and reused. Its drawable must be an
			// AnimationDrawable, or the casts in this class fail.
			mProgressImageView = (ImageView) mInflater.inflate(
					R.layout.layout_load_progress, null);

		}

		// The content view and size are set after show(), on the window the dialog shows in.
		mProgressDialog.show();
		Window window = mProgressDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(mProgressImageView);
		// The width is a third of the screen, so 1080 pixels gives 360; the height wraps the
		// image.
		int width = (int)( ScreenUtils.getScreenW(mContext) * 1 / 3f);
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		AnimationDrawable animationDrawable = getAnimationDrawable(mProgressImageView);
		// 开始动画
		animationDrawable.start();
	}

	protected void dismissProgressDialog() {
		// Only a dialog that is showing is stopped and dismissed, so calling this twice or before
		// any progress was shown does nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			AnimationDrawable animationDrawable = (AnimationDrawable) mProgressImageView
					.getDrawable();
			// 结束动画
			animationDrawable.stop();
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDetach() {
		// Closes the progress dialog before the fragment loses its activity, so no window is left
		// tied to the detached fragment.
		dismissProgressDialog();
		super.onDetach();
	}

}
