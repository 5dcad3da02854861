/*
 * Shows a payment outcome passed in by the resultCode, pay_amount and merchant_name extras. The
 * screen closes after three seconds, on back, or on either close control. mStatus ties display and
 * exit together: setPayStatus picks icon, text and background from it, and every exit path hands
 * the same value to setResult. The timer starts in initData and is cancelled in onDestroy.
 */
package com.elvitec.business.cashiersdk.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.business.cashiersdk.R;

/**
 * 支付结果页
 */
public class ZPayResultActivity extends GBaseCommonActivity implements View.OnClickListener {
    public ImageView ivPayStatus;
    public TextView tvPayStatus;
    public TextView tvPayMoney;
    public TextView tvPayWait;
    public TextView tvPayCompany;
    public ImageView imgBack;
    public RelativeLayout rlPayStatus;
    public TextView tvComplete;
    /**
     * Stays 0 when no extras arrive, and 0 equals RESULT_CANCELED, so that is what the caller then
     * receives.
     */
    public int mStatus = 0;
    public String pay_amount ;
    public String company ;
    private CountDownTimer countDownTimer;

    @Override
    public int getContentId() {
        return R.layout.z_activity_pay_result;
    }

    @Override
    public void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getInt gives 0 for a missing key. setPayStatus uses the views looked up in initView,
            // so initView must have run first.
            mStatus = getIntent().getExtras().getInt("resultCode");
            pay_amount = getIntent().getExtras().getString("pay_amount");
            company = getIntent().getExtras().getString("merchant_name");
            setPayStatus(mStatus);
            if (!TextUtils.isEmpty(pay_amount)) {
                tvPayMoney.setText(pay_amount);
            }
            if (!TextUtils.isEmpty(company)) {
                tvPayCompany.setText(company);
            }
        }
        // 3000 ms total with 1000 ms ticks; onTick is empty, so the only effect is the close after
        // about three seconds.
        countDownTimer = new CountDownTimer(3000,1000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The status is passed back unchanged, so a success reaches the caller as
                // RESULT_OK.
                setResult(mStatus);
                finish();
            }
        }.start();
    }

    @Override
    public void initView() {
        imgBack = findViewById(R.id.iv_back);
        ivPayStatus = findViewById(R.id.iv_pay_state);
        tvComplete = findViewById(R.id.tv_back);
        tvPayStatus = findViewById(R.id.tv_pay_status);
        tvPayCompany = findViewById(R.id.tv_arrive_company);
        tvPayMoney = findViewById(R.id.pay_money);
        tvPayWait = findViewById(R.id.tv_pay_wait);
        rlPayStatus = findViewById(R.id.rl_pay_status);
        imgBack.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The back key returns the same status as the timer and the close controls.
        setResult(mStatus);
        finish();
        super.onBackPressed();
    }

    public void setPayStatus(int status) {
        // RESULT_OK is success, 1 in progress and 2 failure. Any other value, including the
        // default 0, keeps the layout's own look. A success reaches the caller as RESULT_OK.
        if (status == RESULT_OK) {
            ivPayStatus.setImageResource(R.drawable.icon_pay_success);
            tvPayStatus.setText("支付成功");
            rlPayStatus.setBackgroundResource(R.drawable.z_pay_finish);
        } else if (status == 1) {
            ivPayStatus.setImageResource(R.drawable.icon_pay_dealing);
            tvPayStatus.setText("支付中...");
            rlPayStatus.setBackgroundResource(R.drawable.z_pay_dealing);
        } else if (status == 2) {
            ivPayStatus.setImageResource(R.drawable.icon_pay_error);
            rlPayStatus.setBackgroundResource(R.drawable.z_pay_error);
            tvPayStatus.setText("支付失败");

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The text button and the back icon share one exit path.
        if (id == R.id.tv_back || id == R.id.iv_back) {
            setResult(mStatus);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling setResult and finish after the screen is gone.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}
