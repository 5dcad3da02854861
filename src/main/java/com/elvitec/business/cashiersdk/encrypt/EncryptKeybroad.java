/*
 * Base for a password keyboard bound to an EditText and an Activity. The constructor stores both
 * and then calls setup. KeyBoradListener reports each length change, and the ciphertext once input
 * is finished.
 */
package com.elvitec.business.cashiersdk.encrypt;

import android.app.Activity;
import android.widget.EditText;

/**
 * 密码键盘对象
 */
public abstract class EncryptKeybroad {

    public interface KeyBoradListener {
        /**
         * 输入内容发生改变
         * @param length 当前输入长度
         */
        void onChange(int length);

        /**
         * 数字键盘输入完成
         * @param cipherText 输入内容的密文
         */
        void onFinish(String cipherText);
    }

    public EditText editText;

    public Activity activity;

    public EncryptKeybroad(EditText editText, Activity activity) {
        this.editText = editText;
        this.activity = activity;
        setup();
    }

    /**
     * 初始化密码键盘
     */
    public abstract void setup();
}
