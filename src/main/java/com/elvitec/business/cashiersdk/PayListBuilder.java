/*
 * Turns a PayOrderInfo response into flat lists of PayItem rows and SelectBankBean entries for a
 * cashier list, choosing channels and types by their pay_channel and pay_type codes. buildPayItems
 * calls addSpacerItem, addBankItems, addSpacerItem and addChannelItems in that order onto one
 * list, so those calls fix the row order. Bank rows and preselected rows reuse the PayItem objects
 * held inside the response and change their fields in place. So isChoose, itemType, pay_channel
 * and similar values set by one method are seen by any later call on the same response.
 */
package com.elvitec.business.cashiersdk;

import android.text.TextUtils;

import com.selvara.gome.ghttp.util.GMethodUtils;
import com.elvitec.business.cashiersdk.entity.OnlinePayItem;
import com.elvitec.business.cashiersdk.entity.PayChannelBean;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.entity.PayTypeBean;
import com.elvitec.business.cashiersdk.entity.SelectBankBean;
import com.elvitec.business.cashiersdk.entity.response.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and has no fields, so all shared state lives in the PayOrderInfo
 * objects passed in.
 */
public final class PayListBuilder {
    
    /**
     * Never returns null; with a null response or an empty data list the result is just two
     * itemType 5 spacers, since both add methods return early. Example, with is_need_login not "1"
     * and is_real not "0": one "03" channel whose "04" type has three cards, plus a "01" channel
     * with two types, gives spacer, header, one card, footer, spacer and two channel rows, seven
     * entries in all.
     */
    public static List<PayItem> buildPayItems(PayOrderInfo payOrderInfo) {
        List<PayItem> items = new ArrayList<>();
        
        // 1. 顶部分隔项
        addSpacerItem(items);
        
        // 2. 银行卡项（pay_channel == "03"）
        addBankItems(payOrderInfo, items);
        
        // 3. 底部分隔项
        addSpacerItem(items);
        
        // 4. 其他渠道（pay_channel == "01" || "02" || "08"）
        addChannelItems(payOrderInfo, items);
        
        return items;
    }
    
