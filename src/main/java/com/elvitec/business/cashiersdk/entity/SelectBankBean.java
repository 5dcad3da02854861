/*
 * OnlinePayItem plus pay_type, a list item type and a chosen flag.
 */
package com.elvitec.business.cashiersdk.entity;

public class SelectBankBean extends OnlinePayItem {
    public String pay_type;
    public int itemType;
    public boolean isChoose;
}
