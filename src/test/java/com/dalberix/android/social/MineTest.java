/*
 * Checks user 2's own posts and their mentions. Deleting a post through the row's delete button
 * and the confirm dialog removes it from the server and from the list. Opening the at-me list
 * shows the one mentioning post and records it as seen.
 */
package com.dalberix.android.social;

import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.ui.activity.social.AtmeActivity;
import com.dalberix.android.ui.activity.social.MyPostActivity;

import org.junit.Test;

import static com.dalberix.server.State.n;
import static org.junit.Assert.*;

/** My posts with delete, and the posts that mention me. */
public class MineTest extends SocialBase {

	@Test
	public void myPostsListsMyTopicsAndDeletesOne() {
		login("13800000002");
		MyPostActivity mine = start(MyPostActivity.class);
		ListView l = loaded(mine, R.id.list_posts, 2);
		assertEquals(2, rows(l));
		view(l, row(l, "银行板块估值偏低，继续持有$浦发银行$")).findViewById(R.id.image_delete).performClick();
		clickInDialog(R.id.btn_ok);
		idleUntil(() -> post(1) == null);
		idleUntil(() -> rows(l) == 1);
		// getItem is offset by the header count because the adapter's positions include the list
		// headers.
		assertEquals("#价值成长一号#本周净值创新高", ((Post) l.getAdapter().getItem(l.getHeaderViewsCount())).text);
	}

	@Test
	public void atMeListsThePostsThatMentionMe() {
		login("13800000002");
		AtmeActivity at = start(AtmeActivity.class);
		ListView l = loaded(at, R.id.list_posts, 1);
		assertEquals(1, rows(l));
		assertEquals("今天白酒走强，@价值小李 怎么看？", ((Post) l.getAdapter().getItem(l.getHeaderViewsCount())).text);
		assertEquals(2, n(user(2), "seen_at"));
	}
}
