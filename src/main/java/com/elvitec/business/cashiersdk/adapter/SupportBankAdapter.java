/*
 * Shows supported banks in a RecyclerView, one row per SupportBank with icon, name and a line of
 * per-transaction and daily limits. The list given to the constructor is kept and read on each
 * bind and count; a null list yields no rows.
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

public class SupportBankAdapter extends RecyclerView.Adapter<SupportBankAdapter.BankViewHolder>{

    private List<SupportBank> list = new ArrayList<>();

    public SupportBankAdapter(List<SupportBank> list) {
        // Keeps the reference itself, so changes the caller makes appear once the caller notifies
        // the adapter.
        this.list = list;
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_lay_item_support_bank_, parent, false);
        return new BankViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        // A null entry returns early, so that row keeps a previous bind's icon and text.
        SupportBank bank  = list.get(position);
        if (bank == null) {
            return;
        }

        // An empty icon or name shows the default icon or no name, not a recycled row's.
        if (!TextUtils.isEmpty(bank.bank_icon_small)) {
            GlideUtil.loadImageLoading(holder.ivBankIcon.getContext(), bank.bank_icon_small, holder.ivBankIcon,R.drawable.g_cashier_sdk_icon_payitem_default);
        } else {
            holder.ivBankIcon.setImageResource(R.drawable.g_cashier_sdk_icon_payitem_default);
        }

        holder.bankName.setText(TextUtils.isEmpty(bank.bank_name) ? "" : bank.bank_name);

        String time_quota_limit ;
        String daily_quota_limit;

        // An empty or "-1" value means no limit: time limit "500" with daily "-1" gives 单笔限额500
        // and 单日无限额.
        if(TextUtils.isEmpty(bank.time_quota_limit) || "-1".equals(bank.time_quota_limit)){
            time_quota_limit = "单笔无限额";
        }else{
            time_quota_limit = "单笔限额"+bank.time_quota_limit;
        }

        if(TextUtils.isEmpty(bank.daily_quota_limit) || "-1".equals(bank.daily_quota_limit)){
            daily_quota_limit = "单日无限额";
        }else{
            daily_quota_limit = "单日限额"+bank.daily_quota_limit;
        }

        // Both parts are joined by a comma, e.g. 单笔限额500,单日无限额.
        holder.bankInfo.setText(time_quota_limit+","+daily_quota_limit);
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivBankIcon;
        public TextView bankName;
        public TextView bankInfo;

        public BankViewHolder(View itemView) {
            super(itemView);
            ivBankIcon = itemView.findViewById(R.id.iv_bank);
            bankName = itemView.findViewById(R.id.tv_bank_name);
            bankInfo = itemView.findViewById(R.id.tv_bank_info);
        }
    }
}
