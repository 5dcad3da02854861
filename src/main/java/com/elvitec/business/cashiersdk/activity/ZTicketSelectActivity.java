/*
 * Lets the user pick discount-on-discount coupons for an order and returns the choice to the
 * caller. initData marks the order's coupons that were already chosen, matching them by biz_id,
 * and fills the list shown by the adapter that initView builds, so initView must run first. Taps
 * in onItemClick keep selectPayList and each item's isChoose flag in step. The next button sends
 * the selection through requestSelectTicket, and handleResult merges the server's amounts into it.
 * toSelectTicketResult always ends the screen with RESULT_OK and a SelectTicketRequest under
 * "selectTickets".
 */
package com.elvitec.business.cashiersdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvara.gome.ghttp.network2.callback.GLoadingCallBack;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.elvitec.business.cashiersdk.PayListBuilder;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.adapter.SuperTicketSelectAdapter;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.entity.request.SelectTicketRequest;
import com.elvitec.business.cashiersdk.entity.response.PayOrderInfo;
import com.elvitec.business.cashiersdk.gapi.GcommonRequest;
import com.elvitec.business.cashiersdk.util.PayAmountUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZTicketSelectActivity extends GBaseCommonActivity implements SuperTicketSelectAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    /**
     * Created in initView; initData and onItemClick call notifyDataSetChanged on it after changing
     * adapterList or the isChoose flags.
     */
    public SuperTicketSelectAdapter adapter;
    /**
     * Coupons currently chosen. Items added by taps are the objects from adapterList; starting
     * items come from the incoming request and are matched to rows by biz_id only.
     */
    public List<PayItem> selectPayList = new ArrayList<>();
    /**
     * Backing list given to the adapter once in initView; it is cleared and refilled in place and
     * never reassigned, so the adapter keeps seeing it.
     */
    public List<PayItem> adapterList = new ArrayList<>();
    public PayItem mSelectPayItem;
    public SelectTicketRequest selectTicketBean;
    public PayOrderInfo orderInfo;


    @Override
    public int getContentId() {
        return R.layout.z_activity_lay_list;
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // Either extra may be absent; a null selectTicketBean only means nothing is
            // preselected.
            selectTicketBean = (SelectTicketRequest) getIntent().getSerializableExtra("selectTickets");
            orderInfo = (PayOrderInfo) getIntent().getSerializableExtra("orderInfo");

            List<PayItem> payItems = PayListBuilder.getPayItems(orderInfo, true);
            if (GMethodUtils.isListNoEmpty(payItems)) {
                if (selectTicketBean != null && GMethodUtils.isListNoEmpty(selectTicketBean.coupon_discount_list)) {
                    // selectPayList now refers to the incoming request's own list object, so later
                    // taps add to and remove from that same list.
                    selectPayList = selectTicketBean.coupon_discount_list;
                    // Marks every pay item whose biz_id equals a preselected one, skipping null
                    // items and null ids. For example, items A, B and C with preselected [B] leave
                    // only B chosen.
                    for (int i = 0; i < payItems.size(); i++) {
                        for (int j = 0; j < selectTicketBean.coupon_discount_list.size(); j++) {
                            if (payItems.get(i) != null && selectPayList.get(j) != null &&
                                    payItems.get(i).biz_id != null && selectPayList.get(j).biz_id != null) {
                                if (payItems.get(i).biz_id.equals(selectPayList.get(j).biz_id)) {
                                    payItems.get(i).isChoose = true;
                                }
                            }
                        }
                    }
                }

                adapterList.clear();
                adapterList.addAll(payItems);
                // Needs the adapter from initView; it is still null if initData runs first.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_btn_container).setVisibility(View.VISIBLE);
        Button btn = (Button) findViewById(R.id.btn_next);
        titleBar.setTitle("折上折优惠券").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTicketSelectActivity.this.finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rec_ticket);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SuperTicketSelectAdapter();
        adapter.setHasStableIds(true);
        adapter.setData(adapterList, R.layout.g_ticket_item_large, false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTickets();
            }
        });
    }

    private void selectTickets() {
        // Without an order there is nothing to send, so the screen closes with an empty request.
        if (orderInfo == null) {
            toSelectTicketResult(null);
            return;
        }

        final SelectTicketRequest ticketRequest = new SelectTicketRequest();
        ticketRequest.user_id = ZConstants.currentUserId;
        ticketRequest.order_id = orderInfo.order_id;
        ticketRequest.merchant_number = orderInfo.merchant_number;
        ticketRequest.total_amount = orderInfo.total_amount;
        // exist_good is "1" when the order has any comments entry, otherwise "0".
        ticketRequest.exist_good = GMethodUtils.isListNoEmpty(orderInfo.comments) ? "1" : "0";
        // A new list is filled from selectPayList, so trimming it in handleResult leaves the
        // on-screen selection intact; the items are shared, though, so a discount_amount written
        // there also shows on them.
        ticketRequest.coupon_discount_list = new ArrayList<>();

        // With no coupon chosen no request is made, and the caller gets the order fields with an
        // empty coupon list.
        if (GMethodUtils.isListEmpty(selectPayList)) {
            toSelectTicketResult(ticketRequest);
            return;
        }

        ticketRequest.coupon_discount_list.addAll(selectPayList);

        // ticketRequest is final so the callback can complete it in handleResult with the amounts
        // the server returns.
        GcommonRequest.requestSelectTicket(mContext, ticketRequest, new GLoadingCallBack<SelectTicketRequest>(mContext) {
            @Override
            public void onSuccess(String retCode, SelectTicketRequest bean) {
                // A null reply shows a toast and keeps the screen open, so the user can tap again.
                if (bean != null) {
                    handleResult(ticketRequest, bean);
                } else
                    GMethodUtils.myToast(ZTicketSelectActivity.this.mContext, "请求错误");
            }

            @Override
            public void onFailure(String code, String retMessage, String msg, Exception e) {
                // A failure also keeps the screen open; nothing is shown when no message text is
                // given.
                if (!TextUtils.isEmpty(msg))
                    GMethodUtils.myToast(ZTicketSelectActivity.this.mContext, msg);
            }
        });
    }

    private void handleResult(SelectTicketRequest ticketRequest, SelectTicketRequest bean) {
        // A reply with no coupons is treated like no result, and the caller gets an empty request.
        if (ticketRequest == null || bean == null || GMethodUtils.isListEmpty(bean.coupon_discount_list)) {
            toSelectTicketResult(null);
            return;
        }

        // Order-level totals, the excess flag and its tip are copied straight from the reply.
        ticketRequest.receipt_amount = bean.receipt_amount;
        ticketRequest.discount_amount = bean.discount_amount;
        ticketRequest.is_excess = bean.is_excess;
        ticketRequest.excess_tip = bean.excess_tip;

        // Equal sizes mean the server kept every coupon, so each sent item takes the
        // discount_amount of the reply item with the same non-empty biz_id.
        if (ticketRequest.coupon_discount_list.size() == bean.coupon_discount_list.size()) {
            for (PayItem item : bean.coupon_discount_list) {
                for (PayItem item1 : ticketRequest.coupon_discount_list) {
                    if (!TextUtils.isEmpty(item.biz_id) && !TextUtils.isEmpty(item1.biz_id)) {
                        if (item.biz_id.equals(item1.biz_id)) {
                            item1.discount_amount = item.discount_amount;
                        }
                    }
                }
            }
        } else {
            // Sizes differ, so only the reply's first coupon is kept. Sent items with another
            // biz_id are removed, and the one left takes that coupon's discount; for example, sent
            // [A,B] with reply [B] gives [B] carrying B's amount.
            PayItem bizItem = bean.coupon_discount_list.get(0);
            if (bizItem == null || bizItem.biz_id == null) {
                toSelectTicketResult(null);
                return;
            }

            Iterator<PayItem> payItemIterator = ticketRequest.coupon_discount_list.iterator();
            while (payItemIterator.hasNext()) {
                PayItem payItem = payItemIterator.next();
                if (!bizItem.biz_id.equals(payItem.biz_id))
                    payItemIterator.remove();
            }

            ticketRequest.coupon_discount_list.get(0).discount_amount = bizItem.discount_amount;
        }

        toSelectTicketResult(ticketRequest);
    }

    /**
     * Always reports RESULT_OK; a null request is replaced by an empty one, so the caller always
     * finds a "selectTickets" extra.
     */
    private void toSelectTicketResult(SelectTicketRequest ticketRequest) {
        if (ticketRequest == null)
            ticketRequest = new SelectTicketRequest();

        Intent intent = new Intent();
        intent.putExtra("selectTickets", ticketRequest);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(View v, int position, PayItem payItem) {
        // Only usable items (is_usable "1") that have a biz_id react to taps; all others are
        // ignored.
        if (payItem != null && "1".equals(payItem.is_usable) && !TextUtils.isEmpty(payItem.biz_id)) {
            mSelectPayItem = payItem;
            // With a non-empty selection, tapping a chosen coupon again unselects it. Otherwise
            // the tapped coupon is added after any chosen coupons sharing its is_platform are
            // cleared.
            if (GMethodUtils.isListNoEmpty(selectPayList)) {
                Iterator<PayItem> ticketListItr = selectPayList.iterator();
                boolean isRemove = false;
                while (ticketListItr.hasNext()) {
                    PayItem mPayItem = ticketListItr.next();
                    // This first pass only decides whether the tapped biz_id is already chosen.
                    if (payItem.biz_id.equals(mPayItem.biz_id)) {
                        isRemove = true;
                        break;
                    }
                }
                if (isRemove) {
                    payItem.isChoose = false;
                    // The second pass removes every entry with that biz_id, duplicates included.
                    Iterator<PayItem> ticketListItr1 = selectPayList.iterator();
                    while (ticketListItr1.hasNext()) {
                        PayItem selectedItem = ticketListItr1.next();
                        if (payItem.biz_id.equals(selectedItem.biz_id)) {
                            ticketListItr1.remove();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }

                // When the helper returns an item for the tapped is_platform, all chosen items
                // with that same is_platform are dropped so the new coupon replaces them. For
                // example, chosen [P1] with is_platform "1" and a tap on P2 with "1" leaves [P2].
                PayItem mTicketListItem = PayAmountUtil.getPayItemByPlatam(selectPayList, payItem.is_platform);
                if (mTicketListItem != null) {
                    Iterator<PayItem> ticketListItr2 = selectPayList.iterator();
                    while (ticketListItr2.hasNext()) {
                        PayItem selectedItem = ticketListItr2.next();
                        if (payItem.is_platform.equals(selectedItem.is_platform)) {
                            ticketListItr2.remove();
                        }
                    }
                }

                // The new choice goes to the front of the list.
                selectPayList.add(0, payItem);
                // All flags are cleared and then set again from selectPayList by biz_id, so a row
                // whose coupon was just replaced loses its mark.
                for (int i = 0; i < adapterList.size(); i++) {
                    adapterList.get(i).isChoose = false;
                }
                // 刷新adapterList中的confrim状态
                if (GMethodUtils.isListNoEmpty(selectPayList)) {
                    for (int i = 0; i < adapterList.size(); i++) {
                        for (int j = 0; j < selectPayList.size(); j++) {
                            if (adapterList.get(i) != null && selectPayList.get(j) != null &&
                                    adapterList.get(i).biz_id != null && selectPayList.get(j).biz_id != null) {
                                if (adapterList.get(i).biz_id.equals(selectPayList.get(j).biz_id)) {
                                    adapterList.get(i).isChoose = true;
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // First choice: there is nothing to replace, so the coupon is simply marked and
                // added.
                payItem.isChoose = true;
                selectPayList.add(payItem);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
