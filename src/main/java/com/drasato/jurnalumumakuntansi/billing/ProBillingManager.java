/*
 * Sells and tracks a subscription through the Google Play Billing library, keeping the result in
 * default shared preferences as a boolean "pro", an expiry date string and a purchase time in
 * milliseconds. An instance drives the shop screen: initBilling connects its client, queries owned
 * subscriptions and product details, and fills three price views; launchPurchaseFlow then starts a
 * purchase whose outcome comes back through onPurchasesUpdated. Purchased items are acknowledged
 * when needed and passed to applyPurchase, which derives the expiry date from the plan. The static
 * helpers start their own client through restoreProStatus and then read the stored values, so they
 * return the state from before that asynchronous refresh completes.
 */
package com.drasato.jurnalumumakuntansi.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.SplashActivity;
import com.drasato.jurnalumumakuntansi.VersionActivity;
import com.drasato.jurnalumumakuntansi.utils.DateFormats;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the purchase-update listener so the client built in initBilling reports the outcome
 * of each purchase flow back to onPurchasesUpdated on this same object.
 */
public class ProBillingManager implements PurchasesUpdatedListener {
    /**
     * Created in initBilling; processPurchases, onPurchasesUpdated and launchPurchaseFlow all
     * dereference it, so initBilling must run before any of them.
     */
    private BillingClient billingClient;
    private Context context;
    private TextView monthlyPriceView;
    private TextView quarterlyPriceView;
    private TextView yearlyPriceView;
    /**
     * Starts empty and is replaced wholesale by the product details result; updatePrices and
     * launchPurchaseFlow treat an empty list as prices not loaded yet.
     */
    private List<ProductDetails> skuDetails = new ArrayList<>();
    /**
     * Order is significant: index 0 feeds the monthly view, 1 the quarterly view and 2 the yearly
     * view in updatePrices. Filled only by initBilling.
     */
    List<String> productIds = new ArrayList<>();

    /**
     * Only stores the context and the three price views; no billing connection exists until
     * initBilling is called.
     */
    public ProBillingManager(Context context, TextView monthlyPriceView, TextView quarterlyPriceView, TextView yearlyPriceView) {
        this.context = context;
        this.monthlyPriceView = monthlyPriceView;
        this.quarterlyPriceView = quarterlyPriceView;
        this.yearlyPriceView = yearlyPriceView;
    }

