/*
 * Binds a list of PayItem coupons to RecyclerView rows built from one item layout, each row
 * showing merchant, coupon text, threshold, amount, background, expiry and a selection mark. Data
 * arrives through setData, which keeps the caller's list without notifying, or upDataList, which
 * copies the list and redraws; every bind and count reads mData. String flags on PayItem pick what
 * shows: cny_atr "2" adds the super-purchase header and usage count, goods_scope, cny_type and
 * brand_discount_amount gate the top-right badge, brand_img switches between a centred one-line
 * name and a product layout, and is_usable chooses a selectable row or a greyed overlay. Taps go
 * to the registered OnItemClickListener with the current adapter position and the bound item.
 */
package com.elvitec.business.cashiersdk.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class SuperTicketSelectAdapter extends RecyclerView.Adapter<SuperTicketSelectAdapter.TicketViewHolder> {

    /**
     * Public and also set through setOnItemClickListener; while it is null, row taps do nothing.
     */
    public OnItemClickListener onItemClickListener;

    /**
     * Replaced by setData with the caller's own list, possibly null, or by upDataList with a copy;
     * getItemCount reports zero for null.
     */
    private List<PayItem> mData = new ArrayList<>();


    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(final TicketViewHolder holder, int position) {
        // A null entry returns early, so that row keeps whatever a previous bind set on its views
        // and click listener.
        final PayItem payItem = mData.get(position);
        if (payItem == null) {
            return;
        }

        //商家logo
        if (!TextUtils.isEmpty(payItem.shop_logo)) {
            // The default drawable is passed to GlideUtil, and the else branch sets it directly so
            // a recycled row never keeps an earlier merchant's logo.
            GlideUtil.loadImageLoading(holder.itemView.getContext(), payItem.shop_logo, holder.merchantLogo,R.drawable.g_cashier_sdk_icon_payitem_default);
        } else {
            holder.merchantLogo.setImageResource(R.drawable.g_cashier_sdk_icon_payitem_default);
        }

        //商家名字
        String shop_name = "";
        // Each text field falls back to an empty string so a recycled row is cleared rather than
        // showing the previous item's text.
        if (!TextUtils.isEmpty(payItem.shop_name)) {
            shop_name = payItem.shop_name;
        }
        holder.merchantName.setText(shop_name);

        //说明
        String biz_id_desc = "";
        if (!TextUtils.isEmpty(payItem.biz_id_desc)) {
            biz_id_desc = payItem.biz_id_desc;
        }
        // Overwritten below in both brand_img branches, so the name finally shown comes from that
        // later step.
        holder.ticketName.setText(biz_id_desc);
        //使用门槛

        String discount_msg = "";
        if (!TextUtils.isEmpty(payItem.discount_msg)) {
            discount_msg = payItem.discount_msg;
        }
        holder.ticketLimit.setText(discount_msg);

        //金额显示
        String show_info = "";
        if (!TextUtils.isEmpty(payItem.show_info)) {
            show_info = payItem.show_info;
        }
        holder.ticketMoney.setText(show_info);


        //设置背景图
        if(!TextUtils.isEmpty(payItem.cny_background)){
            GlideUtil.loadImageLoading( holder.itemView.getContext(),payItem.cny_background,holder.ticketBgImage,R.drawable.bg_white_corn_10);
        } else {
            holder.ticketBgImage.setImageResource(R.drawable.bg_white_corn_10);
        }

        //  2：超值购券

        if("2".equals(payItem.cny_atr)){
            // cny_atr "2" marks a super-purchase coupon; both branches set both views because rows
            // are recycled between coupon kinds.
            holder.superTopLayout.setVisibility(View.VISIBLE);
            holder.offsetView.setVisibility(View.VISIBLE);
            String times = TextUtils.isEmpty(payItem.cny_times)?"":payItem.cny_times ;
            String cny_count = TextUtils.isEmpty(payItem.cny_count)?"":payItem.cny_count ;

            // Builds HTML such as 当前<font>3</font>/5次 for times 3 and count 5, so only the current
            // count renders red; empty values leave just 当前/次.
            holder.superLimits.setText(Html.fromHtml("当前<font color=\"#FF0000\">" + times + "</font>" + "/" + cny_count + "次"));

        }else{
            holder.offsetView.setVisibility(View.GONE);
            holder.superTopLayout.setVisibility(View.GONE);
        }


        //右上角
        if ("1".equals(payItem.goods_scope) && !"03".equals(payItem.cny_type) && !TextUtils.isEmpty(payItem.brand_discount_amount)) {

            // Reached only when goods_scope is "1", cny_type is not "03" and brand_discount_amount
            // is non-empty, so the amount below is that value.
            holder.topRightLayout.setVisibility(View.VISIBLE);
            //券更划算显示

            String brand_discount_amount = "";
            if (!TextUtils.isEmpty(payItem.brand_discount_amount)) {
                brand_discount_amount = payItem.brand_discount_amount;
            }
            holder.moneyAfter.setText(brand_discount_amount);

            // An empty cny_subscript shows the bundled corner tip; otherwise the remote image is
            // loaded with that tip passed as its default drawable.
            if(TextUtils.isEmpty(payItem.cny_subscript)){
                holder.ticketAfterImage.setImageResource(R.drawable.z_cashier_sdk_icon_ticket_top_right_tip);
            }else{
                GlideUtil.loadImageLoading( holder.itemView.getContext(),payItem.cny_subscript,holder.ticketAfterImage,R.drawable.z_cashier_sdk_icon_ticket_top_right_tip);
            }

        } else {
            holder.topRightLayout.setVisibility(View.GONE);
        }


        // Without brand_img the product area is hidden, the discount block centred and the name
        // forced to one line.
        if (TextUtils.isEmpty(payItem.brand_img)) {
            holder.goodLayout.setVisibility(View.GONE);
            holder.discountContainer.setGravity(Gravity.CENTER);
            String shortDesc;
            if(TextUtils.isEmpty(payItem.biz_id_desc)){
                shortDesc = "";
            }else{
                // Names longer than 13 characters are cut to the first 12 plus "...": a
                // 14-character name shows 12 characters and the ellipsis, while a 13-character
                // name shows whole.
                if(payItem.biz_id_desc.length() > 13){
                    shortDesc = payItem.biz_id_desc.substring(0,12) + "...";
                }else{
                    shortDesc = payItem.biz_id_desc;
                }
            }
            holder.ticketName.setText(shortDesc);
            // Single-line is set again here because a recycled row may have been switched to two
            // lines by the brand_img branch.
            holder.ticketName.setSingleLine(true);
            holder.ticketName.setMaxLines(1);

        } else {

            // A non-empty amount shows with a ¥ prefix, e.g. "9.9" becomes ¥9.9; an empty one
            // hides the view.
            if(TextUtils.isEmpty(payItem.brand_amount)){
                holder.brandAmount.setVisibility(View.GONE);
            }else{
                holder.brandAmount.setText("¥"+ payItem.brand_amount);
                holder.brandAmount.setVisibility(View.VISIBLE);
            }

            holder.discountContainer.setGravity(Gravity.CENTER_VERTICAL);

            holder.goodLayout.setVisibility(View.VISIBLE);

            //商品券图片
            GlideUtil.loadImageLoading( holder.itemView.getContext(),payItem.brand_img,holder.goodLogo,R.drawable.bg_white_corn_10);

            //描述
            String biz_id_desc2 = "";
            // With an empty description the line mode stays as the recycled row had it; only
            // non-empty text switches to up to two lines.
            if (TextUtils.isEmpty(payItem.biz_id_desc)) {
                biz_id_desc2 = "";
            }else{
                holder.ticketName.setSingleLine(false);
                holder.ticketName.setMaxLines(2);
                biz_id_desc2 = payItem.biz_id_desc;
            }
            holder.ticketName.setText(biz_id_desc2);
        }

        //起止时间
        //显示到期时间
        if (TextUtils.isEmpty(payItem.end_time)) {
            holder.startEndTime.setVisibility(View.GONE);
        } else {
            // end_time is shown as given with 到期 appended, so a value T displays as T到期.
            holder.startEndTime.setText(payItem.end_time + "到期");
            holder.startEndTime.setVisibility(View.VISIBLE);
        }
        //以上是通用控件

        //1-可用 其他不可用
        if ("1".equals(payItem.is_usable)) {
            // is_usable "1" is the only usable value: both overlays hidden, amount red, checkbox
            // shown with the red or unchecked image chosen by isChoose.
            holder.commonFloat.setVisibility(View.GONE);
            holder.superFloat.setVisibility(View.GONE);
            holder.ticketMoney.setTextColor(Color.parseColor("#ff0000"));
            holder.checkbox.setVisibility(View.VISIBLE);

            //选择状态
            if (payItem.isChoose) {
                holder.checkbox.setImageResource(R.drawable.g_cashier_sdk_icon_select_red);
            } else {
                holder.checkbox.setImageResource(R.drawable.g_cashier_sdk_icon_unselect);
            }
            //是否能追加支付
            if ("1".equals(payItem.is_platform)) {
                // is_platform "1" shows the can-add label on usable rows; the unusable branch
                // hides it regardless.
                holder.canAdd.setVisibility(View.VISIBLE);
                //设置控件属性 显示可追加字样
            } else {
                holder.canAdd.setVisibility(View.GONE);
            }
        } else {
            // Unusable rows get grey amount text and the disabled checkbox image; checkbox
            // visibility is not changed here, so it stays as a previous bind left it.
            holder.canAdd.setVisibility(View.GONE);
            holder.ticketMoney.setTextColor(Color.parseColor("#333333"));
            holder.checkbox.setImageResource(R.drawable.g_cashier_sdk_icon_select_unable);

            //2：超值购券
            if("2".equals(payItem.cny_atr)){
                // Super-purchase coupons get superFloat, others commonFloat, and each branch hides
                // the other overlay.
                holder.superFloat.setVisibility(View.VISIBLE);
                holder.commonFloat.setVisibility(View.GONE);
            }else{
                holder.superFloat.setVisibility(View.GONE);
                holder.commonFloat.setVisibility(View.VISIBLE);
            }


        }

        // A new listener is set on every bind; it reads the adapter position at click time, so
        // moves after binding are reflected, while payItem is the object captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition(), payItem);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an id follows the slot rather than the PayItem in it.
        return position;
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself; every view type uses this
        // one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.z_ticket_item_v2,
                parent, false);
        return new TicketViewHolder(view);

    }

    /**
     * Finds each child view once per inflated row so later binds only set properties on the stored
     * references.
     */
    public static class TicketViewHolder extends RecyclerView.ViewHolder {
        public ImageView merchantLogo;
        public TextView merchantName;


        public ImageView ticketBgImage;
        public TextView ticketMoney;
        public TextView ticketName;

        public TextView ticketLimit;
        public TextView startEndTime;
        public RelativeLayout superTopLayout;

        /**
         * 右上角
         */
        public RelativeLayout topRightLayout;
        public ImageView ticketAfterImage;
        public TextView moneyAfter;

        public RelativeLayout commonLayout;
        public TextView superLimits;
        public View offsetView;

        public View goodLayout;
        public ImageView goodLogo;

        //单选框
        public ImageView checkbox;

        //可追加
        public TextView canAdd;

        //不可用
        public ImageView superFloat;
        public ImageView commonFloat;


        public LinearLayout discountContainer;
        public LinearLayout cdtContainer;
        public TextView brandAmount;


        public TicketViewHolder(View itemView) {
            super(itemView);
            goodLayout  = itemView.findViewById(R.id.rl_good);
            offsetView =itemView.findViewById(R.id.view_offset);
            ticketBgImage = (ImageView) itemView.findViewById(R.id.img_ticket_bg);
            commonLayout = (RelativeLayout) itemView.findViewById(R.id.rl_ticket_common);
            superTopLayout = (RelativeLayout) itemView.findViewById(R.id.rl_super_top);
            topRightLayout = (RelativeLayout) itemView.findViewById(R.id.ll_ticket_top_right);
            moneyAfter = (TextView) itemView.findViewById(R.id.tv_money_after);
            ticketAfterImage = (ImageView) itemView.findViewById(R.id.img_ticket_after);
            superLimits = (TextView) itemView.findViewById(R.id.tv_super_limits);
            ticketLimit = (TextView)itemView.findViewById(R.id.tv_ticket_limit);
            ticketMoney = (TextView) itemView.findViewById(R.id.tv_ticket_money);

            ticketName = (TextView) itemView.findViewById(R.id.tv_ticket_name);
            checkbox = (ImageView) itemView.findViewById(R.id.i_checkbox);

            goodLogo  = (ImageView) itemView.findViewById(R.id.img_good_logo);

            discountContainer = (LinearLayout) itemView.findViewById(R.id.ll_discount_container);
            cdtContainer = (LinearLayout)itemView.findViewById(R.id.ll_cdt_container);

            merchantLogo = (ImageView) itemView.findViewById(R.id.img_merchant_logo);
            merchantName = (TextView) itemView.findViewById(R.id.tv_merchant_name);

            startEndTime = (TextView) itemView.findViewById(R.id.tv_start_end_time);
            brandAmount  = (TextView) itemView.findViewById(R.id.tv_brand_amount);
            canAdd = (TextView) itemView.findViewById(R.id.tv_can_add);

            superFloat = (ImageView)itemView.findViewById(R.id.img_super_float);
            commonFloat = (ImageView)itemView.findViewById(R.id.img_common_float);

        }

    }


    public void setData(List<PayItem> list) {
        // Delegates with the default layout id and animation flag true; like the three-argument
        // form it does not notify the adapter.
        setData(list, R.layout.z_ticket_item_v2, true);
    }

    public void setData(List<PayItem> list, int layoutId, boolean isAnimation) {
        // This keeps the caller's list itself and does not notify, so the caller must refresh.
        // upDataList later swaps in its own copy and leaves the caller's list alone.
        mData = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        /**
         * position comes from getAdapterPosition at click time and can be RecyclerView.NO_POSITION
         * while the row is being removed.
         */
        void onItemClick(View view, int position, PayItem payItem);
    }

    public void upDataList(List<PayItem> payItemList) {
        if (payItemList != null) {
            // Copies the list so later edits to the caller's list do not reach the rows until the
            // next call, then redraws every row; a null list is ignored and the current data
            // stays.
            mData = new ArrayList<>(payItemList);
            notifyDataSetChanged();
        }
    }


}
