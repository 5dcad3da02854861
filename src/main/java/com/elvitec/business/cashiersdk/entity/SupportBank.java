/*
 * One supported bank with per-payment and daily limits held as strings. It has separate protocol
 * name and address pairs for general, debit and credit use. isAddBankEnter is its only non-string
 * field.
 */
package com.elvitec.business.cashiersdk.entity;

import java.io.Serializable;

public class SupportBank implements Serializable {
    public String bank_id;
    public String bank_name;
    public String bank_icon_small;
    public String card_type;
    public String time_quota_limit;
    public String daily_quota_limit;
    public String protocol_name;
    public String protocol_address;
    public String debit_protocol_name;
    public String debit_protocol_address;
    public String credit_protocol_name;
    public String credit_protocol_address;
    public boolean isAddBankEnter;
}
