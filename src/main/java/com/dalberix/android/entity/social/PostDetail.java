/*
 * Pairs one post with its comment list and the id of the logged-in user.
 */
package com.dalberix.android.entity.social;

import java.util.List;

public class PostDetail {
    public Post topic_info = null;
    public List<Post> comment_list = null;
    public long login_user_id = 0;
}
