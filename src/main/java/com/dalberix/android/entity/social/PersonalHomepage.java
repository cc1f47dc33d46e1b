/*
 * Bundles one user's profile, that user's posts and a followed flag; the object fields start null
 * and the flag starts at zero.
 */
package com.dalberix.android.entity.social;

import com.dalberix.android.entity.user.UserInfo;

import java.util.List;

public class PersonalHomepage {
    public List<Post> topic_list = null;
    public UserInfo user_info = null;
    public int followed = 0;
}
