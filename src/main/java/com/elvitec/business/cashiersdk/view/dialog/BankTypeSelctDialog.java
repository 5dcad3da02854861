/*
 * Dialog that lets the user pick a card type for one supported bank and accept its agreements.
 * setBankParams and setOnConfirmListener are meant to be called before initView, which shows the
 * bank and uses card_type to decide which of the two type options appear and which is preselected.
 * Picking an option stores "01" or "02" and refreshes the bank agreement label through
 * setBankAgreement. Next requires the checkbox, reads the type from the selected view, and passes
 * the bank and type to the listener. Agreement labels open a web page through jumpToWebSign.
 */
package com.elvitec.business.cashiersdk.view.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvara.gome.ghttp.util.GMethodUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.entity.SupportBank;
import com.elvitec.business.cashiersdk.util.GlideUtil;
import com.elvitec.business.cashiersdk.util.WapJumpUtil;
import com.elvitec.business.cashiersdk.view.BankTypeSelectView;
import com.elvitec.business.cashiersdk.view.TitleBar;

public class BankTypeSelctDialog extends BaseDialogFragment implements View.OnClickListener {

    public TitleBar titleBar;
    public TextView tvBankName;
    public ImageView imageBank;
    public BankTypeSelectView creditCardView;//信用卡
    public BankTypeSelectView depositCardView;//储蓄卡
    public Button btnNext;
    public CheckBox ivCheck;
    public TextView agreementTv;
    public SupportBank bankParams;
    /**
     * Remains empty until an option is clicked or Next finds a selected view; Next with an empty
     * value just dismisses.
     */
    public String cardType = "";
    /**
     * Fallback agreement address used when bankParams has no protocol_address.
     */
    public String defUrl = "https://h5.paysdk.example/protocol/service.html";
    public String defAgreementName = "《示例支付服务协议》";
    public TextView agreementTvbank;//xx银行协议
    /**
     * These hold the agreement for the selected card type, and the bank label's click handler
     * reads them when clicked.
     */
    public String bankAgreementUrl = "";
    public String bankAgreementTitle = "";

    @Override
    public int getContentId() {
        return R.layout.z_dialog_select_bank_type;
    }

