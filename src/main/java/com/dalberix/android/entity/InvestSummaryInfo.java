/*
 * Totals for a user's investments: amount, income and average rate.
 */
package com.dalberix.android.entity;

public class InvestSummaryInfo
{
	public long total_amount;
	public long total_income;
	public double average_lilv;
}
