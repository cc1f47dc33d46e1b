/*
 * Base activity that inflates a layout chosen by the subclass, registers itself with
 * ActivityStack, lets the subclass bind its views, and defers initViewData by 300 ms. It owns
 * three reusable AlertDialogs (menu, error and progress), each built on first use and then resized
 * and re-shown. A single-thread scheduler hides the error dialog automatically. It also routes the
 * login request code back to onLogin, offers a back-press hook, and runs the app-update flow from
 * dialog to download thread to install intent. onDestroy dismisses the dialogs, stops the
 * scheduler and unregisters the activity.
 */
package com.dalberix.android.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberix.android.R;
import com.dalberix.android.manager.ActivityStack;
import com.dalberix.android.service.DownLoadManager;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.adapter.QuBaseAdapter;
import com.dalberix.android.ui.widget.SystemBarTintManager;
import com.dalberix.android.ui.widget.swipeback.SwipeBackActivity;
import com.dalberix.library.utils.ScreenUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class BaseQuActivity extends SwipeBackActivity {

	public static final int TYPE_REFRESH = 1;
	/**
	 * Equals 2, one past TYPE_REFRESH, so the two load types stay distinct.
	 */
	public static final int TYPE_LOAD_MORE = TYPE_REFRESH + 1;
	public static final int NUM_PER_PAGE = 10;
	
	// 页码
	protected int currentPage = 1;
	
	/**
	 * Starts as TYPE_REFRESH; subclasses keep their paging state here and in currentPage.
	 */
	protected int loadType = TYPE_REFRESH;
	
	protected AlertDialog mMenuDialog;
	protected AlertDialog mErrorDialog;
	protected AlertDialog mProgressDialog;
	protected ImageView mProgressImageView;
	
	protected Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout id comes from the subclass; the inflated root is also used below to post the
		// delayed data load.
		View contentView = getLayoutInflater().inflate(setContentLayout(), null);
		setContentView(contentView);


		// Registered before buildContentView runs and removed in onDestroy after super.onDestroy.
		ActivityStack.getInstance().add(this);
		mContext = this;
		
		// Runs after setContentView, so subclasses can call findViewById here.
		buildContentView();
		
		initSwipeBack();
		
		// initViewData is posted 300 ms later on the content view, so it runs only after
		// buildContentView has returned and onCreate has finished.
		contentView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initViewData();
				
			}
		}, 300);
		
	}

	private void initSwipeBack(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		}
	}

	private void initSystemTintBar() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);
		
	}

	protected abstract int setContentLayout();
	protected abstract void buildContentView();
	protected abstract void initViewData();
	
	/**
	 * Returns "" for a null view, otherwise the trimmed text, e.g. "  abc " gives "abc".
	 */
	protected String getTextViewValue(TextView tv) {
		return tv == null ? "" : tv.getText().toString().trim();
	}
	
	
	/**
	 * The message goes to the bottom error dialog, not a Toast; showSuccMsg is the method that
	 * uses Toast.
	 */
	public void showToast(String msg) {
		showErrorMessage(msg);
	}
	
	public void showSuccMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	protected void showToast(int id) {
		showToast(getString(id));
	}
	
	protected void showMenuDialog(View view) {
		showMenuDialog(view, false);
	}
	
	public void showMenuDialog(View view, boolean canclelable) {
		
		// The dialog is built once, and cancelable is applied only at that first creation, so
		// later calls with a different flag keep the first setting.
		if (mMenuDialog == null) {
			mMenuDialog = new AlertDialog.Builder(this, 3).create();
			mMenuDialog.setCancelable(canclelable);
			mMenuDialog.setCanceledOnTouchOutside(canclelable);
		}
		
		// show() comes before the window is configured, because the content view and size are set
		// on the window of the shown dialog on every call.
		mMenuDialog.show();
		
		Window window = mMenuDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(view);
		window.setWindowAnimations(R.style.animation_dialog);
		// The width is five sixths of the screen, e.g. 1080 px gives 900.
		int screenWidth = (int) (ScreenUtils.getScreenW(this) * 5 / 6.0f);
		window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public void dismissMenuDialog() {
		if (mMenuDialog != null && mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
		}
	}

	private View viewErrorDlg;
	/**
	 * One thread runs the error dialog's auto-dismiss timers; it is shut down in onDestroy.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> errorDismissTask;
	
	protected void showErrorDialog(View view, boolean cancelable) {
		
		// After onDestroy the executor is shut down and schedule would throw
		// RejectedExecutionException, so this check returns before that call.
		if (isFinishing() || executor.isShutdown()) return;
		
		if (mErrorDialog == null) {
			mErrorDialog = new AlertDialog.Builder(this, R.style.error_dialog).create();
			mErrorDialog.setCancelable(cancelable);
			mErrorDialog.setCanceledOnTouchOutside(cancelable);
		}
		
		mErrorDialog.show();
		
		Window window = mErrorDialog.getWindow();
		window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		window.setContentView(view);
		window.setWindowAnimations(R.style.animation_error_dialog);
		
		int screenWidth = (int) (ScreenUtils.getScreenW(this) * 5 / 6.0f);
		WindowManager.LayoutParams wmlp = window.getAttributes();
		wmlp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		// With bottom gravity this lifts the dialog 200 px above the bottom edge.
		wmlp.y = 200;
        window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Cancels any pending dismiss so the 5-second timer restarts from the latest message;
		// otherwise an older timer could hide a newer message early.
		if (errorDismissTask != null) errorDismissTask.cancel(false);
		errorDismissTask = executor.schedule(new Runnable() {
            @Override
			public void run() {
            	dismissErrorDialog();
            }
          }, 5, TimeUnit.SECONDS);

	}
	
	protected void dismissErrorDialog() {
		if (mErrorDialog != null && mErrorDialog.isShowing()) {
			mErrorDialog.dismiss();
		}
	}
	
	/**
	 * The error view is inflated once and reused; each call only swaps the text in R.id.text_error
	 * before showing it.
	 */
	protected void showErrorMessage(String err) {
		if (viewErrorDlg == null)
			viewErrorDlg = this.getLayoutInflater().inflate(R.layout.dialog_error, null);
		
		TextView tx = (TextView) viewErrorDlg.findViewById(R.id.text_error);
		tx.setText(err);
		showErrorDialog(viewErrorDlg, true);
		
	}
	
	//获取帧动画
	private AnimationDrawable getAnimationDrawable(ImageView imageView){
		return (AnimationDrawable) imageView.getDrawable();
	}
	
	/**
	 * The cancelable flag is applied only when the dialog is first built, and cancelling by
	 * touching outside is always off.
	 */
	public void showProgressDialog(boolean canclelable) {
		
		if (isFinishing()) return;
			
		
		if (mProgressDialog == null) {
			mProgressDialog = new AlertDialog.Builder(this, R.style.dialog_progress_transparent).create();
			mProgressDialog.setCancelable(canclelable);
			mProgressDialog.setCanceledOnTouchOutside(false);
			// Both listeners stop the frame animation so it does not keep running after a cancel
			// or a dismiss.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					getAnimationDrawable(mProgressImageView).stop();
					
				}
			});
			mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					getAnimationDrawable(mProgressImageView).stop();
				}
			});
			
			// Inflated once along with the dialog; its drawable must be an AnimationDrawable,
			// since getAnimationDrawable casts it.
			mProgressImageView = (ImageView) getLayoutInflater().inflate(R.layout.layout_load_progress, null);
			
		}
		
		// Returning while the dialog is shown keeps repeated calls, such as web progress updates,
		// from restarting the animation.
		if (mProgressDialog.isShowing()) return;
		
		mProgressDialog.show();
		
		Window window = mProgressDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(mProgressImageView);
		
		// One third of the screen width, e.g. 1080 px gives 360.
		int screenWidth = (int) (ScreenUtils.getScreenW(this) * 1 / 3.0f);
		window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		getAnimationDrawable(mProgressImageView).start();
	}
	
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			AnimationDrawable drawable = (AnimationDrawable) mProgressImageView.getDrawable();
			drawable.stop();
			mProgressDialog.dismiss();
		}
	}
	

	/**
	 * All four switch helpers build an explicit Intent from mContext; the bundle variants copy
	 * extras, and the ForResult variants report back to onActivityResult with the given request
	 * code.
	 */
	protected void activitySwitch(Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		startActivity(intent);
	}
	
	protected void activitySwitchWithBundle(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	protected void activitySwitchForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(mContext, cls);
		startActivityForResult(intent, requestCode);
	}

	protected void activitySwitchForResultWithBundle(Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(mContext, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 隐藏键盘
	 */
	protected void hideSoftInputKeyboard() {
		// Hides the keyboard only when a focused view with a window token exists and the input
		// method is active; otherwise nothing happens.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		View focused = getCurrentFocus();
		if (focused != null){
			IBinder windowToken = focused.getWindowToken(); 
			if (windowToken != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(windowToken, 0);
			}
		}
	}
	
	protected FragmentTransaction getFragmentTransaction() {
		return getSupportFragmentManager().beginTransaction();
	}
	
	@Override
	protected void onDestroy() {
		// Dialogs are dismissed, and pending auto-dismiss tasks are cancelled by shutdownNow,
		// before the activity goes away.
		dismissMenuDialog();
		dismissProgressDialog();
		executor.shutdownNow();
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
	}

	@Override
	public void onBackPressed(){
		if (!handleBackPressed()) {
			super.onBackPressed();
		}
	}
	
	/**
	 * Subclasses return true to consume the back press; the default false lets super handle it.
	 */
	public boolean handleBackPressed() {
		return false;
	}
	
	/**
	 * Request code 10003 is matched in onActivityResult below, which turns the result into an
	 * onLogin call; the extra WAIT_RESULT=1 is passed to LoginActivity.
	 */
	public void requestLogin() {
		Intent i = new Intent(mContext, LoginActivity.class);
		i.putExtra("WAIT_RESULT", 1);
		startActivityForResult(i, 10003);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Subclasses that override onActivityResult must call super for this login handling to
		// run, as FeedbackActivity does.
		if(requestCode == 10003){
			if (resultCode == RESULT_OK) {
				onLogin(true);
			} else {
				onLogin(false);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Hook called with true only when LoginActivity returns RESULT_OK; any other result code,
	 * including a cancel, gives false.
	 */
	protected void onLogin(boolean loginSucc) {
		
	}
	
	protected void gotoIndexPage() {
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and finishes the
		// activities above it; the call is skipped when this already is MainActivity.
		if (!(this instanceof MainActivity)) {
			Intent i = new Intent(mContext, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

	

	public void showUpdateDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = GlobalConfig.latest_apk_url;
				downLoadApk(url);
			}
		});

		// For a forced upgrade there is no negative button and the dialog is not cancelable, so
		// the update button is the only way out.
		if (!GlobalConfig.checkForceUpgrade()) {

			builer.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		AlertDialog dialog = builer.create();

		dialog.setCancelable(false);

		View mDialogView = getLayoutInflater().inflate(R.layout.layout_upgrade_dialog, null);
		dialog.setView(mDialogView);

		// checkForceUpgrade is read a second time here; the hint text is replaced only in the
		// forced case.
		if (GlobalConfig.checkForceUpgrade()) {
			TextView upd_hintView = (TextView) QuBaseAdapter.ViewHolder.get(mDialogView, R.id.soft_upgrade_hint);
			upd_hintView.setText(getString(R.string.new_version_force_update));
		}

		dialog.show();
	}
	
	
	
	protected void downLoadApk(final String url) {

		// The ProgressDialog is handed to DownLoadManager along with the URL, and it is dismissed
		// on both the success path and the exception path.
		final ProgressDialog pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {

			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(url, pd);
					// After the download the thread waits 3 seconds before it starts the
					// installer.
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					// Any failure in download, sleep or install dismisses the dialog and is sent
					// to ErrorReport with an empty extra message.
					pd.dismiss();
					ErrorReport.reportException(e, "");
				}
			}
		}.start();

	}
	
	protected void installApk(File file) {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// ACTION_VIEW on a file Uri with the package-archive MIME type hands the downloaded file
		// to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		
	}
}