    @Override
    public void initView(View view) {
        titleBar=view.findViewById(R.id.title_bar);
        tvBankName=view.findViewById(R.id.tv_bank_name);
        imageBank=view.findViewById(R.id.img_icon);
        creditCardView=view.findViewById(R.id.bank_select_two);
        depositCardView=view.findViewById(R.id.bank_select_one);
        btnNext=view.findViewById(R.id.btn_next);
        ivCheck=view.findViewById(R.id.add_bank_card_message_cb);
        agreementTv=view.findViewById(R.id.tv_agreement);
        agreementTvbank=view.findViewById(R.id.tv_agreement_bank);

        titleBar.setTitle("选择卡类型").setLeftImageResource(R.drawable.z_icon_close).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        creditCardView.setBankName("信用卡").setSelectState(false);
        depositCardView.setBankName("储蓄卡").setSelectState(false);
        creditCardView.setOnClickListener(this);
        depositCardView.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        if(bankParams!=null){
            if(!TextUtils.isEmpty(bankParams.bank_icon_small)){
                GlideUtil.loadImageLoading(getContext(),bankParams.bank_icon_small,imageBank,R.drawable.g_cashier_sdk_icon_payitem_default);
            }
            if(!TextUtils.isEmpty(bankParams.bank_name)){
                tvBankName.setText(bankParams.bank_name);
            }
            if(!TextUtils.isEmpty(bankParams.protocol_name)){
                agreementTv.setText(bankParams.protocol_name);
            }else{
                agreementTv.setText(defAgreementName);
            }
            // card_type is checked with contains, so a value holding both codes shows both
            // options. In that case the deposit option is preselected, and the credit option is
            // selected only when "02" is present without "01".
            if(!TextUtils.isEmpty(bankParams.card_type)){
                if(bankParams.card_type.contains("01")){
                    depositCardView.setVisibility(View.VISIBLE);
                    depositCardView.setSelectState(true);
                }else{
                    depositCardView.setSelectState(false);
                    depositCardView.setVisibility(View.GONE);
                }
                if(bankParams.card_type.contains("02")) {
                    creditCardView.setVisibility(View.VISIBLE);
                    if(!depositCardView.isBankSelected()){
                        creditCardView.setSelectState(true);
                    }
                }
                else{
                    creditCardView.setVisibility(View.GONE);
                    creditCardView.setSelectState(false);
                }
            }else{

                // With no card_type neither option shows, nothing is selected, and Next later
                // dismisses without calling the listener.
                creditCardView.setVisibility(View.GONE);
                depositCardView.setVisibility(View.GONE);
            }
            setBankAgreement();
        }
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The defaults apply unless bankParams supplies non-empty values, which replace
                // them one at a time.
                String url=defUrl;
                String agreement=defAgreementName;
                if(bankParams!=null){
                    if(!TextUtils.isEmpty(bankParams.protocol_address)){
                        url=bankParams.protocol_address;
                    }
                    if(!TextUtils.isEmpty(bankParams.protocol_name)){
                        agreement=bankParams.protocol_name;
                    }
                }
                jumpToWebSign(url, agreement);
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bank_select_one) {
            depositCardView.setSelectState(true);
            creditCardView.setSelectState(false);
            cardType = "01";
            setBankAgreement();
        } else if (v.getId() == R.id.bank_select_two) {
            depositCardView.setSelectState(false);
            creditCardView.setSelectState(true);
            cardType = "02";
            setBankAgreement();
        } else if (v.getId() == R.id.btn_next) {
            // Nothing proceeds until the agreement checkbox is ticked; a toast is shown and the
            // dialog stays open.
            if (!ivCheck.isChecked()) {
                GMethodUtils.myToast(getContext(), "请同意服务协议 ");
                return;
            }
            // The selected view decides, with deposit checked first; if neither is selected,
            // cardType keeps whatever value it already had.
            if (depositCardView.isBankSelected()) {
                cardType = "01";
            } else if (creditCardView.isBankSelected()) {
                cardType = "02";
            }
            if (!TextUtils.isEmpty(cardType) && bankParams!=null) {
                // Dismissal is requested before the listener runs; if no listener is set, the
                // dialog stays open.
                if (onConfirmListener != null) {
                    dismiss();
                    onConfirmListener.onSelectBankType(bankParams,cardType);
                }
            } else {
                dismiss();
            }
        }
    }
    /**
     * Both branches could run only if both views were selected; the credit values would then win
     * because they are written last. With bankParams null, the bank label gets no click handler.
     */
    private void setBankAgreement(){
        if(bankParams!=null) {
            if (depositCardView.isBankSelected()) {
                agreementTvbank.setText(TextUtils.isEmpty(bankParams.debit_protocol_name) ? "" : bankParams.debit_protocol_name);
                bankAgreementUrl = TextUtils.isEmpty(bankParams.debit_protocol_address) ? "" : bankParams.debit_protocol_address;
                bankAgreementTitle = TextUtils.isEmpty(bankParams.debit_protocol_name) ? "" : bankParams.debit_protocol_name;
            }
            if (creditCardView.isBankSelected()) {
                agreementTvbank.setText(TextUtils.isEmpty(bankParams.credit_protocol_name) ? "" : bankParams.credit_protocol_name);
                bankAgreementUrl = TextUtils.isEmpty(bankParams.credit_protocol_address) ? "" : bankParams.credit_protocol_address;
                bankAgreementTitle = TextUtils.isEmpty(bankParams.credit_protocol_name) ? "" : bankParams.credit_protocol_name;
            }
            agreementTvbank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToWebSign(bankAgreementUrl, bankAgreementTitle);
                }
            });
        }
    }
    public void setBankParams(SupportBank bankParams){
        this.bankParams=bankParams;
    }
    public interface IOnConfirmListener {
        void onSelectBankType(SupportBank bankParams,String cardType);
    }
    public IOnConfirmListener onConfirmListener;
    public void setOnConfirmListener(IOnConfirmListener onConfirmListener){
        this.onConfirmListener=onConfirmListener;
    }
    //跳转H5协议页面
    private void jumpToWebSign(String url, String title) {
        if (getContext() == null) return;
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            if (getContext() != null)
                GMethodUtils.myToast(getContext(), "银行协议链接未配置");
            return;
        }
        // Request code 101 marks the web page's result when it returns to this fragment.
        startActivityForResult(WapJumpUtil.getWebIntent(getContext(),
                url, title), 101);
    }

}
