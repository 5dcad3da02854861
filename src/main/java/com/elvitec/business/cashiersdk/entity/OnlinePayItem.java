/*
 * Serializable bean for one payment option: its identity, bank and card details, account alias,
 * discount fields and display fields. Every value is held as a String, including amounts like
 * balance and flags like is_usable, so any arithmetic or comparison needs parsing first.
 * SelectBankBean extends it to add selection state.
 */
package com.elvitec.business.cashiersdk.entity;

import java.io.Serializable;

public class OnlinePayItem implements Serializable {
    public String biz_id;
    public String biz_id_desc;
    public String bank_id;
    public String card_type;
    public String image_url;
    public String balance;
    public String sign_id;
    public String account_number_alias;
    public String is_platform;
    public String is_usable;
    public String discount_amount;
    public String discount_msg;
    public String discount;
    public String cdt_amount;
    public String max_discount;
    public String for_sku;
    public String cny_atr;
    public String cny_type;
    public String cny_times;
    public String cny_count;
    public String cny_background;
    public String cny_subscript;
    public String shop_logo;
    public String shop_name;
    public String show_info;
    public String goods_scope;
    public String brand_discount_amount;
    public String brand_img;
    public String brand_amount;
    public String end_time;
}
