/*
 * Builds the rows of a payment-method list from PayItem entries and uses each item's itemType as
 * its view type. On first build for a type, getExView inflates a layout, fills a ViewHolder and
 * stores the holder as the view's tag; on reuse it reads the holder back. A second switch on the
 * same type then sets the row's icon, label and check state. Types 0 and 2 show item data, 1, 3, 6
 * and 7 show fixed entries, and 5 is a gray separator line. getSelectedItem scans the list for the
 * chosen item.
 */
package com.elvitec.business.cashiersdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvara.gome.ghttp.common.GBaseLvAdapter;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.PayItem;
import com.elvitec.business.cashiersdk.util.GlideUtil;
import com.elvitec.business.cashiersdk.util.ScreenUtil;

public class OnlinePayAdapter extends GBaseLvAdapter<PayItem> {

    /**
     * Returned by getViewTypeCount; it covers the itemType values 0 through 7 that getItemViewType
     * passes through unchanged.
     */
    private int ITEMCOUNT = 8;

    /**
     * Does the same VERSION-to-Android_3 replacement as BankListAdapter, so "x/VERSION.png"
     * becomes "x/Android_3.png". The argument must not be null.
     */
    private String getPayItemPicture(String itemPicture) {
        if (itemPicture.contains("VERSION")) {
            return itemPicture.replace("VERSION", "Android_3");
        }
        return itemPicture;
    }

