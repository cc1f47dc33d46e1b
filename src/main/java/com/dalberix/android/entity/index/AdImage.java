/*
 * Serializable carousel entry: image URL, link URL, link title and a client action string, all
 * starting null.
 */
package com.dalberix.android.entity.index;

import java.io.Serializable;

public class AdImage implements Serializable{

	/** 图片链接 */
	public String img_url;
	
	/** 链接地址 */
	public String link_url;
	
	/** 链接标题，用于客户端显示直接登陆 */
	public String link_title;
	
	/** 对应的客户端动作 */
	public String action;
	
}
