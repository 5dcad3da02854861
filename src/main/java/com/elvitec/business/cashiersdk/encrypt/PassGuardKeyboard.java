/*
 * Wraps a PassGuardEdit field as an encrypted password keyboard. The base constructor calls setup,
 * which casts the field, turns on encryption, blocks long-press selection, and hooks the text,
 * touch and show/hide events. Next, applyConfig pushes a RegexKeyboardConfig into the field and
 * initializes the keyboard. From then on, afterTextChanged reports each length to the listener.
 * When the length reaches maxLength, it also reports the ciphertext that getCiphertext picks by
 * encryptType. The static accessors expose the private field, listener and maximum length to code
 * holding an instance.
 */
package com.elvitec.business.cashiersdk.encrypt;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import cn.yyt.passguard.PassGuardEdit;
import cn.yyt.passguard.doAction;

import com.elvitec.business.cashiersdk.encrypt.config.KeyboardConfig;
import com.elvitec.business.cashiersdk.encrypt.config.RegexKeyboardConfig;

public final class PassGuardKeyboard extends EncryptKeybroad {

    static {
        // Runs once when the class is initialized, so the native library is loaded before any
        // constructor runs.
        System.loadLibrary("YYTPassGuard");
    }

    /**
     * Assigned in setup, which the base constructor calls before this class's field initializers
     * run, so an initializer here would overwrite the value setup stored.
     */
    private PassGuardEdit passGuardEdit;
    private KeyBoradListener keyboardListener;
    /**
     * Stays 0 until applyConfig runs, and completion is checked by equality with this value, so
     * before configuration an empty field already matches.
     */
    private int maxLength;
    //加密方式：1=RSAAES，2=AES，3=SM2，4=SM3，5=SM4，6=MD5
    private int encryptType = 6;

    public PassGuardKeyboard(PassGuardEdit editText, Activity activity) {
        super(editText, activity);
    }

