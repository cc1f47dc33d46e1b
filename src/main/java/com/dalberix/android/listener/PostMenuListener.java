/*
 * Turns a click into onMenuClicked with the view's Post tag, so every clickable part of a row must
 * carry its Post.
 */
package com.dalberix.android.listener;

import android.view.View;

import com.dalberix.android.entity.social.Post;

public abstract class PostMenuListener implements View.OnClickListener {

	/**
	 * onClick never uses it; subclasses may forward clicks they don't handle.
	 */
	protected PostMenuListener nextListener = null;

	@Override
	public void onClick(View view) {
		Post post = (Post) view.getTag();
		onMenuClicked(view, post);
	}
	
	public abstract void onMenuClicked(View view, Post post);

	public void setNextListener(PostMenuListener listener)
	{
		nextListener = listener;
	}	
}
