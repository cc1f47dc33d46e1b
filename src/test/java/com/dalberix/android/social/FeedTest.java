/*
 * Exercises the posts tab of the main screen. The followed feed loads, a row toggles its like, a
 * pull refresh records the newest seen post, and the title menu switches between the hot and
 * followed feeds. Logged out, a like opens the login screen instead. The message count's red dots
 * on the tab and on the at-me button clear once the feed and the at-me list are seen. feedTab
 * opens the tab and returns the fragment's view, and menu drives that view through the title
 * popup.
 */
package com.dalberix.android.social;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.entity.social.MsgCount;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.social.AtmeActivity;
import com.dalberix.android.ui.activity.social.PostActivity;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static com.dalberix.server.State.n;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The posts tab's feeds, liking from a row, and the message count's red dots. */
public class FeedTest extends SocialBase {

	/** The posts tab's fragment view, once the tab is open. */
	static View feedTab(MainActivity main) {
		click(main, R.id.tab_dynamic_tv);
		idle(400);
		// The fragment is read through MainActivity's latestPostFragment field by reflection, so
		// renaming that field breaks every caller.
		return ((Fragment) ReflectionHelpers.getField(main, "latestPostFragment")).getView();
	}

	static void menu(View feed, int item) {
		feed.findViewById(R.id.view_title_center).performClick();
		// The title click opens a popup, and item must be an id inside the content view of the
		// latest popup Robolectric recorded.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		w.getContentView().findViewById(item).performClick();
	}

	@Test
	public void followedFeedRefreshesThenHotAndFollowingWithLikeAndUnlikeFromARow() {
		login("13800000001");
		MainActivity main = start(MainActivity.class);
		View feed = feedTab(main);
		ListView l = loaded(feed, R.id.list_posts, 2);
		assertEquals("关注动态", text(feed, R.id.view_title_center));
		assertEquals(2, rows(l));
		// seen_topic holds the id of the newest post the followed feed has loaded: 4 here, and the
		// new post's id after the refresh below.
		assertEquals(4, n(user(1), "seen_topic"));

		// view() binds the row again on each call, so every check reads the adapter's current data
		// rather than a stale view.
		int row = row(l, "#价值成长一号#本周净值创新高");
		assertEquals("赞(2)", text(view(l, row), R.id.text_like));
		// User 1 has already liked post 4, so the first tap unlikes it (2 to 1) and the second tap
		// likes it again (1 to 2).
		view(l, row).findViewById(R.id.ll_like).performClick();
		idleUntil(() -> text(view(l, row), R.id.text_like).equals("赞(1)"));
		assertEquals(1, likes(4));
		assertFalse(view(l, row).findViewById(R.id.img_like).isSelected());
		view(l, row).findViewById(R.id.ll_like).performClick();
		idleUntil(() -> text(view(l, row), R.id.text_like).equals("赞(2)"));
		assertEquals(2, likes(4));
		assertTrue(view(l, row).findViewById(R.id.img_like).isSelected());

		// A copy of post 1 with a fresh id gives the refresh one more post, and the refresh is
		// fired through the listener held in XListView's mListener field.
		JsonObject p = post(1).deepCopy();
		p.addProperty("id", server.state.id());
		server.state.posts.add(p);
		((XListView.IXListViewListener) ReflectionHelpers.getField(l, "mListener")).onRefresh();
		idleUntil(() -> rows(l) == 3);
		assertEquals(p.get("id").getAsLong(), n(user(1), "seen_topic"));

		// The hot feed shows 4 rows and the followed feed 3, so each menu item reloads the list.
		menu(feed, R.id.tv_dynamic_hot);
		idleUntil(() -> rows(l) == 4);
		assertEquals("热门动态", text(feed, R.id.view_title_center));
		menu(feed, R.id.tv_dynamic_my);
		idleUntil(() -> rows(l) == 3);
		assertEquals("关注动态", text(feed, R.id.view_title_center));
	}

	@Test
	public void likingWhileLoggedOutOpensTheLogin() {
		MainActivity main = start(MainActivity.class);
		View feed = feedTab(main);
		ListView l = loaded(feed, R.id.list_posts, 3);
		assertEquals("热门动态", text(feed, R.id.view_title_center));
		view(l, row(l, "今天白酒走强，@价值小李 怎么看？")).findViewById(R.id.ll_like).performClick();
		// Logged out, the like tap starts the login screen for a result, and the post's likes stay
		// at 0.
		idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(0, likes(2));
	}

	@Test
	public void messageCountShowsTheRedDotsUntilSeen() {
		// User 2 mentions user 1's nickname and then logs out, so that user 1 finds one unseen
		// mention and one unseen topic.
		login("13800000002");
		PostActivity post = start(PostActivity.class);
		((EditText) post.findViewById(R.id.edit_post)).append("@稳健老王 这波行情你怎么看？");
		click(post, R.id.view_title_right_text);
		idleUntil(post::isFinishing);
		long id = n(post("@稳健老王 这波行情你怎么看？"), "id");
		QuApplication.instance().logout();

		login("13800000001");
		// Built with a controller instead of start() so the screen can be paused and resumed
		// later, which fetches the message count again.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		TextView tab = main.findViewById(R.id.tab_dynamic_tv);
		idleUntil(() -> redDot(tab));
		assertTrue(redDot(tab));
		View feed = feedTab(main);
		// Opening the feed clears the tab's dot, while the at-me button keeps its own dot until
		// the mentions are opened.
		assertFalse(redDot(tab));
		View atMe = feed.findViewById(R.id.view_title_right_text);
		assertTrue(redDot(atMe));

		atMe.performClick();
		AtmeActivity at = next(main, AtmeActivity.class);
		ListView l = loaded(at, R.id.list_posts, 1);
		// Opening the at-me list stores the mentioning post's id as user 1's seen_at.
		assertEquals(id, n(user(1), "seen_at"));
		c.pause().resume();
		// Once the re-fetched at count and topic count are both 0, both dots are gone.
		idleUntil(() -> ((MsgCount) ReflectionHelpers.getField(main, "msgCount")).at_count == 0);
		assertEquals(0, ((MsgCount) ReflectionHelpers.getField(main, "msgCount")).topic_count);
		assertFalse(redDot(atMe));
		assertFalse(redDot(tab));
	}
}
