/*
 * Builds the signed POST parameter maps for two payment requests, interface 18 to open a
 * transaction and interface 9 to finish it, from order, user and purchase values read from the
 * GameSDK singleton. Each map gets an extra JSON string of device details and a validate field.
 * validate is a 16-character slice of the MD5 hex digest of the field values, concatenated in a
 * fixed order with the product string appended. getRealDeviceId derives a device UUID from Build
 * fields, and md5 supplies the lowercase hex digest used by getSign.
 */
package com.syvinia.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import generalClass.GameSDK;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApi {

    public static HashMap<String,String> getTransInfo(Context context){
        String product = "SIGN_KEY_PLACEHOLDER";

        // Timestamp is read once and stored as appDate, so the signed value matches the sent
        // value.
        String ts = GameSDK.getInstance().getTimeStamp();

        HashMap<String, String> getInfo = new HashMap<>();
        getInfo.put("interface", "18");
        getInfo.put("transaction_number", GameSDK.getInstance().getTransactionNumber());

        getInfo.put("token", GameSDK.getInstance().getSaveData("token"));
        getInfo.put("roleId", GameSDK.getInstance().getRoleId());
        getInfo.put("userFrom", GameSDK.getInstance().getUserFrom());
        getInfo.put("gameserver", GameSDK.getInstance().getServerId());

        getInfo.put("productId", GameSDK.getInstance().getProductId());
        getInfo.put("amount", GameSDK.getInstance().getPrice());
        getInfo.put("gamepoint", GameSDK.getInstance().getGamepoint());

        getInfo.put("appDate", ts);
        // Empty key and value mean extra carries only the default device fields.
        getInfo.put("extra", getExtra(context, "", ""));
        // Concatenated with no separators in exactly this field order, so reordering or adding a
        // field changes validate; a null value contributes the text "null".
        getInfo.put("validate", getSign(getInfo.get("interface") +
                getInfo.get("transaction_number") +
                getInfo.get("token") +
                getInfo.get("roleId") +
                getInfo.get("userFrom") +
                getInfo.get("gameserver") +
                getInfo.get("productId") +
                getInfo.get("amount") +
                getInfo.get("gamepoint") +
                getInfo.get("appDate") +
                getInfo.get("extra") +
                product));

        return getInfo;
    }

    /**
     * platformOrderId goes inside extra rather than as its own parameter, so validate covers it
     * through extra.
     */
    public static HashMap<String,String> getFinishTransInfo(Context context, String platformOrderId){
        String product = "SIGN_KEY_PLACEHOLDER";

        String ts = GameSDK.getInstance().getTimeStamp();

        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("interface", "9");
        postParam.put("signature", GameSDK.getInstance().getPurchaseSignature());
        postParam.put("signedData", GameSDK.getInstance().getPurchaseOriginalJson());

        postParam.put("token", GameSDK.getInstance().getSaveData("token"));
        postParam.put("roleId", GameSDK.getInstance().getRoleId());
        postParam.put("userFrom", GameSDK.getInstance().getUserFrom());
        postParam.put("gameserver", GameSDK.getInstance().getServerId());

        postParam.put("productId", GameSDK.getInstance().getProductId());
        postParam.put("amount", GameSDK.getInstance().getPrice());
        postParam.put("gamepoint", GameSDK.getInstance().getGamepoint());

        postParam.put("transaction_number", GameSDK.getInstance().getTransactionNumber());
        postParam.put("invoice_number", GameSDK.getInstance().getOrderId());
        postParam.put("status", GameSDK.getInstance().getPurchaseStatus());
        postParam.put("appDate", ts);
        postParam.put("extra", getExtra(context, "platformOrderId", platformOrderId));
        // Same scheme as getTransInfo, with signature, signedData, invoice_number and status added
        // at the positions shown.
        postParam.put("validate", getSign(postParam.get("interface") +
                postParam.get("signature") +
                postParam.get("signedData") +
                postParam.get("token") +
                postParam.get("roleId") +
                postParam.get("userFrom") +
                postParam.get("gameserver") +
                postParam.get("productId") +
                postParam.get("amount") +
                postParam.get("gamepoint") +
                postParam.get("transaction_number") +
                postParam.get("invoice_number") +
                postParam.get("status") +
                postParam.get("appDate") +
                postParam.get("extra") +
                product));

        return postParam;
    }

    public static String getSign(String origin) {
        // md5 returns 32 hex characters, and characters 10 through 25 are kept; e.g.
        // 0123456789abcdef0123456789abcdef yields abcdef0123456789.
        String rtn = md5(origin);
        rtn = rtn.substring(10, 26);
        return rtn;
    }

    public static String getExtra(Context context, String key, String value) {
        JSONObject jsonObject = new JSONObject();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            jsonObject.put("loginFrom", "android");
            jsonObject.put("gameId", "tlbb");
            jsonObject.put("androidId", androidId);
            jsonObject.put("adid", GameSDK.getInstance().getStatistic().getAdid());
            jsonObject.put("deviceId", getRealDeviceId());
            jsonObject.put("ip", "");
            // Fixed values; nothing here changes sendCount between calls.
            jsonObject.put("sendCount", 1);
            jsonObject.put("maxSendCount", 3);
            // The pair is added unless both key and value are empty, which is how getTransInfo
            // leaves it out.
            if(!"".equals(key) || !"".equals(value)){
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String getRealDeviceId() {
        // Prefix "35" followed by seven digits, each the length of a Build string modulo 10; e.g.
        // a BOARD of length 12 contributes 2.
        String m_szDevIDShort = "35" +
                Build.BOARD.length()%10 +
                Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 +
                Build.DEVICE.length()%10 +
                Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 +
                Build.PRODUCT.length()%10;

        String serial = null;

        try{
            // SERIAL is read by reflection; if that lookup or toString throws, the literal
            // "serial" is hashed instead, so a UUID is still returned.
            serial = Build.class.getField("SERIAL").get(null).toString();

            // High 64 bits come from the prefix hash and low 64 bits from the serial hash, each
            // int sign-extended to long.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // fallback when the serial cannot be read
            serial = "serial";
        }

        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            byte[] input = s.getBytes("UTF-8");
            byte[] messageDigest = digest.digest(input);
            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte aMessageDigest : messageDigest) {
                // Masking gives 0–255 instead of a negative int for bytes above 0x7F, and values
                // below 16 get a leading zero, e.g. 0x0A prints as 0a, keeping two characters per
                // byte.
                int h = aMessageDigest & 0xFF;
                if (h < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, so callers such as getSign need no
            // handling.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }
}
