/*
 * Shows SelectBankBean entries as g_stand_pay_item rows in a RecyclerView and passes taps to a
 * registered OnItemClickListener. BankViewHolder caches each row's checkbox, icon and label once.
 * onBindViewHolder fills them from the bean: pay_type picks the label format and itemType picks
 * the row style. The adapter keeps the caller's list object itself, and upDataList refills that
 * same object.
 */
package com.elvitec.business.cashiersdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.SelectBankBean;
import com.elvitec.business.cashiersdk.util.GlideUtil;
import com.elvitec.business.cashiersdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {

    /**
     * The constructor replaces this initial list, so the adapter reads the caller's own list
     * object.
     */
    private List<SelectBankBean> list = new ArrayList<>();

    public OnItemClickListener onItemClickListener;

    /**
     * 自定义接口
     */
    public interface OnItemClickListener {
        void onBankItemClick(View view, int position, SelectBankBean bean);
    }

    public BankListAdapter(List<SelectBankBean> list) {
        this.list = list;
    }


    /**
     * Replaces every occurrence of the token VERSION in an image URL, so "a/VERSION/b.png" becomes
     * "a/Android_3/b.png"; a URL without the token comes back unchanged. The argument must not be
     * null, and callers check TextUtils.isEmpty first.
     */
    private String getPayItemPicture(String itemPicture) {
        if (itemPicture.contains("VERSION")) {
            return itemPicture.replace("VERSION", "Android_3");
        }
        return itemPicture;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, final int position) {

        final SelectBankBean bean = list.get(position);
        // A null entry is skipped, so the reused holder keeps whatever it showed last.
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.biz_id_desc)) {
            if ("04".equals(bean.pay_type)) {
                boolean isException = false;
                // For pay_type "04" the label adds the last four characters of
                // account_number_alias: description "Bank" with alias "ABCD5678" shows
                // "Bank(5678)". A null or empty alias, one shorter than four characters, or an
                // exception while slicing falls back to the bare description.
                if (!TextUtils.isEmpty(bean.account_number_alias) && bean.account_number_alias.length() >= 4) {
                    int aliasLength = bean.account_number_alias.length();
                    try {
                        String cardNumber = bean.account_number_alias.substring(aliasLength - 4, aliasLength);
                        holder.getPayWayText().setText(bean.biz_id_desc + "(" + cardNumber + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                        isException = true;
                    }
                } else {
                    isException = true;
                }
                if (isException) {
                    holder.getPayWayText().setText(bean.biz_id_desc);
                }
            } else if ("03".equals(bean.pay_type)) {
                // For pay_type "03" the balance follows 剩余¥, so balance 12.5 shows
                // "desc(剩余¥12.5)".
                holder.getPayWayText().setText(bean.biz_id_desc + "(剩余¥" + bean.balance + ")");
            } else {
                holder.getPayWayText().setText(bean.biz_id_desc);
            }
        }
        if (!TextUtils.isEmpty(bean.image_url)) {
            GlideUtil.loadImageLoading(holder.getPayWayIcon().getContext(), bean.image_url, holder.getPayWayIcon(), R.drawable.g_cashier_sdk_icon_payitem_default);
        }
        // itemType 2 rows show the selected icon only when isChoose is set and hide the checkbox
        // otherwise. They then load the icon again into the same view, this time from the URL with
        // VERSION replaced.
        if (bean.itemType == 2) {
            if (bean.isChoose) {
                holder.getCheckBox().setVisibility(View.VISIBLE);
                holder.getCheckBox().setImageResource(R.drawable.z_icon_bank_selected);
            } else {
                holder.getCheckBox().setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.image_url)) {
                GlideUtil.loadImageLoading(holder.getPayWayIcon().getContext(), getPayItemPicture(bean.image_url), holder.getPayWayIcon(), R.mipmap.g_cashier_sdk_icon_payitem_default);
            }
        } else if (bean.itemType == 3) {//添加银行卡
            holder.getPayWayText().setText("添加银行卡");
            holder.getCheckBox().setVisibility(View.VISIBLE);
            holder.getCheckBox().setImageResource(R.drawable.g_cashier_sdk_icon_next_step);
            holder.getPayWayIcon().setImageResource(R.drawable.z_add_bank_icon);
        }
        // The click reports the position and bean captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onBankItemClick(view, position, bean);
                }
            }
        });
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.g_stand_pay_item, parent, false);
        return new BankViewHolder(itemView);
    }

    /**
     * ViewHolder
     */
    public class BankViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox;
        public ImageView payWayIcon;
        public TextView payWayText;

        public BankViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.i_checkbox);
            // The cast needs the checkbox's parent in g_stand_pay_item to be a RelativeLayout. The
            // checkbox is then resized to 22 dp square.
            final RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
            imgLp.height = ScreenUtil.dip2px(checkBox.getContext(), 22);
            imgLp.width = ScreenUtil.dip2px(checkBox.getContext(), 22);
            checkBox.setLayoutParams(imgLp);
            payWayIcon = view.findViewById(R.id.img_pay_way);
            payWayText = view.findViewById(R.id.tv_pay_way);
        }

        public ImageView getCheckBox() {
            return checkBox;
        }

        public ImageView getPayWayIcon() {
            return payWayIcon;
        }

        public TextView getPayWayText() {
            return payWayText;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;

    }

    /**
     * 替换列表数据并刷新
     */
    public void upDataList(List<SelectBankBean> payList) {
        // A null list leaves everything unchanged. Otherwise the held list is emptied and refilled
        // in place, so the list given to the constructor changes too. notifyDataSetChanged then
        // rebinds every row.
        if (list != null) {
            list.clear();
            list.addAll(payList);
            notifyDataSetChanged();
        }
    }

}
