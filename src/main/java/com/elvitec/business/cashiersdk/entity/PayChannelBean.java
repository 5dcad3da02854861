/*
 * One payment channel with its name and logo; its pay types are in data.
 */
package com.elvitec.business.cashiersdk.entity;

import java.io.Serializable;
import java.util.List;

public class PayChannelBean implements Serializable {
    public String pay_channel;
    public String pay_channel_name;
    public String pay_logo;
    public List<PayTypeBean> data;
}