    @Override
    public final void setup() {
        // The public constructor accepts only a PassGuardEdit, so this cast holds for instances
        // built through it.
        passGuardEdit = (PassGuardEdit) this.editText;
        passGuardEdit.setEncrypt(true);
        //设置不允许长点击
        passGuardEdit.setLongClickable(false);
        //禁用长按时的文本选择菜单
        passGuardEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            // Returning false here cancels the action mode, so the selection menu never opens on
            // the field.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        passGuardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // onChange always gets the new length first. onFinish then fires only on an exact
            // match with maxLength: with maxLength 6, the sixth digit yields onChange(6) followed
            // by onFinish with the ciphertext.
            @Override
            public void afterTextChanged(Editable s) {
                if (keyboardListener != null) {
                    keyboardListener.onChange(s.toString().length());
                }

                if (s.toString().length() == maxLength) {
                    if (keyboardListener != null) {
                        keyboardListener.onFinish(getCiphertext());
                    }
                }
            }
        });

        // Every touch opens the keyboard if it is hidden and queues a clear of the field, so
        // touching restarts entry from empty. Returning false lets the view still handle the touch
        // itself.
        passGuardEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard();
                clearInputLater();
                return false;
            }
        });

        /** 设置键盘显示隐藏的响应代码 **/
        doAction keyboardAction = new doAction() {
            @Override
            public void doActionFunction() {
                /** 设置键盘显示和隐藏时的响应代码，我们这里什么都不干，只做一个示例而已 **/
                passGuardEdit.isKeyBoardShowing();
                PassGuardKeyboard.doNothing();
            }
        };
        // The same action object is run for both show and hide.
        passGuardEdit.setKeyBoardShowAction(keyboardAction);
        passGuardEdit.setKeyBoardHideAction(keyboardAction);
    }

    public final void setKeyboardListener(KeyBoradListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * 应用配置参数
     * @param config
     */
    public final void applyConfig(KeyboardConfig config) {
        // The config must be a RegexKeyboardConfig or the cast throws. maxLength is copied both to
        // this object, for the completion check, and to the field.
        RegexKeyboardConfig tempConfig = (RegexKeyboardConfig) config;
        int maxLength = tempConfig.getMaxLength(); //最大长度
        boolean useNumberPad = tempConfig.isNumberPad(); //是否使用数字键盘
        boolean isButtonPress = tempConfig.isButtonPress(); //打开或关闭按键膨胀效果
        boolean isClip = tempConfig.isClip(); //粘贴板,true是启用,false是禁用
        String inputRegex = tempConfig.getInputRegex(); //输入框只能输入的字符，字符串类型
        int reorder = tempConfig.getReorder(); //是否再次随机排序
        String matchRegex = tempConfig.getMatchRegex(); //设置用于匹配的正则表达式，字符串类型
        this.maxLength = maxLength;
        passGuardEdit.setMatchRegex(matchRegex);
        passGuardEdit.setMaxLength(maxLength);
        passGuardEdit.setClip(isClip);
        passGuardEdit.setButtonPress(isButtonPress);
        passGuardEdit.useNumberPad(useNumberPad);
        passGuardEdit.setReorder(reorder);
        // A null or empty inputRegex leaves the field's input restriction as it was.
        if (!TextUtils.isEmpty(inputRegex)) {
            passGuardEdit.setInputRegex(inputRegex);
        }
        // Called last, after every option above has been set on the field.
        passGuardEdit.initPassGuardKeyBoard();
    }

    /**
     * 设置加密密钥，为空时不设置
     * @param cipherKey
     */
    public final void setCipherKey(String cipherKey) {
        // Null or empty keys are ignored, so a key set earlier stays in effect.
        if (!TextUtils.isEmpty(cipherKey) && passGuardEdit != null) {
            passGuardEdit.setCipherKey(cipherKey);
        }
    }

    /**
     * 使用SM4加密方式
     */
    public final void useSm4Mode() {
        this.encryptType = 5;
    }

    /**
     * 获取加密后的密文
     * @return
     */
    public final String getCiphertext() {
        // Returns an empty string when no field is bound, and also when encryptType matches no
        // case below.
        if (passGuardEdit == null) return "";

        String cipherText = "";
        // With the default 6 this returns getMD5; after useSm4Mode (5) it returns
        // getSM4Ciphertext.
        switch (this.encryptType) {
            case 5:
                cipherText = passGuardEdit.getSM4Ciphertext();
                break;
            case 4:
                cipherText = passGuardEdit.getSM3Ciphertext();
                break;
            case 6:
                cipherText = passGuardEdit.getMD5();
                break;
            case 1:
                cipherText = passGuardEdit.getRSAAESCiphertext();
                break;
            case 2:
                cipherText = passGuardEdit.getAESCiphertext();
                break;
            case 3:
                cipherText = passGuardEdit.getSM2Ciphertext();
                break;
        }
        return cipherText;
    }

    /**
     * 清空输入内容
     */
    public final void clearInput() {
        if (passGuardEdit != null) {
            passGuardEdit.clear();
        }
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyboard() {
        passGuardEdit.StopPassGuardKeyBoard();
    }

    /**
     * 显示键盘
     */
    public final void showKeyboard() {
        if (!passGuardEdit.isKeyBoardShowing()) {
            passGuardEdit.StartPassGuardKeyBoard();
        }
    }

    /**
     * 异步清空
     */
    public final void clearInputLater() {
        // post queues the clear on the field's message queue, so it runs after the current touch
        // dispatch has finished rather than inside it.
        passGuardEdit.post(new Runnable() {
            @Override
            public void run() {
                if (passGuardEdit instanceof PassGuardEdit) {
                    passGuardEdit.clear();
                }
            }
        });
    }

    public final int getKeyboardHeight() {
        return passGuardEdit.getKeyboardHeight();
    }

    public static void doNothing() {}

    /**
     * These static accessors read private state of any given instance; the listener is null until
     * setKeyboardListener is called.
     */
    public static KeyBoradListener getKeyboardListener(PassGuardKeyboard keyboard) {
        return keyboard.keyboardListener;
    }

    public static int getMaxLength(PassGuardKeyboard keyboard) {
        return keyboard.maxLength;
    }

    public static PassGuardEdit getPassGuardEdit(PassGuardKeyboard keyboard) {
        return keyboard.passGuardEdit;
    }
}