    // Connects a separate billing client and refreshes the stored "pro" flag from the owned subscriptions.
    public static void restoreProStatus(Context context) {
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(context);

        // A no-op listener, so purchase updates delivered to this client are ignored; it only
        // reads subscriptions already owned.
        billingClientBuilder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            }
        });

        billingClientBuilder.enablePendingPurchases();
        final BillingClient mBillingClient = billingClientBuilder.build();
        // The connection is asynchronous: the method returns at once and every preference write
        // below happens later, on the callbacks.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("Billing", "Billing response OK");
                    BillingClient client = mBillingClient;
                    QueryPurchasesParams.Builder queryPurchaseParamBuilder = QueryPurchasesParams.newBuilder();
                    queryPurchaseParamBuilder.setProductType("subs");
                    client.queryPurchasesAsync(queryPurchaseParamBuilder.build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // The flag is cleared first so an empty result leaves it false;
                                // each purchase in the loop then writes again, so the last
                                // purchase in the list decides the final value. For example, a
                                // purchased item followed by a pending one ends with "pro" false.
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                editor.putBoolean("pro", false);
                                editor.apply();
                                for (Purchase itemPurchase : purchases) {
                                    if (itemPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        // An unacknowledged purchased item is acknowledged here;
                                        // the flag is set true whether or not the acknowledgement
                                        // succeeds.
                                        if (itemPurchase.isAcknowledged() == false) {
                                            AcknowledgePurchaseParams.Builder alcparamsBuilder = AcknowledgePurchaseParams.newBuilder();
                                            alcparamsBuilder.setPurchaseToken(itemPurchase.getPurchaseToken());
                                            AcknowledgePurchaseParams alcparams = alcparamsBuilder.build();
                                            mBillingClient.acknowledgePurchase(alcparams, new AcknowledgePurchaseResponseListener() {
                                                @Override
                                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        Toast.makeText(context, R.string.payment_success, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                            editor2.putBoolean("pro", true);
                                            editor2.apply();
                                        }
                                        SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                        editor2.putBoolean("pro", true);
                                        editor2.apply();
                                    } else if (itemPurchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                        // A pending payment shows a notice and keeps the flag
                                        // false until the purchase completes.
                                        Toast.makeText(context, R.string.payment_on_process, Toast.LENGTH_SHORT).show();
                                        SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                        editor2.putBoolean("pro", false);
                                        editor2.apply();
                                    } else {
                                        SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                        editor2.putBoolean("pro", false);
                                        editor2.apply();
                                    }
                                }
                            } else {
                                billingResult.getResponseCode();
                                // A failed query also clears the flag, so a query error reads as
                                // not pro.
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                                editor.putBoolean("pro", false);
                                editor.apply();
                            }
                        }
                    });

                    BillingClient client2 = mBillingClient;
                    QueryPurchaseHistoryParams.Builder historyParamsBuilder = QueryPurchaseHistoryParams.newBuilder();
                    historyParamsBuilder.setProductType("subs");
                    client2.queryPurchaseHistoryAsync(historyParamsBuilder.build(), new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        }
                    });

                } else {
                    // Setup failure only logs; the stored flag keeps whatever value it had.
                    Log.e("Billing", billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("Billing", "Billing connection disconnected");
            }
        });
    }

    /**
     * Starts a background refresh and immediately returns the stored expiry string, which is empty
     * when no purchase was ever applied; the refresh cannot change this return value.
     */
    public static String getPaymentDate(Context context) {
        restoreProStatus(context);
        return PreferenceManager.getDefaultSharedPreferences(context).getString("proTanggalBayar", "");
    }

    /**
     * Same pattern as getPaymentDate, returning the stored purchase time in milliseconds, or 0
     * when none was saved.
     */
    public static Long getPurchaseDate(Context context) {
        restoreProStatus(context);
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("proTanggalPembelian", 0);
    }

    /**
     * Handles the owned-subscriptions query for an instance: purchased items are acknowledged if
     * needed, applied and mark pro, while pending or other states clear the flag. As in
     * restoreProStatus, the last purchase in the list decides the final flag.
     */
    private void processPurchases(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
                    Log.e("Billing", "Billing success 12 "+ sdf.format(purchase.getPurchaseTime()));
                    if (purchase.isAcknowledged() == false) {
                        AcknowledgePurchaseParams.Builder alcparamsBuilder = AcknowledgePurchaseParams.newBuilder();
                        alcparamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams alcparams = alcparamsBuilder.build();
                        billingClient.acknowledgePurchase(alcparams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.e("Billing", "Billing success");
                                }
                            }
                        });

                        setProStatus(true);
                    }
                    // Every purchased item, acknowledged or not, has its expiry date recomputed
                    // from its own purchase time.
                    applyPurchase(purchase);
                    setProStatus(true);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Toast.makeText(context, R.string.payment_on_process, Toast.LENGTH_SHORT).show();
                    setProStatus(false);
                } else {
                    setProStatus(false);
                }
            }
        } else {
            billingResult.getResponseCode();
            // A non-OK response or a null list clears the flag.
            setProStatus(false);
        }
    }

    // Pro only when the flag is set and the stored payment date gives a positive remaining day count (modulo 365).
    public static boolean isProActive(Context context) {
        // This refresh, and the second one started inside getPaymentDate, run asynchronously, so
        // the flag read next is the value stored before they finish.
        restoreProStatus(context);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isPro = pref.getBoolean("pro", false);

        boolean isActive = false;
        try {
            Date date = new Date();
            // Whole days from now until the stored expiry, with integer division truncating toward
            // zero. An expiry 10 days ahead gives 10, and 10 % 365 is 10, so active; 5 days past
            // gives -5, whose remainder is -5, so inactive; exactly 365 days ahead gives 0, also
            // inactive. An empty or malformed stored date throws ParseException and leaves
            // isActive false.
            long difference = (DateFormats.dateTimeFormat.parse(getPaymentDate(context)).getTime() - date.getTime()) / (24 * 3600 * 1000);
            if (difference % 365 > 0){
                isActive = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Both conditions are required; a true flag with a past or missing expiry date still
        // returns false.
        return isPro && isActive;
    }

    /**
     * apply() writes to disk in the background but updates the in-memory preferences immediately,
     * so a read right after sees the new value.
     */
    private void setProStatus(boolean active) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("pro", active);
        editor.apply();
    }

    /**
     * Stored in the DateFormats.dateTimeFormat layout because isProActive parses it back with that
     * same formatter; changing one side alone makes every parse fail and reports not pro.
     */
    private void savePaymentDate(String date) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("proTanggalBayar", date);
        editor.apply();
    }

    /**
     * Millisecond purchase time; applyPurchase reads it back as the start of the plan period.
     */
    private void savePurchaseDate(Long date) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("proTanggalPembelian", date);
        editor.apply();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (purchase.isAcknowledged() == false) {
                        Log.e("Billing", "Billing success");
                        AcknowledgePurchaseParams.Builder alcparamsBuilder = AcknowledgePurchaseParams.newBuilder();
                        alcparamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams alcparams = alcparamsBuilder.build();
                        billingClient.acknowledgePurchase(alcparams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.e("Billing", "Billing success");
                                }
                            }
                        });

                        setProStatus(true);
                        applyPurchase(purchase);
                        try {
                            // Refreshes the version screen when an instance is registered, then
                            // starts the splash screen; an exception from either is printed and
                            // otherwise ignored.
                            if (VersionActivity.instance != null) VersionActivity.instance.checkSubscription();
                            context.startActivity(new Intent(context, SplashActivity.class));
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    } else {
                        // A purchased item that arrives already acknowledged clears the flag in
                        // this handler.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putBoolean("pro", false);
                        editor.apply();
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Toast.makeText(context, R.string.payment_on_process, Toast.LENGTH_SHORT).show();
                    setProStatus(false);
                } else {
                    setProStatus(false);
                }
            }
        } else {
            billingResult.getResponseCode();
            // A failed flow, including a null purchase list, clears the flag.
            setProStatus(false);
        }
    }

    /**
     * Each of the three passes scans every loaded product and writes the formatted price of the
     * first pricing phase of its first offer into the view whose id matches. With an empty
     * skuDetails no loop body runs and productIds is not read; otherwise productIds must already
     * hold three ids.
     */
    public void updatePrices() {
        String price = "";
        for (int i = 0; i < skuDetails.size(); i++) {
            price = skuDetails.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()+"";
            if (skuDetails.get(i).getProductId().equals(productIds.get(0))) {
                monthlyPriceView.setText(price);
            }
        }

        for (int i = 0; i < skuDetails.size(); i++) {
            price = skuDetails.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()+"";
            if (skuDetails.get(i).getProductId().equals(productIds.get(1))) {
                quarterlyPriceView.setText(price);
            }
        }

        for (int i = 0; i < skuDetails.size(); i++) {
            price = skuDetails.get(i).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()+"";
            if (skuDetails.get(i).getProductId().equals(productIds.get(2))) {
                yearlyPriceView.setText(price);
            }
        }
    }

    public void initBilling() {
        // Appended rather than reset, so a second call adds the three ids again and the product
        // query then lists each one twice.
        productIds.add("bulananpro");
        productIds.add("tigabulanpro");
        productIds.add("tahunanpro");

        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(context);

        billingClientBuilder.setListener(this);
        billingClientBuilder.enablePendingPurchases();
        billingClient = billingClientBuilder.build();
        // Both queries run only after setup succeeds; on failure the price views stay unchanged
        // and the stored flag is not touched.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("Billing", "Billing response OK");
                    queryPurchases(billingClient);
                    querySkuDetails(billingClient);
                } else {
                    Log.e("Billing", billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("Billing", "Billing connection disconnected");
            }
        });
    }

    private void querySkuDetails(BillingClient client) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        // One subscription product entry per id, in productIds order.
        for (int i = 0; i < productIds.size(); i++) {
            QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
            product.setProductId(productIds.get(i));
            product.setProductType("subs");
            productList.add(product.build());
        }

        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(productList);
        client.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> mSkuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The list order comes from the library response, not from productIds;
                    // updatePrices matches by id, but launchPurchaseFlow indexes this list
                    // directly.
                    skuDetails = mSkuDetailsList;
                    updatePrices();
                }
            }
        });
    }

    private void queryPurchases(BillingClient client) {
        // A client that is not ready is only logged; the query is still sent, and any non-OK
        // result it returns reaches processPurchases, which clears the flag.
        if (client.isReady() == false)
            Log.e("Billing", "queryPurchases: BillingClient is not ready");

        QueryPurchasesParams.Builder queryPurchaseParamBuilder = QueryPurchasesParams.newBuilder();
        queryPurchaseParamBuilder.setProductType("subs");
        client.queryPurchasesAsync(queryPurchaseParamBuilder.build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                processPurchases(billingResult, purchases);
            }
        });
    }

    /**
     * index selects from skuDetails in response order and must be below its size. Only the
     * immediate launch code is handled here; the purchase itself is reported later through
     * onPurchasesUpdated.
     */
    public void launchPurchaseFlow(Activity activity, int index) {
        int responseCode = 0;
        Toast toast;
        updatePrices();
        if (skuDetails.size() != 0) {
            List<BillingFlowParams.ProductDetailsParams> subsProductDetailsParamsList = new ArrayList<>();
            // Uses the offer token of the first subscription offer of the chosen product.
            String token = skuDetails.get(index).getSubscriptionOfferDetails().get(0).getOfferToken();
            // Both branches build the same single-item list; from API 30 it is created with
            // List.of, which is unmodifiable, and below that an ArrayList is filled.
            if (Build.VERSION.SDK_INT >= 30) {
                BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder();
                product.setProductDetails(skuDetails.get(index));
                product.setOfferToken(token);
                subsProductDetailsParamsList = List.of(product.build());
            } else {
                BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder();
                product.setProductDetails(skuDetails.get(index));
                product.setOfferToken(token);
                subsProductDetailsParamsList.add(product.build());
            }

            BillingFlowParams.Builder purchaseParamsBuilder = BillingFlowParams.newBuilder();
            purchaseParamsBuilder.setProductDetailsParamsList(subsProductDetailsParamsList);
            BillingFlowParams purchaseParams = purchaseParamsBuilder.build();
            responseCode = billingClient.launchBillingFlow(activity, purchaseParams).getResponseCode();

            // Codes not listed here, such as OK or a user cancellation, show nothing.
            switch (responseCode) {
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    toast = Toast.makeText(activity, R.string.payment_failed, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    toast = Toast.makeText(activity, R.string.payment_not_allowed, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    toast = Toast.makeText(context, R.string.mohon_tunggu_harga_muncul, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    toast = Toast.makeText(activity, R.string.payment_not_allowed, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
            }
        } else {
            // Shown when no product details have loaded yet, so no flow is started.
            toast = Toast.makeText(context, context.getString(R.string.mohon_tunggu_harga_muncul), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    // Saves the purchase time and the expiry date derived from the subscribed plan.
    public void applyPurchase(Purchase purchase) {
        // A null purchase leaves every stored value unchanged.
        if (purchase != null) {
            // Saved first and read back through getPurchaseDate below; the in-memory preferences
            // already hold it, though each of those reads also starts another restoreProStatus
            // refresh.
            savePurchaseDate(purchase.getPurchaseTime());
            Calendar cal = Calendar.getInstance();
            try {
                // Only the first product id decides the plan: "tigabulanpro" adds three months,
                // "tahunanpro" one year, and any other id, including "bulananpro", one month.
                // Calendar.add clamps the day, so a purchase on day 31 plus one month lands on the
                // last day of a shorter following month.
                if (purchase.getProducts().get(0).equals("tigabulanpro")) {
                    if (VersionActivity.instance != null) VersionActivity.instance.jenisTextView.setText(R.string._3_bulan);
                    cal.setTime(new Date(getPurchaseDate(context)));
                    cal.add(Calendar.MONTH, 3);
                } else if (purchase.getProducts().get(0).equals("tahunanpro")) {
                    cal.setTime(new Date(getPurchaseDate(context)));
                    cal.add(Calendar.YEAR, 1);
                    if (VersionActivity.instance != null) VersionActivity.instance.jenisTextView.setText(R.string.annual);
                } else {
                    if (VersionActivity.instance != null) VersionActivity.instance.jenisTextView.setText(R.string.monthly);
                    cal.setTime(new Date(getPurchaseDate(context)));
                    cal.add(Calendar.MONTH, 1);
                }
                // The expiry is formatted with DateFormats.dateTimeFormat and becomes the date
                // isProActive counts remaining days against.
                savePaymentDate(DateFormats.dateTimeFormat.format(cal.getTime()));
                if (VersionActivity.instance != null) VersionActivity.instance.updateRemainingDays();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}
