/*
 * Carries a topic type string and the list of posts under it.
 */
package com.dalberix.android.entity.social;

import java.util.List;

public class PostStream {
	public String topic_type = "";
	public List<Post> topic_list = null;
}
