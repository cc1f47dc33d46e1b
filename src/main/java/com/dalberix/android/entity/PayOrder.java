/*
 * The order waiting for payment, with the payer's balance and auth info. The getters read through
 * nested objects that may be null and return 0 instead of failing. Which extension object holds
 * the related id depends on the order's pay_type, so the getters compare against the constants
 * below.
 */
package com.dalberix.android.entity;

/**
 * 订单待支付信息
 */
public class PayOrder
{
    /**
     * These values are compared against OrderInfo.pay_type; the getters below check only 1, 2, 3,
     * 6 and 7 by name.
     */
    public static final int PAY_ORDER_TYPE_PEIZI = 1;    //配资 
    public static final int PAY_ORDER_TYPE_TOUZI = 2;    //投资
    public static final int PAY_ORDER_TYPE_BZJ = 3;        //保证金
    public static final int PAY_ORDER_TYPE_DIRECT = 4;    //直接支付
    public static final int PAY_ORDER_TYPE_TIYAN = 5;    //体验
    public static final int PAY_ORDER_TYPE_PEIZI_YANQI = 6;    //配资 延期
    public static final int PAY_ORDER_TYPE_LICAI = 7;    //理财
    public static final int PAY_ORDER_TYPE_WEALTH = 8;    //财富
    public static final int PAY_ORDER_TYPE_TOUZI_SIMU = 9;
    public static final int PAY_ORDER_TYPE_SIMU_BENJIN = 10;
    public static final int PAY_ORDER_TYPE_DEBT = 11;    //债权
    
    public AccountInfo account_info = null;
    public OrderInfo order_info = null;
    public AuthInfo auth_info = null;
    public int show_tips = 0;
    public long user_id = 0;
    
    //当前余额
    public long getBalance()
    {
        // Returns 0 when account info is missing.
        long balance = 0;
        if (account_info != null) balance = account_info.curr_balance;
        return balance;
    }
    
    //获取待支付金额
    public long getOrderAmount()
    {
        long amount = 0;
        if (order_info != null) amount = order_info.amount;
        return amount;
    }
    
    //配资ID
    public long getPeiziId()
    {
        // Reads peizi_id from the extension that matches the type. For example, pay_type 3 reads
        // bzj_ext. Any type not listed, or a missing extension, leaves the result at 0.
        long peizi_id = 0;
        if (order_info != null)
        {
            if (order_info.pay_type == PAY_ORDER_TYPE_PEIZI)
            {
                if (order_info.peizi_ext != null) peizi_id = order_info.peizi_ext.peizi_id;
            }
            else if (order_info.pay_type == PAY_ORDER_TYPE_TOUZI)
            {
            	if (order_info.touzi_ext != null) peizi_id = order_info.touzi_ext.peizi_id;
            }
            else if (order_info.pay_type == PAY_ORDER_TYPE_BZJ)
            {
            	if (order_info.bzj_ext != null) peizi_id = order_info.bzj_ext.peizi_id;
            }
            else if (order_info.pay_type == PAY_ORDER_TYPE_PEIZI_YANQI)
            {
            	if (order_info.yanqi_ext != null) peizi_id = order_info.yanqi_ext.peizi_id;
            }
        }
        
        return peizi_id;
    }
    
    //理财计划ID
    public long getLicaiId()
    {
        // Set only when the type is 7 and licai_ext is present; otherwise the result is 0.
        long licai_id = 0;
        if (order_info != null)
        {
            if (order_info.pay_type == PAY_ORDER_TYPE_LICAI && order_info.licai_ext != null) licai_id = order_info.licai_ext.licai_id;
        }
        
        return licai_id;
    }
    
    //获取支付类型
    public int getPayType()
    {
        // Returns 0 when there is no order. 0 is not one of the defined types, while an order left
        // at its default pay_type returns -1.
        int type = 0;
        if (order_info != null) type = order_info.pay_type;
        return type;
    }
}
