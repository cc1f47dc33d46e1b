/*
 * Callbacks the post list helper uses to show progress, toasts, changed posts and login prompts.
 */
package com.dalberix.android.helper;

import android.view.View;

public interface PostListHelperInterface {

	public void showProgressDialog(boolean cancelable);
	public void dismissProgressDialog();
	public void showToast(String str);
	public void notifyPostChange(View v);
	public void requestLogin();
}
