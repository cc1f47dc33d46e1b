/*
 * Turns post text into a tappable SpannableString. findSpans finds every marker for the ids given
 * in four maps: users written @name, products #name#, stocks $code and links %title%. Each match
 * becomes a PostSpan whose ClickableSpan opens the matching detail screen. setUpPostText sorts the
 * matches by position, attaches them, and sets a movement method so taps reach them. For links,
 * the two percent signs are covered by a link icon and a zero-size image.
 */
package com.dalberix.android.util;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.ui.activity.WebviewActivity;
import com.dalberix.android.ui.activity.simu.SimuDetailActivity;
import com.dalberix.android.ui.activity.social.PersonalHomepageActivity;
import com.dalberix.android.ui.activity.stock.StockDetailActivity;
import com.dalberix.android.ui.adapter.PostListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TextUtil {

	/**
	 * One found marker: its type, the half-open range [startIndex, endIndex) in the post including
	 * the marker characters, the id it resolves to, and the bare key.
	 */
	public static class PostSpan {
		public TEXT_SPAN_TYPE spanType = TEXT_SPAN_TYPE.AT_USER;
		public int startIndex = 0;
		public int endIndex = 0;
		public String targetId = "";
		public String display = "";
		public ClickableSpan clickableSpan;

		public PostSpan(TEXT_SPAN_TYPE type, int s, int e, String id, String key) {
			spanType = type;
			startIndex = s;
			endIndex = e;
			targetId = id;
			display = key;

			// The listener reads spanType, targetId and display from this instance at tap time,
			// not at creation, so changing those public fields afterwards changes where a tap
			// goes.
			clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					switch (spanType) {
					case AT_USER:
						Intent uIntent = new Intent(widget.getContext(), PersonalHomepageActivity.class);
						uIntent.putExtra("USER_ID", targetId);
						widget.getContext().startActivity(uIntent);
						break;
					case AT_PROJECT:
						Intent pIntent = new Intent(widget.getContext(), SimuDetailActivity.class);
						// Long.parseLong throws NumberFormatException if the product id is not a
						// decimal long.
						pIntent.putExtra("SIMU_ID", Long.parseLong(targetId));
						widget.getContext().startActivity(pIntent);
						break;
					case AT_STOCK:
						Intent sIntent = new Intent(widget.getContext(), StockDetailActivity.class);
				        ArrayList<StockBase> list = new ArrayList<StockBase>();
				        // The stock screen takes a list plus a position, so a one-item list at
				        // index 0 opens just this stock, built from its code and display key.
				        list.add(new StockBase(targetId, display));
				        sIntent.putParcelableArrayListExtra("STOCK_LIST", list);
				        sIntent.putExtra("STOCK_INDEX", 0);
				        widget.getContext().startActivity(sIntent);
						break;
					case AT_LINK:
						Intent lIntent = new Intent(widget.getContext(), WebviewActivity.class);
						lIntent.putExtra("PAGE_TITLE", "详情");
				        // For links, the map value is the URL opened in the web view.
				        lIntent.putExtra("PAGE_URL", targetId);
				        widget.getContext().startActivity(lIntent);
						break;
					default:
						break;
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Links are drawn without an underline and in a fixed color, replacing the
					// default link look.
					ds.setUnderlineText(false);
					ds.setColor(Color.parseColor("#0088cc"));
				}
			};
		}

		public static class SpanSort implements Comparator<PostSpan> {
			@Override
			public int compare(PostSpan lhs, PostSpan rhs) {
				// Orders spans by startIndex, ascending. Equal starts compare as 0, and since
				// Collections.sort is stable, such spans keep findSpans' order: users, products,
				// stocks, links.
				return (lhs.startIndex < rhs.startIndex) ? -1 : ((lhs.startIndex == rhs.startIndex) ? 0 : 1);
			}
		}
	}

	public enum TEXT_SPAN_TYPE {
		AT_NONE, AT_USER, AT_PROJECT, AT_STOCK, AT_LINK
	};

	private static List<PostSpan> findSpans(String post, Map<String, String> atUser, Map<String, String> atProduct, Map<String, String> atStock,
			Map<String, String> atLinks) {

		List<PostSpan> listSpan = new ArrayList<PostSpan>();

		if (post == null || post.length() == 0) {
			return listSpan;
		}

		if (atUser != null) {
			for (String key : atUser.keySet()) {
				int start = 0;
				String pattern = "@" + key;
				int idx = post.indexOf(pattern, start);
				while (idx >= 0) {
					listSpan.add(new PostSpan(TEXT_SPAN_TYPE.AT_USER, idx, idx + pattern.length(), atUser.get(key), key));
					// The search resumes after the whole match, so matches of one key never
					// overlap: in "hi @Ann, @Ann" the key Ann gives [3,7) and then [9,13).
					start = idx + pattern.length();
					idx = post.indexOf(pattern, start);
				}
			}
		}

		if (atProduct != null) {
			for (String key : atProduct.keySet()) {
				int start = 0;
				// Products have a # on both sides, so #Fund# gives a span six characters long that
				// covers both marks.
				String pattern = "#" + key + "#";
				int idx = post.indexOf(pattern, start);
				while (idx >= 0) {
					listSpan.add(new PostSpan(TEXT_SPAN_TYPE.AT_PROJECT, idx, idx + pattern.length(), atProduct.get(key), key));
					start = idx + pattern.length();
					idx = post.indexOf(pattern, start);
				}
			}
		}

		if (atStock != null) {
			for (String key : atStock.keySet()) {
				int start = 0;
				// Stocks, like users, have only a leading marker and no closing one.
				String pattern = "$" + key;
				int idx = post.indexOf(pattern, start);
				while (idx >= 0) {
					listSpan.add(new PostSpan(TEXT_SPAN_TYPE.AT_STOCK, idx, idx + pattern.length(), atStock.get(key), key));
					start = idx + pattern.length();
					idx = post.indexOf(pattern, start);
				}
			}
		}

		if (atLinks != null) {
			for (String key : atLinks.keySet()) {
				int start = 0;
				// Links have a % on both sides, and setUpPostText uses those two marker characters
				// to place its icons.
				String pattern = "%" + key + "%";
				int idx = post.indexOf(pattern, start);
				while (idx >= 0) {
					listSpan.add(new PostSpan(TEXT_SPAN_TYPE.AT_LINK, idx, idx + pattern.length(), atLinks.get(key), key));
					start = idx + pattern.length();
					idx = post.indexOf(pattern, start);
				}
			}
		}

		return listSpan;

	}

	@SuppressWarnings("unused")
	private static List<PostSpan> parsePost(String post, Map<String, String> atUser, Map<String, String> atProduct, Map<String, String> atStock,
			Map<String, String> atLinks) {

		if (post == null) {
			return new ArrayList<PostSpan>();
		}

		final int NOTHING_FOUND = 0;
		final int FOUND_AT_USER = 1;
		final int FOUND_AT_PROJECT = 2;
		final int FOUND_AT_STOCK = 3;
		final int FOUND_AT_LINK = 4;
		int status = NOTHING_FOUND;
		int start = 0;

		List<PostSpan> listSpan = new ArrayList<PostSpan>();

		for (int index = 0; index < post.length(); ++index) {
			char ch = post.charAt(index);

			switch (ch) {
			case '@': // AT TOKEN
				start = index;
				status = FOUND_AT_USER;
				break;
			case '#': // PROJECT TOKEN
				if (status == FOUND_AT_PROJECT) {
					String product = post.substring(start + 1, index);
					if (atProduct != null && atProduct.containsKey(product)) {
						listSpan.add(new PostSpan(TEXT_SPAN_TYPE.AT_PROJECT, start, index, atProduct.get(product), product));
					}
					status = NOTHING_FOUND;
				} else {
					status = FOUND_AT_PROJECT;
					start = index;
				}
				break;
			case '%': // LINK TOKEN
				if (status == FOUND_AT_LINK) {
					String key = post.substring(start + 1, index);
					if (atLinks != null && atLinks.containsKey(key)) {
						listSpan.add(new PostSpan(TEXT_SPAN_TYPE.AT_LINK, start, index, atLinks.get(key), key));
					}
					status = NOTHING_FOUND;
				} else {
					status = FOUND_AT_LINK;
					start = index;
				}
				break;
			case '$': // STOCK TOKEN
				start = index;
				status = FOUND_AT_STOCK;
				break;
			case ' ': // SPACE END
				String key = post.substring(start + 1, index);
				if (status == FOUND_AT_USER) { // AT_USER
					if (atUser != null && atUser.containsKey(key)) {
						listSpan.add(new PostSpan(TEXT_SPAN_TYPE.AT_USER, start, index, atUser.get(key), key));
					}
					status = NOTHING_FOUND;
				} else if (status == FOUND_AT_STOCK) { // AT_STOCK
					if (atStock != null && atStock.containsKey(key)) {
						listSpan.add(new PostSpan(TEXT_SPAN_TYPE.AT_STOCK, start, index, atStock.get(key), key));
					}
					status = NOTHING_FOUND;
				}
				break;
			default:
				break;
			}
		}

		return listSpan;

	}

	/**
	 * Sorting first applies the spans in text order. It does not remove overlaps, which
	 * SpannableString allows.
	 */
	public static void setUpPostText(TextView text, Post post, PostListAdapter.PostLinkMovementMethod postLinkMovementMethod) {

		List<PostSpan> listSpan = findSpans(post.text, post.atuids, post.product, post.stockcode, post.links);

		Collections.sort(listSpan, new PostSpan.SpanSort());

		// Two copies of the same icon: the visible one is sized to a square of the line height,
		// and the other gets zero bounds so the closing marker takes no width.
		Drawable link = text.getContext().getResources().getDrawable(R.drawable.ic_link);
		link.setBounds(0, 0, text.getLineHeight(), text.getLineHeight());
		Drawable invisibleLink = text.getContext().getResources().getDrawable(R.drawable.ic_link);
		invisibleLink.setBounds(0, 0, 0, 0);

		SpannableString str = new SpannableString(post.text);

		for (PostSpan span : listSpan) {
			// A span shorter than two characters, such as one from an empty user or stock key, is
			// dropped. For links this also ensures startIndex + 1 <= endIndex - 1.
			if (span.endIndex - span.startIndex < 2) { // a mistake may appear
				continue;
			}
			if (span.spanType == TEXT_SPAN_TYPE.AT_LINK) {
				// Example: a link %Docs% at [5,11) puts the icon over index 5, the clickable span
				// on [6,10), and the zero-size image over index 10.
				str.setSpan(new ImageSpan(link, DynamicDrawableSpan.ALIGN_BASELINE), span.startIndex, span.startIndex + 1, 0);
				str.setSpan(span.clickableSpan, span.startIndex + 1, span.endIndex - 1, 0);
				str.setSpan(new ImageSpan(invisibleLink, DynamicDrawableSpan.ALIGN_BASELINE), span.endIndex - 1, span.endIndex, 0);
			} else {
				str.setSpan(span.clickableSpan, span.startIndex, span.endIndex, 0);
			}
		}

		text.setText(str);
		// The view is tagged with the Post. ClickableSpans only get taps through a movement
		// method, and here the caller's one is used.
		text.setTag(post);
		text.setMovementMethod(postLinkMovementMethod);
	}
	
	/**
	 * Same steps as the Post overload, but for raw text and maps. Here the view's tag is the
	 * String itself, not a Post, and the view uses the shared LinkMovementMethod instance.
	 */
	public static void setUpPostText(TextView text, String post, Map<String, String> atuids, Map<String, String> product, Map<String, String> stockcode, Map<String, String> links) {

		List<PostSpan> listSpan = findSpans(post, atuids, product, stockcode, links);

		Collections.sort(listSpan, new PostSpan.SpanSort());

		Drawable link = text.getContext().getResources().getDrawable(R.drawable.ic_link);
		// Each call builds fresh drawables, so the icon size follows this view's current line
		// height.
		link.setBounds(0, 0, text.getLineHeight(), text.getLineHeight());
		Drawable invisibleLink = text.getContext().getResources().getDrawable(R.drawable.ic_link);
		invisibleLink.setBounds(0, 0, 0, 0);

		SpannableString str = new SpannableString(post);

		for (PostSpan span : listSpan) {
			if (span.endIndex - span.startIndex < 2) { // a mistake may appear
				continue;
			}
			if (span.spanType == TEXT_SPAN_TYPE.AT_LINK) {
				str.setSpan(new ImageSpan(link, DynamicDrawableSpan.ALIGN_BASELINE), span.startIndex, span.startIndex + 1, 0);
				str.setSpan(span.clickableSpan, span.startIndex + 1, span.endIndex - 1, 0);
				str.setSpan(new ImageSpan(invisibleLink, DynamicDrawableSpan.ALIGN_BASELINE), span.endIndex - 1, span.endIndex, 0);
			} else {
				str.setSpan(span.clickableSpan, span.startIndex, span.endIndex, 0);
			}
		}

		text.setText(str);
		text.setTag(post);
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
}
