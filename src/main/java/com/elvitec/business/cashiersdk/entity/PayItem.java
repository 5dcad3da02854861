/*
 * Plain data holder for one payment option that adds channel, URL, type and logo fields to
 * OnlinePayItem. isChoose starts false, and only the int constructor sets itemType.
 */
package com.elvitec.business.cashiersdk.entity;

/**
 * 支付项实体定义
 */
public class PayItem extends OnlinePayItem {
    public String pay_channel;
    public String pay_channel_name;
    public String pay_url;
    public String pay_type;		//支付类型
    public String channel_code; //渠道标志
    public String pay_logo; //支付logo
    public String bank_isp_appid;
    public String interface_type;

    public boolean isChoose = false;
    public int itemType;

    public PayItem() {}
    public PayItem(int itemType) {
        this.itemType = itemType;
    }

}
