/*
 * Base password-entry screen. initView wires the title bar, an optional forgot-password link and a
 * PassGuardKeyboard on the password field, then lifts the keyboard container above the keyboard.
 * When all digits are entered, the listener waits 500 ms on the main thread and calls inputFinish.
 * inputFinish builds a timestamp-based key, reads and encodes the SM4 ciphertext, and passes it
 * with the timestamp to onFinish. Subclasses override onFinish to use the result and call refresh
 * to start over.
 */
package com.elvitec.business.cashiersdk.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.yyt.passguard.PassGuardEdit;

import com.selvara.gome.ghttp.util.GMethodUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.encrypt.EncryptKeybroad;
import com.elvitec.business.cashiersdk.encrypt.PassGuardKeyboard;
import com.elvitec.business.cashiersdk.encrypt.config.RegexKeyboardConfig;
import com.elvitec.business.cashiersdk.util.WapJumpUtil;
import com.elvitec.business.cashiersdk.view.TitleBar;

/**
 * 输入密码页・以footer的方式悬浮在键盘上
 */
public class BasePassInputFragment extends ZBaseLazyFragment {
    public TextView tvPayMoney;
    public TextView tv_forget_pass;
    private LinearLayout linearLayout_container;
    public OnTitleLeftClick onTitleLeftClick;
    private PassGuardKeyboard encryptKeybroad;
    /**
     * Bound to the main looper in the constructor, so the delayed inputFinish always runs on the
     * UI thread.
     */
    private Handler mHandler;
    private EditText piv_password;
    /**
     * Set true when a ciphertext is handed to onFinish, and reset to false by refresh.
     */
    private boolean hasInputFinish;

    public BasePassInputFragment() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getResource() {
        return R.layout.z_dialog_pay_input_pass;
    }

    @Override
    public void initView(View root) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTitleLeftClick != null) {
                        onTitleLeftClick.onTitleLeftClick(v);
                    }
                }
            })
                .setTitle("请输入支付密码")
                .setLeftImageResource(R.drawable.z_icon_close);
        tv_forget_pass = (TextView) findViewById(R.id.tv_forget_ss);
        // The link is shown only when both the user id and the URL are non-empty, since both go
        // into the target address.
        if (!TextUtils.isEmpty(ZConstants.currentUserId) && !TextUtils.isEmpty(ZConstants.pwd_conf_url)) {
            tv_forget_pass.setVisibility(View.VISIBLE);
            tv_forget_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webUrl;
                    // Appends userid without doubling a separator. A base ending in "?" gets
                    // "userid=..." directly, one that contains "?a=1" gets "&userid=...", and one
                    // without "?" gets "?userid=...".
                    if (ZConstants.pwd_conf_url.endsWith("?")) {
                        webUrl = ZConstants.pwd_conf_url + "userid=" + ZConstants.currentUserId;
                    } else {
                        webUrl = ZConstants.pwd_conf_url + (ZConstants.pwd_conf_url.contains("?") ? "&" : "?") + "userid=" + ZConstants.currentUserId;
                    }
                    Intent intent = WapJumpUtil.getWebIntent(tv_forget_pass.getContext(), webUrl, "设置/忘记支付密码");
                    startActivity(intent);
                }
            });
        } else {
            tv_forget_pass.setVisibility(View.GONE);
        }
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        piv_password = (EditText) findViewById(R.id.piv_password);
        linearLayout_container = (LinearLayout) findViewById(R.id.ll_keyboard_container);
        // Must come before getKeyboardHeight, which dereferences encryptKeybroad.
        initEncryptKeybroad();
        int keyBoardHeight = encryptKeybroad.getKeyboardHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout_container.getLayoutParams();
        // The bottom margin is the keyboard height plus 150 px, so a 600 px keyboard gives 750.
        // The cast above requires the container's parent to be a LinearLayout.
        layoutParams.bottomMargin = keyBoardHeight + 150;
        linearLayout_container.setLayoutParams(layoutParams);
    }

    private void initEncryptKeybroad() {
        // The piv_password view must be a PassGuardEdit or the cast throws. SM4 mode is set before
        // any ciphertext is read. The config accepts only characters matching "[0-9]", with the
        // default length of six, and uses reorder mode KEY_CHAOS_SWITCH_VIEW.
        encryptKeybroad = new PassGuardKeyboard((PassGuardEdit) piv_password, getActivity());
        encryptKeybroad.useSm4Mode();
        RegexKeyboardConfig config = new RegexKeyboardConfig("[0-9]", PassGuardEdit.KEY_CHAOS_SWITCH_VIEW, "");
        encryptKeybroad.applyConfig(config);
        encryptKeybroad.setKeyboardListener(new EncryptKeybroad.KeyBoradListener() {
            @Override
            public void onChange(int length) {
            }

            // The cipherText argument is not used; inputFinish reads the ciphertext again after
            // setting a fresh key.
            @Override
            public void onFinish(String cipherText) {
                // 延迟500毫秒后处理输入完成
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputFinish();
                    }
                }, 500);
            }
        });
    }

    private void inputFinish() {
        // One timestamp serves twice: it derives the key through GMethodUtils.getKeyRandomNum, and
        // as text it is passed to onFinish as randomNum. The key is set before getCiphertext is
        // called.
        Long timestamp = System.currentTimeMillis();
        String key = GMethodUtils.getKeyRandomNum(timestamp);
        encryptKeybroad.setCipherKey(key);

        String encryptTxt = encryptKeybroad.getCiphertext();
        GMethodUtils.e(encryptTxt);
        // Only a non-empty ciphertext is encoded; an empty one reaches onFinish unchanged.
        if (!GMethodUtils.isEmpty(encryptTxt)) {
            encryptTxt = GMethodUtils.getEncode(encryptTxt);
        }
        hasInputFinish = true;
        onFinish(encryptTxt, String.valueOf(timestamp));
    }

    private void showKeyboard() {
        if (piv_password == null) {
            return;
        }
        piv_password.setFocusable(true);
        piv_password.setFocusableInTouchMode(true);
        piv_password.requestFocus();
    }

    public void setOnTitleLeftClick(OnTitleLeftClick onTitleLeftClick) {
        this.onTitleLeftClick = onTitleLeftClick;
    }

    public interface OnTitleLeftClick {
        void onTitleLeftClick(View view);
    }

    /**
     * The base version only hides the keyboard; CheckOnlinePayFragment calls super first and then
     * submits.
     */
    public void onFinish(String password, String randomNum) {
        if (encryptKeybroad != null) {
            encryptKeybroad.hideKeyboard();
        }
    }

    //刷新页面
    public void refresh() {
        // Clears the input and the finished flag only when initView has already created the
        // keyboard.
        if (encryptKeybroad != null) {
            encryptKeybroad.clearInput();
            hasInputFinish = false;
        }
    }

}
