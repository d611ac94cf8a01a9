/*
 * Stand-in for the channel SDK's UnityGame (sign-in, settings, statistics and Google Play billing of
 * the outside channel SDK, which can't be had here; ChannelImpl names it unqualified, so it stands in
 * this package). start/changeAcc show the channel's sign-in dialog: an account name and OK signs in
 * that local user (onResult(uid, ck, source, token, context), uid stable per name in this install);
 * Cancel, back or an empty name answer onResult(). getSetting answers the channel settings (customer
 * service page from the string mgo_cs_url). startGoogleBilling runs the purchase flow of the
 * billing stand-in (unpaid unless GoogleBillingPayment.setPaid(true)).
 */
package com.ixraro.mgp.sdk.platform.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;

import SDKList.GoogleProduct;

import generalClass.GameInfo;
import generalClass.GameSDK;
import googlePlayBilling.IabHelper;
import googlePlayBilling.Purchase;
import googlePlayCustom.GoogleBillingPayment;

import java.util.UUID;

import org.json.JSONObject;

import statistic.Appsflyer;
import unity_plugin.GoogleBillingPlugin;
import unity_plugin.IPlugin;

public class UnityGame {
    static final int PURCHASE_REQUEST = 10001;
    private static final int FACEBOOK_REQUEST_OFFSET = 0xface;

    private Context context;
    private Activity activity;
    private GoogleBillingPayment googleBillingPayment = new GoogleBillingPayment();
    private String base64EncodedPublicKey;
    private GoogleProduct googleProduct;
    private GameInfo gameInfo;

    public void setContext(Context context) {
        this.context = context;
        GameSDK.getInstance().setContext(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setGoogleBillingPayment(GoogleBillingPayment googleBillingPayment) {
        this.googleBillingPayment = googleBillingPayment;
    }

    public GoogleBillingPayment getGoogleBillingPayment() {
        return googleBillingPayment;
    }

    public void setBase64EncodedPublicKey(String key) {
        this.base64EncodedPublicKey = key;
    }

    public void setGoogleProduct(GoogleProduct googleProduct) {
        this.googleProduct = googleProduct;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void getSetting(IPlugin plugin) {
        int id = context.getResources().getIdentifier("mgo_cs_url", "string", context.getPackageName());
        String csUrl = id == 0 ? "" : context.getString(id);
        GameSDK.getInstance().setMessage("csUrl", csUrl);
        try {
            JSONObject settings = new JSONObject()
                    .put("global", new JSONObject().put("hidden", false))
                    .put("cs", new JSONObject().put("hidden", csUrl.length() == 0).put("url", csUrl));
            plugin.onSetting(settings.toString());
        } catch (Exception e) {
            Log.e("UnityGame", "getSetting", e);
        }
    }

    public void startStatistic(Intent intent, String event) {
        Log.i("Appsflyer", "statistic " + event + " " + (intent == null ? null : intent.getData())
                + " adid=" + Appsflyer.getInstance().getAdid());
    }

    public void initFBSDK() {
        GameSDK.getInstance().getMGOFacebook().init();
    }

    /** True when the result belongs to a Facebook dialog (the Facebook SDK's request codes). */
    public boolean onFacebookActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        boolean facebook = requestCode >= FACEBOOK_REQUEST_OFFSET && requestCode < FACEBOOK_REQUEST_OFFSET + 100;
        Log.i("UnityGame", "onFacebookActivityResult " + requestCode + "/" + resultCode + " facebook=" + facebook);
        return facebook;
    }

    public void start(IPlugin plugin) {
        signIn(plugin, "Sign in");
    }

    public void changeAcc(IPlugin plugin) {
        GameSDK.getInstance().saveData("token", "");
        signIn(plugin, "Switch account");
    }

    private void signIn(final IPlugin plugin, String title) {
        final EditText account = new EditText(context);
        account.setHint("Account");
        new AlertDialog.Builder(context).setTitle(title).setView(account)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.length() == 0) {
                            plugin.onResult();
                            return;
                        }
                        SharedPreferences users = context.getSharedPreferences("mgo_users", Context.MODE_PRIVATE);
                        String uid = users.getString(name, null);
                        if (uid == null) {
                            uid = String.valueOf(100001 + users.getAll().size());
                            users.edit().putString(name, uid).apply();
                        }
                        String token = UUID.randomUUID().toString().replace("-", "");
                        GameSDK.getInstance().saveData("token", token);
                        GameSDK.getInstance().setUserFrom("mgo");
                        plugin.onResult(uid, Integer.toHexString((uid + token).hashCode()), "mgo", token, context);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        plugin.onResult();
                    }
                }).show();
    }

    public void startGoogleBilling(final GoogleBillingPlugin plugin) {
        final GameSDK sdk = GameSDK.getInstance();
        sdk.setPurchaseFlow(googleProduct, gameInfo);
        IabHelper helper = googleBillingPayment.getIabHelper(activity);
        plugin.getInventory(helper.queryInventory(googleProduct.getId(), googleProduct.getType()));
        final String sku = googleProduct.getId()[0];
        Log.i("UnityGame", "purchase " + sku + " key " + (base64EncodedPublicKey != null));
        helper.launchPurchaseFlow(activity, sku, PURCHASE_REQUEST, googleProduct.getTransactionNumber(),
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(int response, Purchase purchase) {
                        if (purchase == null) {
                            plugin.buyItem(response, "Mgo", sku, sdk);
                        } else {
                            sdk.setPurchase(purchase);
                            plugin.buyItem(response, "Mgo", sku, purchase, sdk);
                        }
                    }
                });
    }
}