    /**
     * 预选支付列表组装
     */
    public static List<PayItem> getPayItems(PayOrderInfo payOrderInfo, boolean isChooseAll) {
        List<PayItem> list = new ArrayList<>();
        if (payOrderInfo == null) {
            return list;
        }
        // Only channels whose pay_channel is "04" are read here. Each of their items gets
        // channel_code, pay_channel and pay_type copied down from its parents and isChoose
        // cleared, which also resets any isChoose set earlier on these shared objects.
        List<PayChannelBean> payChannelBeanList = payOrderInfo.data;
        if (GMethodUtils.isListNoEmpty(payChannelBeanList)) {
            for (PayChannelBean bean : payChannelBeanList) {
                if ("04".equals(bean.pay_channel)) {
                    List<PayTypeBean> payTypeBeans = bean.data;
                    if (payTypeBeans != null && GMethodUtils.isListNoEmpty(payTypeBeans)) {
                        for (PayTypeBean typeBean : bean.data) {
                            List<PayItem> payItems = typeBean.data;
                            if (payItems != null && GMethodUtils.isListNoEmpty(payItems)) {
                                for (int j = 0, len = typeBean.data.size(); j < len; j++) {
                                    PayItem item = typeBean.data.get(j);
                                    item.channel_code = typeBean.channel_code;
                                    item.pay_channel = bean.pay_channel;
                                    item.pay_type = typeBean.pay_type;
                                    item.isChoose = false;
                                    list.add(item);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // When isChooseAll is false, the result is only those items whose biz_id equals a non-null
        // biz_id in coupon_discount_list. Each one is marked chosen and takes that entry's
        // discount_amount, while the items not matched keep the isChoose false set above.
        if (!isChooseAll) {
            List<PayItem> isChoose = new ArrayList<>();
            // 查询所有是已预选过的银行卡
            if (GMethodUtils.isListNoEmpty(payOrderInfo.coupon_discount_list)) {
                // Every item is compared with every discount entry. An item that matches two
                // entries is added once per match and keeps the later entry's discount_amount.
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < payOrderInfo.coupon_discount_list.size(); j++) {
                        if (payOrderInfo.coupon_discount_list.get(j).biz_id != null && payOrderInfo.coupon_discount_list.get(j).biz_id.equals(list.get(i).biz_id)) {
                            list.get(i).discount_amount = payOrderInfo.coupon_discount_list.get(j).discount_amount;
                            list.get(i).isChoose = true;
                            isChoose.add(list.get(i));
                        }
                    }
                }
            } else {
                // 请求数据为空，默认展示为空
                return new ArrayList<>();
            }
            // An empty coupon_discount_list returns a fresh empty list instead, even though the
            // items were already changed in the first loop.
            return isChoose;
            
        }
        // 返回所有数组
        return list;
    }
    
    /**
     * 添加 pay_channel 为 01/02/08 的支付项。
     */
    private static void addChannelItems(PayOrderInfo payOrderInfo, List<PayItem> items) {
        // With no response or no channels, nothing is added, and the caller's list is left as it
        // was.
        if (payOrderInfo == null || !GMethodUtils.isListNoEmpty(payOrderInfo.data)) {
            return;
        }
        // Builds a fresh itemType 0 row for each non-null PayTypeBean of every channel coded "01",
        // "02" or "08", in response order. pay_logo and pay_channel_name come from the channel and
        // the other fields from the type.
        for (PayChannelBean bean : payOrderInfo.data) {
            if (!("01".equals(bean.pay_channel)
                    || "02".equals(bean.pay_channel)
                    || "08".equals(bean.pay_channel))) {
                continue;
            }
            // A matching channel with no types adds no rows.
            if (!GMethodUtils.isListNoEmpty(bean.data)) {
                continue;
            }
            for (PayTypeBean typeBean : bean.data) {
                if (typeBean == null) {
                    continue;
                }
                PayItem item = new PayItem();
                item.itemType = 0;
                item.pay_channel = bean.pay_channel;
                item.pay_channel_name = bean.pay_channel_name;
                item.pay_type = typeBean.pay_type;
                item.pay_logo = bean.pay_logo;
                item.bank_isp_appid = typeBean.bank_isp_appid;
                item.channel_code = typeBean.channel_code;
                item.interface_type = typeBean.interface_type;
                item.pay_url = typeBean.pay_url;
                items.add(item);
            }
        }
    }
    
    /**
     * A spacer row sets only itemType 5; all its other fields keep PayItem's defaults.
     */
    private static void addSpacerItem(List<PayItem> items) {
        PayItem spacer = new PayItem();
        spacer.itemType = 5;
        items.add(spacer);
    }
    
    /**
     * Returns true at the first non-null channel whose pay_channel equals target. A null or empty
     * target, a null response or a null data list gives false.
     */
    public static boolean hasPayChannel(PayOrderInfo payOrderInfo, String target) {
        if (payOrderInfo != null && payOrderInfo.data != null) {
            for (PayChannelBean bean : payOrderInfo.data) {
                if (bean != null && !TextUtils.isEmpty(target) && target.equals(bean.pay_channel)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 获取到所有的银行卡
     */
    public static List<SelectBankBean> getBankItems(PayOrderInfo payOrderInfo) {
        // Builds one new SelectBankBean for each bank entry of the "03" channel. It returns an
        // empty list, never null, when the response, its data, that channel or its types are
        // absent.
        List<SelectBankBean> items = new ArrayList<>();
        if (payOrderInfo == null || !GMethodUtils.isListNoEmpty(payOrderInfo.data)) {
            return items;
        }
        PayChannelBean target = null;
        // If several channels carry "03", the loop keeps the last one.
        for (PayChannelBean bean : payOrderInfo.data) {
            if ("03".equals(bean.pay_channel)) {
                target = bean;
            }
        }
        if (target == null) {
            return items;
        }
        if (target.data == null || !GMethodUtils.isListNoEmpty(target.data)) {
            return items;
        }
        // Types with a null data list are skipped. Unlike addBankItems, this takes every entry of
        // a "04" type, not just the first.
        for (PayTypeBean typeBean : target.data) {
            if (typeBean == null || typeBean.data == null) {
                continue;
            }
            if ("04".equals(typeBean.pay_type)) {
                for (int j = 0, len = typeBean.data.size(); j < len; j++) {
                    PayItem item = typeBean.data.get(j);
                    item.pay_channel = target.pay_channel;
                    item.pay_type = typeBean.pay_type;
                    item.itemType = 2;
                    SelectBankBean bankBean = new SelectBankBean();
                    bankBean.pay_type = item.pay_type;
                    bankBean.itemType = 2;
                    bankBean.bank_id = item.bank_id;
                    bankBean.biz_id = item.biz_id;
                    bankBean.biz_id_desc = item.biz_id_desc;
                    bankBean.card_type = item.card_type;
                    bankBean.image_url = item.image_url;
                    bankBean.balance = item.balance;
                    bankBean.sign_id = item.sign_id;
                    bankBean.account_number_alias = item.account_number_alias;
                    items.add(bankBean);
                }
            } else {
                // Non-"04" types skip null entries. Both branches copy the same ten fields, and
                // they also set pay_channel, pay_type and itemType 2 on the source PayItem in
                // place.
                for (OnlinePayItem onlinePayItem : typeBean.data) {
                    if (onlinePayItem != null) {
                        PayItem item = (PayItem) onlinePayItem;
                        item.pay_channel = target.pay_channel;
                        item.pay_type = typeBean.pay_type;
                        item.itemType = 2;
                        SelectBankBean bankBean = new SelectBankBean();
                        bankBean.pay_type = item.pay_type;
                        bankBean.itemType = 2;
                        bankBean.balance = item.balance;
                        bankBean.bank_id = item.bank_id;
                        bankBean.biz_id = item.biz_id;
                        bankBean.biz_id_desc = item.biz_id_desc;
                        bankBean.card_type = item.card_type;
                        bankBean.image_url = item.image_url;
                        bankBean.sign_id = item.sign_id;
                        bankBean.account_number_alias = item.account_number_alias;
                        items.add(bankBean);
                        
                    }
                }
            }
        }
        return items;
    }
    
    
    /**
     * Adds at most one block. That is a lone itemType 7 row when is_need_login is "1", else a lone
     * itemType 6 row when is_real is "0", else the "03" channel block. The login check wins when
     * both hold.
     */
    private static void addBankItems(PayOrderInfo payOrderInfo, List<PayItem> items) {
        if (payOrderInfo == null || !GMethodUtils.isListNoEmpty(payOrderInfo.data)) {
            return;
        }
        if ("1".equals(payOrderInfo.is_need_login)) {
            PayItem totalBalance = new PayItem();
            totalBalance.itemType = 7;
            items.add(totalBalance);
            return;
        }
        if ("0".equals(payOrderInfo.is_real)) {
            PayItem realName = new PayItem();
            realName.itemType = 6;
            items.add(realName);
            return;
        }
        PayChannelBean bankOnline = null;
        // As in getBankItems, the last "03" channel wins. With none found, nothing is added, not
        // even the header.
        for (PayChannelBean bean : payOrderInfo.data) {
            if ("03".equals(bean.pay_channel)) {
                bankOnline = bean;
            }
        }
        if (bankOnline == null) {
            return;
        }
        // The block is a header with itemType 1, then card rows with itemType 2, then a footer
        // with itemType 3. The header and footer are added even when the channel has no types.
        PayItem header = new PayItem();
        header.pay_logo =bankOnline.pay_logo ;
        header.pay_channel_name =bankOnline.pay_channel_name ;
        header.itemType = 1;
        items.add(header);
        if (bankOnline.data != null && GMethodUtils.isListNoEmpty(bankOnline.data)) {
            for (PayTypeBean typeBean : bankOnline.data) {
                if (typeBean == null || typeBean.data == null) {
                    continue;
                }
                if ("04".equals(typeBean.pay_type)) {
                    // For pay_type "04", only the first entry is shown. A size of 3 gives end 1, a
                    // size of 1 gives 1, and a size of 0 gives 0, so an empty list adds nothing.
                    int end = typeBean.data.size() > 1 ? 1 : typeBean.data.size();
                    for (int j = 0; j < end; j++) {
                        PayItem item = typeBean.data.get(j);
                        item.pay_channel = bankOnline.pay_channel;
                        item.pay_type = typeBean.pay_type;
                        item.channel_code = typeBean.channel_code;
                        item.itemType = 2;
                        items.add(item);
                    }
                } else {
                    // Other pay types add every non-null entry and mark it isChoose true. The "04"
                    // entry instead keeps whatever isChoose it already had.
                    for (OnlinePayItem onlinePayItem : typeBean.data) {
                        if (onlinePayItem != null) {
                            PayItem item = (PayItem) onlinePayItem;
                            item.pay_channel = bankOnline.pay_channel;
                            item.pay_type = typeBean.pay_type;
                            item.channel_code = typeBean.channel_code;
                            item.itemType = 2;
                            item.isChoose = true;
                            items.add(item);
                        }
                    }
                }
            }
        }
        PayItem footer = new PayItem();
        footer.itemType = 3;
        items.add(footer);
    }
}
