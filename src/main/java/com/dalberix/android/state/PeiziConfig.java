/*
 * load fills the static fields from preferences, falling back to the same defaults as the
 * initializers. updatePeiziConfig copies each server value that differs and, only if something
 * changed, writes the full set back through save. Doubles are stored as raw long bits because
 * SharedPreferences has no double type, so load and save must pair each key with the same
 * conversion. The calculators multiply an amount by the current rates, rounding line values to
 * whole units and fees to two decimals.
 */
package com.dalberix.android.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalberix.android.entity.Configuration;

/**
 * Static parameters held in memory, persisted to the dalberix_peizi_config preferences and
 * refreshed from a server Configuration.
 */
public class PeiziConfig {
	
	private static double pingCangLinePercent = 1.08;
	
	private static double jingGaoLinePercent = 1.12;
	
	private static double monthFuWuFeiLiLv = 0.002;
	
	private static double dayFuWuFeiLiLv = 0.001;
	
	private static int maxPeiziScale = 4;
	
	/**
	 * Comma-joined for storage; it becomes null after load when the stored list is empty or
	 * unparsable, so getPeiziScales can return null.
	 */
	private static int[] peiziScale = new int[] {1, 2, 3, 4};
	
	private static int minJieKuan = 1000;
	
	private static int maxJieKuan = 1000000;
	
	private static int minDays = 2;
	
	private static int maxDays = 20;
	
	private static double minMonthLilv = 1;
	
	private static double maxMonthLilv = 2.5;
	
	/**
	 * Parses a comma list such as "1,2,3" into {1,2,3}. Null or empty input, or any item
	 * Integer.parseInt rejects (e.g. "1, 2" with its space), gives null rather than a partial
	 * array.
	 */
	private static int[] intArrayFromString(String scales) {
		do {
			if(scales == null || scales.length() == 0) {
				break;
			}
			
			String[] items = scales.split(",");
			int[] res = new int[items.length];
			int i = 0;
			
			try {
				for(String x : items) {
					res[i++] = Integer.parseInt(x);
				}
				return res;
			} catch(Exception ex) {
				;
			}
		} while(false);
		
		return null;
	}
	
	/**
	 * Inverse of intArrayFromString: {1,2,4} becomes "1,2,4", and a null or empty array becomes
	 * the empty string.
	 */
	private static String intArrayToString(int[] scales) {
		String s = "";
		
		if(scales != null && scales.length != 0) {
			for(int i=0; i<scales.length; ++i) {
				s += scales[i];
				if(i != scales.length-1) {
					s += ",";
				}
			}
		}
		
		return s;
	}
		
	public static void load(Context context) {
		try {
			SharedPreferences sp = context.getSharedPreferences(
					"dalberix_peizi_config", Context.MODE_PRIVATE);
			// Each default is the long bits of the same constant as the field initializer, so a
			// first run without saved values keeps the built-in numbers.
			long x = sp.getLong("pingCangLinePercent", Double.doubleToLongBits(1.08));
			pingCangLinePercent = Double.longBitsToDouble(x);
			
			x = sp.getLong("jingGaoLinePercent", Double.doubleToLongBits(1.12));
			jingGaoLinePercent = Double.longBitsToDouble(x);

			x = sp.getLong("monthFuWuFeiLiLv", Double.doubleToLongBits(0.002));
			monthFuWuFeiLiLv = Double.longBitsToDouble(x);

			x = sp.getLong("dayFuWuFeiLiLv", Double.doubleToLongBits(0.001));
			dayFuWuFeiLiLv = Double.longBitsToDouble(x);
			
			maxPeiziScale = sp.getInt("maxPeiziScale", 4);

			String sScales = sp.getString("peiziScaleList", "");
			peiziScale = intArrayFromString(sScales);
			
			minJieKuan = sp.getInt("minJieKuan", 1000);
			maxJieKuan = sp.getInt("maxJieKuan", 1000000);
			minDays = sp.getInt("minDays", 2);
			maxDays = sp.getInt("maxDays", 20);
			x = sp.getLong("minMonthLilv", Double.doubleToLongBits(1.0));
			minMonthLilv = Double.longBitsToDouble(x);
			x = sp.getLong("maxMonthLilv", Double.doubleToLongBits(2.5));
			maxMonthLilv = Double.longBitsToDouble(x);
		} catch(Exception e) {
			;
		}
	}
	
