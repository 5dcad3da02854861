/*
 * Stand-in for the security keyboard SDK (cn.yyt.passguard): an EditText with the members the
 * cashier calls. No keyboard of its own is drawn; the digits typed are enciphered for real with
 * BouncyCastle (SM4/AES keyed by the cipher key, SM3/MD5 digests). SM2 and RSA+AES need a public
 * key that nothing sets, so they give "".
 */
package cn.yyt.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

public class PassGuardEdit extends EditText {
    public static final int KEY_CHAOS_SWITCH_VIEW = 1;

    private String cipherKey = "";
    private String inputRegex;
    private int maxLength;
    private boolean showing;
    private doAction showAction, hideAction;

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEncrypt(boolean encrypt) {
    }

    public void setMatchRegex(String matchRegex) {
    }

    public void setClip(boolean clip) {
    }

    public void setButtonPress(boolean buttonPress) {
    }

    public void useNumberPad(boolean numberPad) {
    }

    public void setReorder(int reorder) {
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setInputRegex(String inputRegex) {
        this.inputRegex = inputRegex;
    }

    public void initPassGuardKeyBoard() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    String c = String.valueOf(source.charAt(i));
                    if (inputRegex == null || c.matches(inputRegex)) {
                        kept.append(c);
                    }
                }
                return kept.length() == end - start ? null : kept;
            }
        }});
    }

    public void setCipherKey(String cipherKey) {
        this.cipherKey = cipherKey;
    }

    public void setKeyBoardShowAction(doAction action) {
        showAction = action;
    }

    public void setKeyBoardHideAction(doAction action) {
        hideAction = action;
    }

    public boolean isKeyBoardShowing() {
        return showing;
    }

    public void StartPassGuardKeyBoard() {
        showing = true;
        if (showAction != null) showAction.doActionFunction();
    }

    public void StopPassGuardKeyBoard() {
        showing = false;
        if (hideAction != null) hideAction.doActionFunction();
    }

    public int getKeyboardHeight() {
        return 0;
    }

    public void clear() {
        setText("");
    }

    public String getSM4Ciphertext() {
        return encrypt(new SM4Engine());
    }

    public String getAESCiphertext() {
        return encrypt(new AESEngine());
    }

    public String getSM3Ciphertext() {
        return digest(new SM3Digest());
    }

    public String getMD5() {
        return digest(new MD5Digest());
    }

    public String getSM2Ciphertext() {
        return "";
    }

    public String getRSAAESCiphertext() {
        return "";
    }

    /** The cipher key's 32 hex digits are the 128-bit key; ECB with PKCS#7 padding, hex out. */
    private String encrypt(BlockCipher engine) {
        try {
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(engine);
            cipher.init(true, new KeyParameter(Hex.decode(cipherKey)));
            byte[] in = getText().toString().getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[cipher.getOutputSize(in.length)];
            int n = cipher.processBytes(in, 0, in.length, out, 0);
            cipher.doFinal(out, n);
            return Hex.toHexString(out).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    private String digest(Digest digest) {
        byte[] in = getText().toString().getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[digest.getDigestSize()];
        digest.update(in, 0, in.length);
        digest.doFinal(out, 0);
        return Hex.toHexString(out).toUpperCase();
    }
}
