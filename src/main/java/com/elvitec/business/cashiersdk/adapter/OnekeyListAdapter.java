/*
 * Shows SupportBank entries as g_item_onekey rows in a RecyclerView and reports taps to an
 * OnItemClickListener. Each row shows the bank name plus one of two things: a bank icon loaded
 * from bank_icon_small, or, for the add-bank entry, the bind-other text in place of the icon.
 */
package com.elvitec.business.cashiersdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.SupportBank;
import com.elvitec.business.cashiersdk.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class OnekeyListAdapter extends RecyclerView.Adapter<OnekeyListAdapter.OnekeyViewHolder> {

    private List<SupportBank> list = new ArrayList<>();

    public OnItemClickListener onItemClickListener;

    /**
     * 自定义接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, SupportBank bean);

    }

    public OnekeyListAdapter(List<SupportBank> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(OnekeyViewHolder holder, final int position) {

        // A null entry returns early and leaves the reused holder's previous content in place.
        final SupportBank bean = list.get(position);
        if (bean == null) {
            return;
        }
        // If bank_name is empty, the label keeps whatever the reused holder last showed.
        if (!TextUtils.isEmpty(bean.bank_name)) {
            holder.payWayText.setText(bean.bank_name);
        }
        // Each branch sets the visibility of both views, so a holder reused for the other kind of
        // row shows only the right one.
        if (bean.isAddBankEnter) {
            holder.bindOtherText.setVisibility(View.VISIBLE);
            holder.payWayIcon.setVisibility(View.GONE);
        } else {
            holder.bindOtherText.setVisibility(View.GONE);
            holder.payWayIcon.setVisibility(View.VISIBLE);
            String imageUrl = bean.bank_icon_small;
            if (!TextUtils.isEmpty(imageUrl)) {
                GlideUtil.loadImageLoading(holder.payWayIcon.getContext(), imageUrl, holder.payWayIcon, R.drawable.g_cashier_sdk_icon_payitem_default);
            }
        }
        // Taps are ignored until setOnItemClickListener supplies a listener. The listener then
        // gets the position and bean captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(view, position, bean);
                }
            }
        });
    }

    @Override
    public OnekeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.g_item_onekey, parent, false);
        return new OnekeyViewHolder(itemView);
    }

    /**
     * ViewHolder
     */
    public class OnekeyViewHolder extends RecyclerView.ViewHolder {
        public ImageView payWayIcon;
        public TextView payWayText;
        public TextView bindOtherText;

        /**
         * Looks up the three row views once per inflated row, so binding needs no findViewById
         * calls.
         */
        public OnekeyViewHolder(View view) {
            super(view);
            bindOtherText = view.findViewById(R.id.tv_bind_other);
            payWayText = view.findViewById(R.id.tv_pay_way);
            payWayIcon = view.findViewById(R.id.img_pay_way);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;

    }

}
