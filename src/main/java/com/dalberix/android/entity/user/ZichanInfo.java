/*
 * Bundles the account, auth and setting objects into one holder; all three start null.
 */
package com.dalberix.android.entity.user;

import com.dalberix.android.entity.AuthInfo;

public class ZichanInfo {
	/*
data:
account_info
auth_info
setting_info
*/
	public AccountInfo account_info;
	public AuthInfo auth_info;
	public SettingInfo setting_info;
}
