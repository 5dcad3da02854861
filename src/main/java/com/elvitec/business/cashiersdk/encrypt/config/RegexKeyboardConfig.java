/*
 * Adds regex, paste, press-effect and reorder options to the base keyboard settings, with fixed
 * defaults.
 */
package com.elvitec.business.cashiersdk.encrypt.config;

/**
 * 密码键盘-正则表达式配置参数
 */
public final class RegexKeyboardConfig extends KeyboardConfig {
    private String matchRegex; //设置用于匹配的正则表达式，字符串类型
    private boolean clip; //粘贴板,true是启用,false是禁用
    private boolean buttonPress; //打开或关闭按键膨胀效果
    private String inputRegex; //输入框只能输入的字符，字符串类型
    private int reorder; //再次随机排序

    /**
     * Only the two regexes and reorder come from the caller. Length is fixed at 6, number pad and
     * press effect are on, and paste is off, with no setters to change them.
     */
    public RegexKeyboardConfig(String inputRegex, int reorder, String matchRegex) {
        this.matchRegex = matchRegex;
        this.maxLength = 6;
        this.encrypted = true;
        this.numberPad = true;
        this.clip = false;
        this.buttonPress = true;
        this.inputRegex = inputRegex;
        this.reorder = reorder;
    }

    public final String getMatchRegex() {
        return this.matchRegex;
    }

    public final boolean isClip() {
        return this.clip;
    }

    public final boolean isButtonPress() {
        return this.buttonPress;
    }

    public final String getInputRegex() {
        return this.inputRegex;
    }

    public final int getReorder() {
        return this.reorder;
    }

}
