/*
 * Holds the base keyboard options; PassGuardKeyboard.applyConfig reads maxLength and numberPad
 * through these getters.
 */
package com.elvitec.business.cashiersdk.encrypt.config;

/**
 * 密码键盘-配置参数
 */
public class KeyboardConfig {
    public int maxLength; //最大长度

    public boolean numberPad; //是否使用数字键盘

    public boolean encrypted;

    public final boolean isNumberPad() {
        return this.numberPad;
    }

    public final int getMaxLength() {
        return this.maxLength;
    }
}
