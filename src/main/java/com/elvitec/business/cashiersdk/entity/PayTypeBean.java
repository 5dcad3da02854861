/*
 * One pay type inside a channel, with routing fields and its PayItem entries in data.
 */
package com.elvitec.business.cashiersdk.entity;

import java.io.Serializable;
import java.util.List;

public class PayTypeBean implements Serializable {
    public String pay_type;
    public String channel_code;
    public String bank_isp_appid;
    public String interface_type;
    public String pay_url;
    public List<PayItem> data;
}
