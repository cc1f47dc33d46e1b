/*
 * Package-private level, score and note, read directly by SecurityInfo; note starts empty, not
 * null.
 */
package com.dalberix.android.entity;

/**
 * 用户安全信息
 */
public class SecuritySummary
{
	int level = 0;
	
	int score = 0;
	
	String note = "";
}
