package com.dalberix.android.entity.stock;

/**
 * 自选股行情
 */
public class StockInfo extends StockBase {

	private String id;
	private long date;
	private float pre_close;
	private float open;
	private float price;
	private float high;
	private float low;
	/** 涨跌幅（%） */
	private float p_change;
	/** 涨跌额 */
	private float price_change;
	private double total_share;
	/** 加入自选的时间 */
	private long ctime;
	/** 1 停牌 */
	public int is_tp;
	/** 换手率（%） */
	public float turnover;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public float getPre_close() {
		return pre_close;
	}

	public void setPre_close(float pre_close) {
		this.pre_close = pre_close;
	}

	public float getOpen() {
		return open;
	}

	public void setOpen(float open) {
		this.open = open;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getHigh() {
		return high;
	}

	public void setHigh(float high) {
		this.high = high;
	}

	public float getLow() {
		return low;
	}

	public void setLow(float low) {
		this.low = low;
	}

	public float getP_change() {
		return p_change;
	}

	public void setP_change(float p_change) {
		this.p_change = p_change;
	}

	public float getPrice_change() {
		return price_change;
	}

	public void setPrice_change(float price_change) {
		this.price_change = price_change;
	}

	public double getTotalShare() {
		return total_share;
	}

	public void setTotalShare(double total_share) {
		this.total_share = total_share;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
