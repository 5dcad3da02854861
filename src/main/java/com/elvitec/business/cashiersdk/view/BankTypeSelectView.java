/*
 * A selectable bank-name tile: setSelectState keeps the selected flag, the tip icon and the
 * background drawable in step, and the constructor applies the unselected look at once.
 */
package com.elvitec.business.cashiersdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.business.cashiersdk.R;

public class BankTypeSelectView extends RelativeLayout {

    public TextView bankNameText;
    public ImageView tipImage;
    /**
     * Public, but writing it directly changes neither the icon nor the background; use
     * setSelectState so all three stay in sync.
     */
    public boolean selected = false;

    public BankTypeSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BankTypeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.z_lay_bank_select_view, this);
        bankNameText = findViewById(R.id.tv_bank_name);
        tipImage = findViewById(R.id.iv_tip);
        setSelectState(selected);
    }

    public final boolean isBankSelected() {
        return selected;
    }

    /**
     * Returns this so calls can be chained, e.g. setBankName(name).setSelectState(true).
     */
    public final BankTypeSelectView setSelectState(boolean selected) {
        this.selected = selected;
        tipImage.setVisibility(selected ? VISIBLE : GONE);
        setBackgroundResource(selected ? R.drawable.bg_bank_type_selelcted : R.drawable.bg_bank_type_unselelct);
        return this;
    }

    public final BankTypeSelectView setBankName(String bankName) {
        // Null or empty names are ignored, so the previous text stays.
        if (!TextUtils.isEmpty(bankName)) {
            bankNameText.setText(bankName);
        }
        return this;
    }

}
