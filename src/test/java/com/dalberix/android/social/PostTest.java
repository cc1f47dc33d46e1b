/*
 * Covers writing posts. A post is built with a user, a stock and a project mention taken from the
 * three pickers and then published, short posts are refused, and a post's detail handles like,
 * reply and delete. Each picker runs through pick, which hands the picker's result back to the
 * post screen. item finds a list position by testing the adapter's items. After a publish, the
 * post is looked up on the server by its text so its stored author and mention maps can be
 * checked.
 */
package com.dalberix.android.social;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.entity.project.SimuInfo;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.ui.activity.social.AtProjectActivity;
import com.dalberix.android.ui.activity.social.AtStockActivity;
import com.dalberix.android.ui.activity.social.AtUserActivity;
import com.dalberix.android.ui.activity.social.MyPostActivity;
import com.dalberix.android.ui.activity.social.PersonalHomepageActivity;
import com.dalberix.android.ui.activity.social.PostActivity;
import com.dalberix.android.ui.activity.social.PostDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.dalberix.server.State.n;
import static org.junit.Assert.*;

/** Publishing with mentions picked in the three pickers; a post's detail with its replies. */
public class PostTest extends SocialBase {

	/** The list position of the item the test accepts. */
	static int item(ListView l, java.util.function.Predicate<Object> p) {
		// Scans every adapter position, headers included, and skips null items, so the result can
		// be passed straight to performItemClick; -1 means no item matched.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (l.getAdapter().getItem(i) != null && p.test(l.getAdapter().getItem(i))) return i;
		}
		return -1;
	}

	@Test
	public void publishesWithMentionsPickedFromThePickersThenShowsItOnMyPages() {
		login("13800000001");
		PostActivity post = start(PostActivity.class);
		click(post, R.id.image_at_user);
		pick(post, AtUserActivity.class, a -> {
			ListView l = loaded(a, R.id.lv_user_select, 1);
			l.performItemClick(null, 1, 0);
		});
		click(post, R.id.image_at_stock);
		pick(post, AtStockActivity.class, a -> {
			type(a, R.id.et_stock_search, "茅台");
			ListView l = a.findViewById(R.id.lv_stock_select);
			// Search results arrive asynchronously, so the test waits until 贵州茅台 sits at a
			// position above 0.
			idleUntil(() -> l.getAdapter() != null && item(l, o -> ((StockBase) o).getStockName().equals("贵州茅台")) > 0);
			l.performItemClick(null, item(l, o -> ((StockBase) o).getStockName().equals("贵州茅台")), 0);
		});
		click(post, R.id.image_at_project);
		pick(post, AtProjectActivity.class, a -> {
			ListView l = loaded(a, R.id.list_project, 1);
			l.performItemClick(null, item(l, o -> ((SimuInfo) o).title.equals("价值成长一号")), 0);
		});
		EditText edit = post.findViewById(R.id.edit_post);
		// The pickers append their mentions in the order they were used: @user, then $stock, then
		// #project#.
		assertEquals("@价值小李 $贵州茅台 #价值成长一号#", edit.getText().toString());
		edit.append("都值得关注");
		click(post, R.id.view_title_right_text);
		idleUntil(post::isFinishing);

		String text = "@价值小李 $贵州茅台 #价值成长一号#都值得关注";
		JsonObject p = post(text);
		assertEquals(1, n(p, "user_id"));
		// Each mention is stored as a map from the shown name to its target: the nickname to user
		// id 2, the stock name to sh600519, and the project title to 1.
		assertEquals("2", p.getAsJsonObject("atuids").get("价值小李").getAsString());
		assertEquals("sh600519", p.getAsJsonObject("stockcode").get("贵州茅台").getAsString());
		assertEquals("1", p.getAsJsonObject("product").get("价值成长一号").getAsString());

		// After publishing, the app opens the author's home page, where the new post is the first
		// row.
		PersonalHomepageActivity home = next(post, PersonalHomepageActivity.class);
		ListView l = loaded(home, R.id.lv_comment, 2);
		assertEquals(text, ((Post) l.getAdapter().getItem(l.getHeaderViewsCount())).text);
		MyPostActivity mine = start(MyPostActivity.class);
		ListView m = loaded(mine, R.id.list_posts, 2);
		assertEquals(text, ((Post) m.getAdapter().getItem(m.getHeaderViewsCount())).text);
	}

	@Test
	public void aPostShorterThanTenCharactersIsRefused() {
		login("13800000001");
		PostActivity post = start(PostActivity.class);
		// 看好白酒 has four characters, under the ten-character minimum, so the screen stays open and
		// the server's post count does not change.
		type(post, R.id.edit_post, "看好白酒");
		int before = server.state.posts.size();
		click(post, R.id.view_title_right_text);
		idle(500);
		assertEquals("请输入最少10字", shown());
		assertFalse(post.isFinishing());
		assertEquals(before, server.state.posts.size());
	}

	@Test
	public void detailShowsRepliesLikesRepliesAndDeletesOwnPost() {
		login("13800000001");
		Intent i = intent(PostDetailActivity.class).putExtra("POST_ID", 2L);
		PostDetailActivity d = start(PostDetailActivity.class, i);
		ListView l = loaded(d, R.id.lv_comment_list, 1);
		assertEquals("今天白酒走强，@价值小李 怎么看？", text(d, R.id.tv_topic_content));
		assertEquals("1", text(d, R.id.tv_comment_num));
		assertEquals("长期看好，短期注意回调", ((Post) l.getAdapter().getItem(l.getHeaderViewsCount())).text);

		// The like toggles from both the bottom bar and its icon, moving the count from 0 to 1 and
		// back to 0.
		click(d, R.id.ll_like_bottom);
		idleUntil(() -> text(d, R.id.tv_praise_num).equals("1"));
		assertEquals(1, likes(2));
		assertTrue(d.findViewById(R.id.img_like_bottom).isSelected());
		click(d, R.id.img_like_bottom);
		idleUntil(() -> text(d, R.id.tv_praise_num).equals("0"));
		assertEquals(0, likes(2));

		click(d, R.id.ll_reply_bottom);
		PostActivity reply = next(d, PostActivity.class);
		type(reply, R.id.edit_post, "同意");
		click(reply, R.id.view_title_right_text);
		idleUntil(reply::isFinishing);
		// A reply is stored as a post whose reply_id is the replied-to post, here 2.
		assertEquals(2, n(post("同意"), "reply_id"));
		PostDetailActivity again = next(reply, PostDetailActivity.class);
		ListView l2 = loaded(again, R.id.lv_comment_list, 2);
		assertEquals("2", text(again, R.id.tv_comment_num));

		// Deleting the post also removes its replies: post 2, the new reply and post 3 are all
		// gone from the server.
		click(again, R.id.ib_dynamic_del);
		clickInDialog(R.id.btn_ok);
		idleUntil(again::isFinishing);
		assertNull(post(2));
		assertNull(post("同意"));
		assertNull(post(3));

		PostDetailActivity gone = start(PostDetailActivity.class, i);
		// The reopened detail finds no post and shows the not-found message.
		idleUntil(() -> "该话题不存在或已删除".equals(shown()));
		click(gone, R.id.ll_like_bottom); // nothing loaded, nothing to like
		assertFalse(gone.findViewById(R.id.img_like_bottom).isSelected());
	}
}