    public OnlinePayAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public View getExView(int position, View convertView, ViewGroup parent) {
        // mList and mContext come from GBaseLvAdapter, and position must be within mList.
        final PayItem bean = mList.get(position);

        ViewHolder holder;
        // The type picks both the layout inflated below and the binding branch after it, so a
        // reused convertView is expected to have been built for the same type.
        int type = getItemViewType(position);
        if (null == convertView) {
            holder = new ViewHolder();
            // 按 itemType 选择布局
            switch (type) {
                // Types 0, 1, 2 and 3 all inflate g_stand_pay_item and fill the same three views.
                // Types 6 and 7 use the bind-card layout, which adds the two bind-bank texts.
                case 0:
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.g_stand_pay_item, parent, false);
                    ViewHolder.setCheckBox(holder, (ImageView) convertView.findViewById(R.id.i_checkbox));
                    ViewHolder.setPayWayIcon(holder, (ImageView) convertView.findViewById(R.id.img_pay_way));
                    ViewHolder.setPayWayText(holder, (TextView) convertView.findViewById(R.id.tv_pay_way));
                    break;
                case 6:
                case 7:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.g_stand_pay_item_bindcard, parent, false);
                    ViewHolder.setCheckBox(holder, (ImageView) convertView.findViewById(R.id.i_checkbox));
                    ViewHolder.setPayWayIcon(holder, (ImageView) convertView.findViewById(R.id.img_pay_way));
                    ViewHolder.setPayWayText(holder, (TextView) convertView.findViewById(R.id.tv_pay_way));
                    ViewHolder.setBindBankText(holder, (TextView) convertView.findViewById(R.id.tv_bind_bank));
                    ViewHolder.setBindBankHintText(holder, (TextView) convertView.findViewById(R.id.tv_bind_bank_hint));
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.g_stand_pay_item, parent, false);
                    ViewHolder.setCheckBox(holder, (ImageView) convertView.findViewById(R.id.i_checkbox));
                    ViewHolder.setPayWayIcon(holder, (ImageView) convertView.findViewById(R.id.img_pay_way));
                    ViewHolder.setPayWayText(holder, (TextView) convertView.findViewById(R.id.tv_pay_way));
                    break;
                case 3:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.g_stand_pay_item, parent, false);
                    ViewHolder.setCheckBox(holder, (ImageView) convertView.findViewById(R.id.i_checkbox));
                    ViewHolder.setPayWayIcon(holder, (ImageView) convertView.findViewById(R.id.img_pay_way));
                    ViewHolder.setPayWayText(holder, (TextView) convertView.findViewById(R.id.tv_pay_way));
                    break;
                // The separator gets an empty holder, and the binding switch has no case for type
                // 5.
                case 5:
                    // 分隔线
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.z_gray_line_view, parent, false);
                    break;
            }

            // Only a type with a case above inflates a layout. For any other type convertView
            // stays null and no tag is set.
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            // On reuse, the holder saved as the tag at first build supplies the cached views.
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            // Type 7 is a fixed entry with a login prompt: both bind-bank texts are made visible
            // and given fixed text.
            case 7:
                ViewHolder.getPayWayIcon(holder).setImageResource(R.drawable.g_cashier_sdk_icon_pay_zsz);
                ViewHolder.getPayWayText(holder).setText("折上折");
                ViewHolder.getBindBankHintText(holder).setVisibility(View.VISIBLE);
                ViewHolder.getBindBankText(holder).setVisibility(View.VISIBLE);
                ViewHolder.getBindBankText(holder).setText("立即登录");
                ViewHolder.getBindBankHintText(holder).setText("登录后使用更多支付方式");
                break;
            // Type 0 takes its name and logo from the item. With no pay_logo it sets the default
            // mipmap icon, so a reused row does not keep an earlier logo. The checkbox shows the
            // red selected icon or the unselected one, depending on isChoose.
            case 0:
                if (!TextUtils.isEmpty(bean.pay_channel_name)) {
                    ViewHolder.getPayWayText(holder).setText(bean.pay_channel_name);
                }
                if (!TextUtils.isEmpty(bean.pay_logo)) {
                    GlideUtil.loadImageLoading(mContext, getPayItemPicture(bean.pay_logo), ViewHolder.getPayWayIcon(holder), R.mipmap.g_cashier_sdk_icon_payitem_default);
                } else {
                    ViewHolder.getPayWayIcon(holder).setImageResource(R.mipmap.g_cashier_sdk_icon_payitem_default);
                }
                if (bean.isChoose) {
                    ViewHolder.getCheckBox(holder).setImageResource(R.drawable.g_cashier_sdk_icon_select_red);
                } else {
                    ViewHolder.getCheckBox(holder).setImageResource(R.drawable.g_cashier_sdk_icon_unselect);
                }
                break;
            // Types 1 and 6 show the fixed 美付宝 label and icon. Type 6 also makes both bind-bank
            // texts visible but does not set their text here.
            case 1:
                ViewHolder.getPayWayIcon(holder).setImageResource(R.drawable.g_cashier_sdk_icon_pay_mfbpay);
                ViewHolder.getPayWayText(holder).setText("美付宝");
                break;
            case 6:
                ViewHolder.getPayWayIcon(holder).setImageResource(R.drawable.g_cashier_sdk_icon_pay_mfbpay);
                ViewHolder.getPayWayText(holder).setText("美付宝");
                ViewHolder.getBindBankHintText(holder).setVisibility(View.VISIBLE);
                ViewHolder.getBindBankText(holder).setVisibility(View.VISIBLE);
                break;
            case 2:
                // Type 2 sets the icon's left margin to 20 dp on every bind; the cast needs the
                // icon's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) ViewHolder.getPayWayIcon(holder).getLayoutParams();
                imgLp.leftMargin = ScreenUtil.dip2px(convertView.getContext(), 20);
                ViewHolder.getPayWayIcon(holder).setLayoutParams(imgLp);
                // Label rules match BankListAdapter. For pay_type "04" it adds the last four
                // characters of account_number_alias, so "ABCD5678" gives "desc(5678)". It falls
                // back to the bare description if the alias is empty, shorter than four
                // characters, or fails to slice. "03" adds the balance after 剩余¥, and any other
                // type shows the description alone.
                if (!TextUtils.isEmpty(bean.biz_id_desc)) {
                    if ("04".equals(bean.pay_type)) {
                        boolean isException = false;
                        if (!TextUtils.isEmpty(bean.account_number_alias) && bean.account_number_alias.length() >= 4) {
                            int aliasLength = bean.account_number_alias.length();
                            try {
                                String cardNumber = bean.account_number_alias.substring(aliasLength - 4, aliasLength);
                                ViewHolder.getPayWayText(holder).setText(bean.biz_id_desc + "(" + cardNumber + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                                isException = true;
                            }
                        } else {
                            isException = true;
                        }
                        if (isException) {
                            ViewHolder.getPayWayText(holder).setText(bean.biz_id_desc);
                        }
                    } else if ("03".equals(bean.pay_type)) {
                        ViewHolder.getPayWayText(holder).setText(bean.biz_id_desc + "(剩余¥" + bean.balance + ")");
                    } else {
                        ViewHolder.getPayWayText(holder).setText(bean.biz_id_desc);
                    }
                }
                if (bean.isChoose) {
                    ViewHolder.getCheckBox(holder).setImageResource(R.drawable.g_cashier_sdk_icon_select_red);
                } else {
                    ViewHolder.getCheckBox(holder).setImageResource(R.mipmap.g_cashier_sdk_icon_unselect);
                }
                // The icon comes from image_url with VERSION replaced, or the default mipmap when
                // image_url is empty.
                if (!TextUtils.isEmpty(bean.image_url)) {
                    GlideUtil.loadImageLoading(mContext, getPayItemPicture(bean.image_url), ViewHolder.getPayWayIcon(holder), R.mipmap.g_cashier_sdk_icon_payitem_default);
                } else {
                    ViewHolder.getPayWayIcon(holder).setImageResource(R.mipmap.g_cashier_sdk_icon_payitem_default);
                }
                break;
            // Type 3 is the switch-to-other-methods row. The icon is hidden but keeps its space,
            // the label turns gray #666666, and the checkbox slot shows the next-step arrow.
            case 3:
                ViewHolder.getPayWayIcon(holder).setVisibility(View.INVISIBLE);
                ViewHolder.getPayWayText(holder).setText("切换其他支付方式");
                ViewHolder.getPayWayText(holder).setTextColor(Color.parseColor("#666666"));
                ViewHolder.getCheckBox(holder).setImageResource(R.drawable.g_cashier_sdk_icon_next_step);
                break;
        }
        return convertView;
    }

    /**
     * Returns the item's itemType unchanged; getExView branches on the same value.
     */
    @Override
    public int getItemViewType(int position) {
        PayItem bean = mList.get(position);
        return bean.itemType;
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }


    /**
     * 获得当前选择
     */
    public PayItem getSelectedItem() {
        // Returns the first item with isChoose set, or null when the list is null or nothing is
        // chosen. If several are chosen, the earliest wins.
        if (getList() != null) {
            for (PayItem item : getList()) {
                if (item.isChoose) {
                    return item;
                }
            }
        }
        return null;
    }


    /**
     * A plain field holder stored as a row's tag. Each static setter stores a view into the given
     * holder and returns that view, and each getter reads it back. Fields for views a row's layout
     * lacks stay null, so only types 6 and 7 get bind-bank texts.
     */
    public static class ViewHolder {
        public ImageView payWayIcon;
        public ImageView checkBox;
        public TextView payWayText;

        public TextView bindBankHintText;
        public TextView bindBankText;

        public static ImageView getCheckBox(ViewHolder holder) {
            return holder.checkBox;
        }

        public static ImageView setCheckBox(ViewHolder holder, ImageView checkBox) {
            holder.checkBox = checkBox;
            return checkBox;
        }

        public static ImageView getPayWayIcon(ViewHolder holder) {
            return holder.payWayIcon;
        }

        public static ImageView setPayWayIcon(ViewHolder holder, ImageView payWayIcon) {
            holder.payWayIcon = payWayIcon;
            return payWayIcon;
        }

        public static TextView getPayWayText(ViewHolder holder) {
            return holder.payWayText;
        }

        public static TextView setPayWayText(ViewHolder holder, TextView payWayText) {
            holder.payWayText = payWayText;
            return payWayText;
        }

        public static TextView getBindBankText(ViewHolder holder) {
            return holder.bindBankText;
        }

        public static TextView setBindBankText(ViewHolder holder, TextView bindBankText) {
            holder.bindBankText = bindBankText;
            return bindBankText;
        }

        public static TextView getBindBankHintText(ViewHolder holder) {
            return holder.bindBankHintText;
        }

        public static TextView setBindBankHintText(ViewHolder holder, TextView bindBankHintText) {
            holder.bindBankHintText = bindBankHintText;
            return bindBankHintText;
        }
    }
}
