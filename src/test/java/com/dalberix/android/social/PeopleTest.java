/*
 * Checks another user's home page, its follow toggle, the screens it opens, and user search. home
 * opens a page by user id and waits for the given number of post rows. follows reads the server's
 * following set directly, so each UI change is checked against the stored state as well. The
 * second test views home pages while logged out.
 */
package com.dalberix.android.social;

import android.content.Intent;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.entity.user.FollowerInfo;
import com.dalberix.android.ui.activity.social.FollowListActivity;
import com.dalberix.android.ui.activity.social.PersonalHomepageActivity;
import com.dalberix.android.ui.activity.social.SearchUserActivity;
import com.dalberix.android.ui.activity.stock.StockPortfolioActivity;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A user's home page with follow and unfollow, their follow lists and portfolio; user search. */
public class PeopleTest extends SocialBase {

	static PersonalHomepageActivity home(long id, int posts) {
		// USER_ID travels as a string extra, not a long.
		PersonalHomepageActivity h = start(PersonalHomepageActivity.class, intent(PersonalHomepageActivity.class).putExtra("USER_ID", String.valueOf(id)));
		loaded(h, R.id.lv_comment, posts);
		return h;
	}

	static boolean follows(long who, long whom) {
		return server.state.following(who).contains(whom);
	}

	@Test
	public void homepageShowsTheUserAndFollowsAndUnfollows() {
		login("13800000001");
		PersonalHomepageActivity h = home(2, 2);
		assertEquals("价值小李", text(h, R.id.view_title_center));
		// User 1 already follows user 2, so the first tap unfollows and the fan count goes from 1
		// to 0, and the second tap restores both.
		assertEquals("已关注", text(h, R.id.text_follow));
		assertEquals("1", text(h, R.id.tv_funs_num));

		click(h, R.id.ll_pay_attention);
		idleUntil(() -> text(h, R.id.text_follow).equals("关注"));
		assertFalse(follows(1, 2));
		assertEquals("0", text(h, R.id.tv_funs_num));
		click(h, R.id.ll_pay_attention);
		idleUntil(() -> text(h, R.id.text_follow).equals("已关注"));
		assertTrue(follows(1, 2));
		assertEquals("1", text(h, R.id.tv_funs_num));
	}

	@Test
	public void homepageOpensTheFollowListsAndThePortfolio() {
		PersonalHomepageActivity h = home(1, 1);
		assertEquals("1", text(h, R.id.tv_attention_num));
		assertEquals("2", text(h, R.id.tv_zixuan_num));
		click(h, R.id.ll_following);
		FollowListActivity f = next(h, FollowListActivity.class);
		ListView l = loaded(f, R.id.lv_attention_list, 1);
		assertEquals("全部关注", text(f, R.id.view_title_center));
		// The first followed user is at adapter position 2, after the list's leading rows, and the
		// click at that same position opens their home page.
		assertEquals("价值小李", ((FollowerInfo) l.getAdapter().getItem(2)).nickname);
		l.performItemClick(null, 2, 0);
		assertEquals("2", shadowOf(f).getNextStartedActivity().getStringExtra("USER_ID"));

		click(h, R.id.ll_follower);
		FollowListActivity fans = next(h, FollowListActivity.class);
		// With 0 rows expected, loaded only waits for an adapter to be set.
		ListView fl = loaded(fans, R.id.lv_attention_list, 0);
		assertEquals(0, rows(fl));

		click(h, R.id.ll_portfolio);
		StockPortfolioActivity p = next(h, StockPortfolioActivity.class);
		ListView stocks = loaded(p, R.id.lv_optional_shares, 2);
		assertEquals(2, rows(stocks));
		assertEquals("稳健老王的自选股", text(p, R.id.view_title_center));

		// For unknown id 99 the page reports that the user does not exist, yet the portfolio
		// button still starts a screen carrying that id.
		PersonalHomepageActivity nobody = start(PersonalHomepageActivity.class, intent(PersonalHomepageActivity.class).putExtra("USER_ID", "99"));
		idleUntil(() -> "用户不存在".equals(shown()));
		click(nobody, R.id.ll_portfolio);
		assertEquals("99", shadowOf(nobody).getNextStartedActivity().getStringExtra("USER_ID"));
	}

	@Test
	public void searchFindsAUserAndOpensTheirHomepage() {
		login("13800000001");
		SearchUserActivity s = start(SearchUserActivity.class);
		type(s, R.id.et_user_search, "价值");
		ListView l = loaded(s, R.id.lv_user_list, 1);
		assertEquals(1, rows(l));
		// Position 1, after one leading row, is the single match; picking it opens user 2's page
		// and finishes the search.
		l.performItemClick(null, 1, 0);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(PersonalHomepageActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("USER_ID"));
		assertTrue(s.isFinishing());
	}

	@Test
	public void searchingWhileLoggedOutAsksToLogIn() {
		SearchUserActivity s = start(SearchUserActivity.class);
		// Logged out, typing a query shows the log-in prompt instead of results.
		type(s, R.id.et_user_search, "价值");
		idleUntil(() -> shown() != null);
		assertEquals("请先登录", shown());
	}
}
