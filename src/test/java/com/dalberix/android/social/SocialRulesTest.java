/*
 * Checks rules that the social screens rely on. Tapping a mention in a post opens the user, stock
 * or project it names. Feeds, home pages and a post's replies show 20 rows first and fetch the
 * rest through the list footer. The project picker reuses its cached list after the server's
 * projects are cleared. tap finds the single clickable span over a target text, postText binds a
 * row's text view, and loadMore clicks the footer held in XListView's mFooterText field.
 */
package com.dalberix.android.social;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.entity.project.SimuInfo;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.simu.SimuDetailActivity;
import com.dalberix.android.ui.activity.social.AtProjectActivity;
import com.dalberix.android.ui.activity.social.PersonalHomepageActivity;
import com.dalberix.android.ui.activity.social.PostDetailActivity;
import com.dalberix.android.ui.activity.stock.StockDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rules the jobs rest on: mentions in a post link to their targets; lists load their next page; the project picker's cache. */
public class SocialRulesTest extends SocialBase {

	/** Taps the link over the first occurrence of target in the post text. */
	static void tap(TextView t, String target) {
		Spanned s = (Spanned) t.getText();
		int at = s.toString().indexOf(target);
		ClickableSpan[] c = s.getSpans(at, at + target.length(), ClickableSpan.class);
		// Exactly one span must cover the target and span exactly its text, so a link that covers
		// more or less text fails here.
		assertEquals(1, c.length);
		assertEquals(target, s.subSequence(s.getSpanStart(c[0]), s.getSpanEnd(c[0])).toString());
		c[0].onClick(t);
	}

	static TextView postText(ListView l, String text) {
		return view(l, row(l, text)).findViewById(R.id.text_post);
	}

	static void loadMore(ListView l) {
		((View) ReflectionHelpers.getField(l, "mFooterText")).performClick();
	}

	@Test
	public void mentionsLinkToTheUserTheStockAndTheProject() {
		MainActivity main = start(MainActivity.class);
		ListView l = loaded(FeedTest.feedTab(main), R.id.list_posts, 3);

		tap(postText(l, "今天白酒走强，@价值小李 怎么看？"), "@价值小李");
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalHomepageActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("USER_ID"));

		// The stock link covers $浦发银行 without a closing $, and its intent carries the stock as the
		// first entry of STOCK_LIST.
		tap(postText(l, "银行板块估值偏低，继续持有$浦发银行$"), "$浦发银行");
		i = shadowOf(main).getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("sh600000", ((StockBase) i.getParcelableArrayListExtra("STOCK_LIST").get(0)).getStockCode());

		// A project link covers both # marks, and its intent carries the project id as a long.
		tap(postText(l, "#价值成长一号#本周净值创新高"), "#价值成长一号#");
		i = shadowOf(main).getNextStartedActivity();
		assertEquals(SimuDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1L, i.getLongExtra("SIMU_ID", 0));
	}

	@Test
	public void feedsAndHomepagesLoadTheirNextPage() {
		// Each pass adds a reply by user 1 to post 2 and a post by user 2, drawing a fresh server
		// id for each, so 25 passes give 25 new posts and 25 more replies to post 2.
		for (int k = 0; k < 25; k++) {
			JsonObject p = new JsonObject();
			p.addProperty("id", server.state.id());
			p.addProperty("user_id", 2);
			p.addProperty("text", "第" + k + "条观点");
			server.state.posts.add(reply(server.state.id()));
			p.addProperty("ctime", 1718100000 + k);
			p.add("likes", new JsonArray());
			server.state.posts.add(p);
		}
		login("13800000001");
		MainActivity main = start(MainActivity.class);
		View feed = FeedTest.feedTab(main);
		// The followed feed shows 20 rows at first, then 2 seeded posts plus 25 new ones, 27 in
		// all.
		ListView l = loaded(feed, R.id.list_posts, 20);
		assertEquals("关注动态", text(feed, R.id.view_title_center));
		assertEquals(20, rows(l));
		loadMore(l);
		idleUntil(() -> rows(l) == 27);
		assertEquals(27, rows(l));

		// The hot feed starts with 3 posts, so the next page brings it to 3 + 25 = 28.
		FeedTest.menu(feed, R.id.tv_dynamic_hot);
		idleUntil(() -> rows(l) == 20);
		loadMore(l);
		idleUntil(() -> rows(l) == 28);
		assertEquals(28, rows(l));

		// User 2's page has 2 seeded posts plus the 25 new ones, 27 in all.
		PersonalHomepageActivity h = PeopleTest.home(2, 20);
		ListView hl = h.findViewById(R.id.lv_comment);
		assertEquals(20, rows(hl));
		loadMore(hl);
		idleUntil(() -> rows(hl) == 27);
		assertEquals(27, rows(hl));

		PostDetailActivity d = start(PostDetailActivity.class, intent(PostDetailActivity.class).putExtra("POST_ID", 2L));
		ListView dl = loaded(d, R.id.lv_comment_list, 20);
		// Post 2 had one reply and now has 25 more, so the count reads 26, with 20 shown first and
		// all 26 after the next page.
		assertEquals("26", text(d, R.id.tv_comment_num));
		loadMore(dl);
		idleUntil(() -> rows(dl) == 26);
		assertEquals(26, rows(dl));
	}

	@Test
	public void theProjectPickerKeepsTodaysListInTheCache() {
		// Built with a controller so the picker can be destroyed before the server's projects are
		// cleared, which leaves the second picker only the cache to show.
		ActivityController<AtProjectActivity> c = Robolectric.buildActivity(AtProjectActivity.class).setup();
		ListView l = loaded(c.get(), R.id.list_project, server.state.projects.size());
		int n = rows(l);
		c.pause().stop().destroy();
		server.state.projects.clear();

		AtProjectActivity again = start(AtProjectActivity.class);
		ListView l2 = loaded(again, R.id.list_project, n);
		assertEquals(n, rows(l2));
		// Position 1 holds the first project, after one leading row.
		assertEquals("价值成长一号", ((SimuInfo) l2.getAdapter().getItem(1)).title);
	}

	/** A reply by user 1 to post 2, with the given id. */
	static JsonObject reply(long id) {
		JsonObject p = new JsonObject();
		p.addProperty("id", id);
		p.addProperty("user_id", 1);
		p.addProperty("reply_id", 2);
		p.addProperty("text", "补充" + id);
		p.add("likes", new JsonArray());
		return p;
	}
}
