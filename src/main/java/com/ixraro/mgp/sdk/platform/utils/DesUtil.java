/*
 * Encrypts text with a DES key taken from the appSecret in the CYPlatform.json asset. The
 * constructor reads the secret once through ResourcesUtil's saved Context, so ResourcesUtil.init
 * must run first. Each encrypt call builds its own Cipher, so calls share no cipher state.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.util.Base64;

import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

/**
 * 登录 validateInfo 的加密：DES/ECB/PKCS5Padding，密钥为 appSecret 的前 8 字节，结果 Base64（NO_WRAP）
 */
public class DesUtil {

    private final byte[] key;

    public DesUtil() throws Exception {
        key = appSecret().getBytes("UTF-8");
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * CYPlatform.json 的 appSecret，经 ResourcesUtil.init 保存的 Context 读取
     */
    private static String appSecret() throws Exception {
        // An absent appSecret makes getString throw JSONException, and a missing asset makes open
        // throw IOException; both reach the constructor's caller.
        return new JSONObject(PlatformConfig.inputStreamToString(
                ResourcesUtil.context.getAssets().open("CYPlatform.json"))).getString("appSecret");
    }
}
