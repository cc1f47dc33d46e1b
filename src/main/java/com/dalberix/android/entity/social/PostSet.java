/*
 * Holds one page of posts together with brief user info keyed by user id as a string; addMore
 * merges a later page into this one, appending posts and combining user maps.
 */
package com.dalberix.android.entity.social;

import com.dalberix.android.entity.user.UserBriefInfo;

import java.util.List;
import java.util.Map;

public class PostSet {
    public Map<String, UserBriefInfo> user_list = null;
    public List<Post> post_list = null;

    public UserBriefInfo getUserInfo(long userId)
    {
        // Keys are strings, so the long id is turned into text first; for example id 42 is looked
        // up as "42". Returns null when no map is set.
        return user_list == null ? null : user_list.get(userId+"");
    }

    public void addMore(PostSet ps)
    {
        // A null or empty incoming page changes nothing, even if it carries users; ps itself must
        // not be null.
        if (ps.post_list == null || ps.post_list.size() == 0) return;
        if (post_list == null) {
            // The first page is adopted by reference, so appending later pages also grows ps's own
            // list.
            post_list = ps.post_list;
            user_list = ps.user_list;
        } else {
            post_list.addAll(ps.post_list);
            if (ps.user_list == null) return;
            if (user_list == null) {
                user_list = ps.user_list;
                return;
            }
            for (String key : ps.user_list.keySet())
            {
                // Later entries replace earlier ones that have the same user id.
                user_list.put(key, ps.user_list.get(key));
            }
        }
    }
}
