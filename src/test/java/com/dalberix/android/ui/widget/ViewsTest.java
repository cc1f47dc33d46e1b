/*
 * Exercises four custom widgets directly under Robolectric with a plain Application: XListView's
 * pull-to-refresh and load-more callbacks, FlierTitleBarLayout's attributes and click routing,
 * StringMatcher's initial match and IndexableListView's section jump. Views are built with no
 * activity, so layout gives each a fixed 480 by 800 px size before any touch. drag feeds a down,
 * six moves and an up to act as a pull. SectionAdapter puts ten items in each of four sections for
 * the index bar.
 */
package com.dalberix.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.indexablelistview.IndexableListView;
import com.dalberix.android.ui.widget.indexablelistview.StringMatcher;
import com.dalberix.android.ui.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs with the plain Application class rather than AppTestBase, so the app's own application
 * class and the test server play no part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ViewsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void xListViewCallsListenerAndStops() {
		XListView list = new XListView(app, null);
		// calls[0] counts refreshes and calls[1] load-mores; an array lets the anonymous listener
		// change them.
		final int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLoadMore() {
				calls[1]++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));

		// Dragging down from y 100 to 400 pulls the header and starts a refresh; a second pull
		// while refreshing calls nothing, and only after stopRefresh does the next pull count.
		drag(list, 100, 400);
		assertEquals(1, calls[0]);
		drag(list, 100, 400); // still refreshing
		assertEquals(1, calls[0]);
		list.stopRefresh();
		drag(list, 100, 400);
		assertEquals(2, calls[0]);
		list.stopRefresh();

		// Dragging up from 400 to 100 starts load-more the same way; after
		// setPullLoadEnable(false) the pull calls nothing, and enabling it again lets the next
		// pull count.
		drag(list, 400, 100);
		assertEquals(1, calls[1]);
		drag(list, 400, 100); // still loading
		assertEquals(1, calls[1]);
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		drag(list, 400, 100);
		assertEquals(1, calls[1]);
		list.setPullLoadEnable(true);
		drag(list, 400, 100);
		assertEquals(2, calls[1]);
		// The load-more pulls never counted as refreshes.
		assertEquals(2, calls[0]);
	}

	@Test
	public void titleBarRoutesClicks() {
		// The attribute set supplies the title and right text without a layout file.
		FlierTitleBarLayout bar = new FlierTitleBarLayout(app, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.titleText, "标题").addAttribute(R.attr.rightText, "保存").build());
		assertEquals("标题", bar.getmCenterTextView().getText().toString());
		assertEquals(View.VISIBLE, bar.getRightTextView().getVisibility());
		assertEquals(View.GONE, bar.getLeftImageBtn().getVisibility());
		bar.getLeftImageBtn().setImageDrawable(new ColorDrawable(0xFF000000));
		bar.getRightImageBtn().setImageDrawable(new ColorDrawable(0xFF000000));

		final StringBuilder log = new StringBuilder();
		bar.setTitleBarListener(new TitleBarListener() {
			@Override
			public void onLeftClicked(int btnID, View view) {
				// Appends ? when the id passed differs from the clicked view's id, so "LRR" also
				// proves each callback got matching values.
				log.append("L").append(btnID == view.getId() ? "" : "?");
			}

			@Override
			public void onRightClicked(int btnID, View view) {
				log.append("R").append(btnID == view.getId() ? "" : "?");
			}
		});
		bar.getLeftImageBtn().performClick();
		bar.getRightImageBtn().performClick();
		// Both the right image button and the right text reach onRightClicked.
		bar.getRightTextView().performClick();
		assertEquals("LRR", log.toString());
	}

	@Test
	public void stringMatcherMatchesInitial() {
		// The query matches the first character, with letters ignoring case and digits matching
		// themselves; an empty string matches nothing.
		assertTrue(StringMatcher.match("Beijing", "b"));
		assertTrue(StringMatcher.match("3", "3"));
		assertFalse(StringMatcher.match("Shanghai", "B"));
		assertFalse(StringMatcher.match("", "A"));
	}

	@Test
	public void indexableListViewJumpsToSection() {
		String[] items = new String[40];
		for (int i = 0; i < items.length; i++) {
			items[i] = "item " + i;
		}
		IndexableListView list = new IndexableListView(app, null);
		list.setFastScrollEnabled(true);
		list.setAdapter(new SectionAdapter(items));
		// The list is laid out before the touch so it has its 800 px height when the touch
		// arrives.
		layout(list);
		// The touch at x 475 is close to the right edge of the 480 px wide list.
		long t = SystemClock.uptimeMillis();
		// Sections A-D share the 800 px bar; y = 500 falls in C.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 475, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 475, 500, 0));
		// A second layout applies the selection the jump set, so the first visible position
		// reflects it.
		layout(list);
		// Section C is index 2, and getPositionForSection(2) gives 20.
		assertEquals(20, list.getFirstVisiblePosition());
	}

	private class SectionAdapter extends ArrayAdapter<String> implements SectionIndexer {

		SectionAdapter(String[] items) {
			super(app, android.R.layout.simple_list_item_1, items);
		}

		@Override
		public Object[] getSections() {
			return new String[] { "A", "B", "C", "D" };
		}

		@Override
		public int getPositionForSection(int section) {
			// Each section starts ten items further on, so A to D begin at 0, 10, 20 and 30.
			return section * 10;
		}

		@Override
		public int getSectionForPosition(int position) {
			// The inverse mapping: position 25 belongs to section 2.
			return position / 10;
		}
	}

	/**
	 * EXACTLY specs force 480 by 800 px, whatever size the view asks for.
	 */
	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	private static void drag(View view, float fromY, float toY) {
		layout(view);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Six moves of a sixth of the distance each: from 100 to 400, y steps by 50 through 150,
		// 200 up to 400, spaced 10 ms apart, with the up at 70 ms.
		for (int i = 1; i <= 6; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 6, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
