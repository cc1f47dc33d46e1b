/*
 * Public parameters sent with the home page: version strings, loan and scale bounds, fee and
 * interest rates, liquidation thresholds and Android settings. peizi_scale and android_config stay
 * null until they are filled in.
 */
package com.dalberix.android.entity;

/**
 * 主要是公共参数
 */
public class Configuration
{
	public String latest_ios_version = "";
	public String latest_android_version = "";
	public int min_jiekuan = 0;
	public int max_jiekuan = 0;
	public int max_peizi_scale = 0;
	public int[] peizi_scale = null;
	public double day_fuwu_feilv = 0;
	public double month_fuwu_feilv = 0;
	public double min_month_lilv = 0;
	public double max_month_lilv = 0;
	public double pingcang_percent = 0;
	public double jinggao_percent = 0;
	public AndroidConfig android_config = null;
}
