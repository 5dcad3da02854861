/*
 * Shows the selected coupons in a vertical list with a count line and a discount total, plus a
 * 'more' row whose clicks are forwarded to a listener set by the caller. updateTickets refills the
 * list that was given to the adapter in the constructor, notifies the adapter, and rewrites both
 * text lines.
 */
package com.elvitec.business.cashiersdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvara.gome.ghttp.util.GMethodUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.adapter.SuperTicketSelectAdapter;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.entity.response.PayOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class HeadView extends LinearLayout implements View.OnClickListener{
    public RecyclerView recyclerView;
    public SuperTicketSelectAdapter superTicketSelectAdapter;
    public RelativeLayout rlMoreTicket;
    /**
     * Handed to the adapter once in the constructor; updateTickets clears and refills it rather
     * than replacing it.
     */
    public List<PayItem> data = new ArrayList<>();
    public OnClickListener onClickListener;
    private TextView tvSelectTip;
    private TextView tvTotalMoney;

    public HeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.z_item_head_view, this);
        recyclerView = findViewById(R.id.rec_ticket);
        rlMoreTicket = findViewById(R.id.rl_more_ticket);
        tvSelectTip = findViewById(R.id.tv_pay_select_tip);
        tvTotalMoney = findViewById(R.id.tv_total_money);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        superTicketSelectAdapter = new SuperTicketSelectAdapter();
        superTicketSelectAdapter.setHasStableIds(true);
        superTicketSelectAdapter.setData(data);
        recyclerView.setAdapter(superTicketSelectAdapter);
        rlMoreTicket.setOnClickListener(this);
    }

    public final void hideMoreTicket(){
        rlMoreTicket.setVisibility(GONE);
    }

    public final  void setMoreClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public final  void updateTickets(List<PayItem> data, PayOrderInfo payOrderInfo){
        // A null list leaves the shown coupons as they are while the two text lines are still
        // rewritten; an empty list clears them and hides the list.
        if (data != null){
            if(GMethodUtils.isListNoEmpty(data)){
                recyclerView.setVisibility(VISIBLE);
                this.data.clear();
                this.data.addAll(data);
                superTicketSelectAdapter.notifyDataSetChanged();
            }else {
                this.data.clear();
                superTicketSelectAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(GONE);
            }
        }
        // The count comes from the adapter, e.g. if it reports 2 items the tip reads 已选择2张优惠券.
        int selectCount = superTicketSelectAdapter.getItemCount();
        tvSelectTip.setText("已选择"+selectCount+"张优惠券");
        // payOrderInfo is read only when data has items, so it may be null otherwise; an empty
        // discount_amount shows as -¥0.00, and "5.00" shows as -¥5.00.
        if (GMethodUtils.isListNoEmpty(data)){
            String discountAmount = TextUtils.isEmpty(payOrderInfo.discount_amount)?"0.00":payOrderInfo.discount_amount;
            tvTotalMoney.setText("-¥"+discountAmount);
        }else {
            tvTotalMoney.setText("-¥0.00");
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks on the more row are dropped until setMoreClickListener has been called.
        if (onClickListener !=null){
            onClickListener.onClick(v);
        }
    }

}