	private static void save(Context context) {
		try {
			SharedPreferences sp = context.getSharedPreferences(
					"dalberix_peizi_config", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putLong("pingCangLinePercent", Double.doubleToLongBits(pingCangLinePercent));
			ed.putLong("jingGaoLinePercent", Double.doubleToLongBits(jingGaoLinePercent));
			ed.putLong("monthFuWuFeiLiLv", Double.doubleToLongBits(monthFuWuFeiLiLv));
			ed.putLong("dayFuWuFeiLiLv", Double.doubleToLongBits(dayFuWuFeiLiLv));
			ed.putInt("maxPeiziScale", maxPeiziScale);
			String s = intArrayToString(peiziScale);
			ed.putString("peiziScaleList", s);
			ed.putInt("minJieKuan", minJieKuan);
			ed.putInt("maxJieKuan", maxJieKuan);
			ed.putInt("minDays", minDays);
			ed.putInt("maxDays", maxDays);
			ed.putLong("minMonthLilv", Double.doubleToLongBits(minMonthLilv));
			ed.putLong("maxMonthLilv", Double.doubleToLongBits(maxMonthLilv));
			// commit writes all keys in one synchronous step, so they change together.
			ed.commit();
		} catch(Exception ex) {
			;
		}
	}
	
	public static void updatePeiziConfig(Context context, Configuration config) {
		boolean updateRequired = false;
		do {
			// A null config, or one whose latest_android_version is the empty string, changes
			// nothing and skips saving.
			if(config == null || "".equals(config.latest_android_version))
				break;

			// The doubles are compared exactly, so any difference at all counts as a change.
			if(config.pingcang_percent != pingCangLinePercent) {
				pingCangLinePercent = config.pingcang_percent;
				updateRequired = true;
			}

			if(config.jinggao_percent != jingGaoLinePercent) {
				jingGaoLinePercent = config.jinggao_percent;
				updateRequired = true;
			}

			if(config.month_fuwu_feilv != monthFuWuFeiLiLv) {
				monthFuWuFeiLiLv = config.month_fuwu_feilv;
				updateRequired = true;
			}
			
			if(config.day_fuwu_feilv != dayFuWuFeiLiLv) {
				dayFuWuFeiLiLv = config.day_fuwu_feilv;
				updateRequired = true;
			}
			
			if(config.max_peizi_scale != maxPeiziScale) {
				maxPeiziScale = config.max_peizi_scale;
				updateRequired = true;
			}
			
			// Arrays are compared by their joined strings, so a null and an empty array count as
			// equal and flag no update.
			String s1 = intArrayToString(peiziScale);
			String s2 = intArrayToString(config.peizi_scale);
			if(!s1.equals(s2)) {
				peiziScale = config.peizi_scale;
				updateRequired = true;
			}
			
			if(config.min_jiekuan != minJieKuan) {
				minJieKuan = config.min_jiekuan;
				updateRequired = true;
			}
			
			if(config.max_jiekuan != maxJieKuan) {
				maxJieKuan = config.max_jiekuan;
				updateRequired = true;
			}
			
			if(config.min_month_lilv != minMonthLilv) {
				minMonthLilv = config.min_month_lilv;
				updateRequired = true;
			}

			if(config.max_month_lilv != maxMonthLilv) {
				maxMonthLilv = config.max_month_lilv;
				updateRequired = true;
			}
		} while(false);
		
		// Saving only on change avoids a preferences write on every config refresh.
		if(updateRequired)
			save(context);
	}
	
	public static long getPingCangLine(long peiziJin) {
		// E.g. 10000 at 1.08 gives 10800; Math.round rounds half up to a long.
		return Math.round(peiziJin * pingCangLinePercent);
	}
	
	public static long getJingGaoLine(long peiziJin) {
		return Math.round(peiziJin * jingGaoLinePercent);
	}
	
	public static double getMonthFuWuFei(double peiziJin)
	{
		// Rounded to cents: 1234.56 at 0.002 is 2.46912, times 100 gives 246.912, which rounds to
		// 247 and returns 2.47.
		return Math.round(monthFuWuFeiLiLv * peiziJin * 100) / 100.0;
	}
	
	public static double getDayFuWuFei(double peiziJin) {
		return Math.round(dayFuWuFeiLiLv * peiziJin * 100) / 100.0;
	}

	/**
	 * Setters change only the in-memory value and do not call save.
	 */
	public static void setPingCangLinePercent(double pingCangLinePercent) {
		PeiziConfig.pingCangLinePercent = pingCangLinePercent;
	}

	public static void setJingGaoLinePercent(double jingGaoLinePercent) {
		PeiziConfig.jingGaoLinePercent = jingGaoLinePercent;
	}

	public static void setMonthFuWuFeiLiLv(double monthFuWuFeiLiLv) {
		PeiziConfig.monthFuWuFeiLiLv = monthFuWuFeiLiLv;
	}

	public static void setDayFuWuFeiLiLv(double dayFuWuFeiLiLv) {
		PeiziConfig.dayFuWuFeiLiLv = dayFuWuFeiLiLv;
	}

	public static void setMaxPeiziScale(int maxPeiziScale) {
		PeiziConfig.maxPeiziScale = maxPeiziScale;
	}
	
	public static int getMaxPeiziScale() {
		return PeiziConfig.maxPeiziScale;
	}
	
	public static int[] getPeiziScales()
	{
		return PeiziConfig.peiziScale;
	}
	
	public static void setMinDays(int minDays) {
		PeiziConfig.minDays = minDays;
	}
	
	public static int getMinDays() {
		return PeiziConfig.minDays;
	}
	
	public static void setMaxDays(int maxDays) {
		PeiziConfig.maxDays = maxDays;
	}
	
	public static int getMaxDays() {
		return PeiziConfig.maxDays;
	}
	
	public static void setMinMonthLilv(double minMonthLilv) {
		PeiziConfig.minMonthLilv = minMonthLilv;
	}
	
	public static double getMinMonthLilv() {
		return PeiziConfig.minMonthLilv;
	}
	
	public static void setMaxMonthLilv(double maxMonthLilv) {
		PeiziConfig.maxMonthLilv = maxMonthLilv;
	}
	
	public static double getMaxMonthLilv() {
		return PeiziConfig.maxMonthLilv;
	}
	
	public static int getMinJieKuan() {
		return PeiziConfig.minJieKuan;
	}
	
	public static int getMaxJieKuan() {
		return PeiziConfig.maxJieKuan;
	}
	
	public static double getMonthTotalPay(double jiekuanJin, 
			double peiziJin, double monthLiLv) {
		// Month total is monthLiLv times peiziJin plus jiekuanJin plus the rounded monthly fee;
		// e.g. jiekuanJin 1000, peiziJin 10000 and monthLiLv 0.01 at the default 0.002 rate give
		// 100 + 1000 + 20 = 1120.
		return (monthLiLv * peiziJin + jiekuanJin +
				getMonthFuWuFei(peiziJin));
	}
	
	public static double getDayTotalPay(double jiekuanJin, 
			double peiziJin, int days) {
		// Day total is days times the rounded daily fee plus jiekuanJin; e.g. 5 days on 10000 at
		// 0.001 with jiekuanJin 1000 gives 5 * 10 + 1000 = 1050.
		return (days * getDayFuWuFei(peiziJin) + jiekuanJin);
	}
}
