/*
 * Opens project 1's discussion list and checks its single post and its title. It then posts from
 * the footer: the post screen arrives prefilled with the project tag, and the stored post maps the
 * title to project id 1. Finishing returns to a reloaded discussion with the new post in the first
 * row.
 */
package com.dalberix.android.social;

import android.widget.EditText;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.ui.activity.social.PostActivity;
import com.dalberix.android.ui.activity.social.ProjectPostListActivity;

import org.junit.Test;

import static org.junit.Assert.*;

/** A project's discussion, and posting about the project from it. */
public class ProjectPostTest extends SocialBase {

	@Test
	public void listsTheProjectsPostsAndPostsAboutIt() {
		login("13800000001");
		ProjectPostListActivity p = start(ProjectPostListActivity.class,
				intent(ProjectPostListActivity.class).putExtra("SIMU_ID", 1L).putExtra("SIMU_TITLE", "价值成长一号"));
		ListView l = loaded(p, R.id.list_posts, 1);
		assertEquals(1, rows(l));
		assertEquals("价值成长一号", text(p, R.id.view_title_center));

		click(p, R.id.rl_crown_footer);
		PostActivity post = next(p, PostActivity.class);
		EditText edit = post.findViewById(R.id.edit_post);
		assertEquals("#价值成长一号#", edit.getText().toString());
		edit.append("回撤控制得不错");
		click(post, R.id.view_title_right_text);
		idleUntil(post::isFinishing);
		assertEquals("1", post("#价值成长一号#回撤控制得不错").getAsJsonObject("product").get("价值成长一号").getAsString());

		// next picks up the discussion screen started when the post screen finished, which now
		// lists two posts.
		ProjectPostListActivity again = next(post, ProjectPostListActivity.class);
		ListView l2 = loaded(again, R.id.list_posts, 2);
		assertEquals("#价值成长一号#回撤控制得不错", ((Post) l2.getAdapter().getItem(l2.getHeaderViewsCount())).text);
	}
}
