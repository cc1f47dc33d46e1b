/*
 * Plain holder for device identifier strings, each public field starting as an empty string rather
 * than null.
 */
package com.dalberix.library.utils.device;

public class DeviceExtInfo {
	public String DEVICE_ID = "";
	public String WIFI_MAC = "";
	public String ANDROID_ID = "";
	public String BUILD_SERIAL = "";
	public String INSTALL_ID = "";
}
