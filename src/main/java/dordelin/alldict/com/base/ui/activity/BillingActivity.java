/*
 * Runs a single one-time in-app purchase through the billing client and records ownership in
 * preferences. onCreate builds the client with a purchase listener and connects it. Once setup
 * succeeds, restorePurchases checks existing in-app purchases, and only when no owned purchase
 * matches productId does it query product details and launch the purchase flow. New purchases
 * return through the listener into handlePurchase, which acknowledges them when needed. Every
 * success path sets the purchased flag, shows a dialog whose OK button leads to MainActivity, and
 * hides the progress bar, all on the UI thread.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import dordelin.alldict.com.base.R;
import helper.ColorHelper;
import helper.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity {
    private final String publicKey = "YOUR_BASE64_PUBLIC_KEY";
    private final String productId = "dordelin.alldict.arsk.buy";
    private BillingClient billingClient;
    private ProgressBar progressBar;

    /**
     * Passing true follows attribute references, so a color attribute yields the packed color int
     * that the window bar setters in onCreate expect.
     */
    private int resolveThemeAttr(final int attr) {
        final TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Clear-top reuses an existing MainActivity instead of stacking a new one, and finishing here
     * keeps Back from returning to the billing screen.
     */
    private void launchMainActivity() {
        final Intent intent = new Intent(BillingActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    /**
     * Each success path ends in this dialog, and its OK button is the way forward to MainActivity.
     * The button color is applied in the show listener because the dialog's buttons are available
     * only once the dialog has been shown.
     */
    private void showDialog(final String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                launchMainActivity();
            }
        });
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface shownDialog) {
                final int buttonTextColor = ColorHelper.getColor(BillingActivity.this, R.color.dialog_button);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(buttonTextColor);
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getWindow().setNavigationBarColor(resolveThemeAttr(R.attr.colorPrimary));
        getWindow().setStatusBarColor(resolveThemeAttr(R.attr.colorPrimaryDark));
        toolbar.setLogo(R.drawable.logo);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.progress);

        // The listener receives the outcome of launchBillingFlow. A non-OK code, such as a
        // cancelled purchase, or a null list is ignored, so the progress bar stays visible.
        billingClient = BillingClient
            .newBuilder(BillingActivity.this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .setListener((billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (final Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            })
            .build();

        // The connection is started last, so the listener and progressBar are set before any
        // callback can run.
        connectBillingClient();
    }

    /**
     * Asks for exactly one INAPP product, and the callback buys the first entry returned. Failures
     * and empty results are only logged, which leaves the screen showing its progress bar.
     */
    void queryProductDetails() {
        final List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(
            QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());

        final QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams
            .newBuilder()
            .setProductList(products)
            .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull final BillingResult billingResult, @NonNull final QueryProductDetailsResult productDetailsResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    final List<ProductDetails> productDetails = productDetailsResult.getProductDetailsList();
                    if (productDetails != null && !productDetails.isEmpty()) {
                        launchBillingFlow(productDetails.get(0));
                    } else {
                        Log.e("BillingActivity", "Product details list is empty");
                    }
                } else {
                    Log.e("BillingActivity", "Failed to get product details: " + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * An OK result here means only that the purchase screen opened. The actual purchase result
     * arrives later through the listener registered in onCreate.
     */
    void launchBillingFlow(final ProductDetails productDetails) {
        final List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
            BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(productDetails)
                .build());

        final BillingFlowParams billingFlowParams = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build();

        final BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("BillingActivity", "Failed to launch billing flow: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Restoring runs first, so an owner is never offered the purchase again. On disconnect this
     * method calls itself, which registers a fresh listener. Each reconnection that succeeds
     * therefore runs restorePurchases once more.
     */
    void connectBillingClient() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull final BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    restorePurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connectBillingClient();
            }
        });
    }

    /**
     * Only the PURCHASED state unlocks anything, so pending or other states are ignored here. An
     * unacknowledged purchase is acknowledged first, and the flag is set only after that call
     * returns OK. An already acknowledged purchase is granted directly.
     */
    void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

                // The acknowledge callback may run off the main thread, which is why the UI work
                // below goes through runOnUiThread.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // A purchase can list several products, and only one that contains
                        // productId sets the flag.
                        if (purchase.getProducts().contains(productId)) {
                            // This makes sure UI updates are done on the main thread
                            runOnUiThread(() -> {
                                PreferencesHelper.getInstance(BillingActivity.this).setPurchased(true);

                                showDialog(getString(R.string.purchased));
                                progressBar.setVisibility(View.GONE);
                            });
                        }
                    } else {
                        Log.e("BillingActivity", "Failed to acknowledge purchase: " + billingResult.getDebugMessage());
                    }
                });
            } else {
                // Same grant as the acknowledged branch, skipping the acknowledge call because it
                // has already been done.
                if (purchase.getProducts().contains(productId)) {
                    runOnUiThread(() -> {
                        PreferencesHelper.getInstance(BillingActivity.this).setPurchased(true);

                        showDialog(getString(R.string.purchased));
                        progressBar.setVisibility(View.GONE);
                    });
                }
            }
        }
    }

    /**
     * Called after setup succeeds. The readiness check guards against a client that has
     * disconnected in the meantime.
     */
    void restorePurchases() {
        if (!billingClient.isReady()) {
            Log.e("BillingActivity", "BillingClient is not ready");
            return;
        }

        final QueryPurchasesParams inappQueryParams = QueryPurchasesParams
            .newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build();

        // A purchase counts only if it contains productId and is PURCHASED. For example, with two
        // returned purchases where the matching one is still pending, nothing matches and the
        // purchase flow is offered. A failed query also falls through to offering the purchase.
        billingClient.queryPurchasesAsync(inappQueryParams, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (purchases != null && !purchases.isEmpty()) {
                    Log.d("BillingActivity", "IN APP SUCCESS RESTORE: " + purchases.size() + " purchases found");
                    for (final Purchase purchase : purchases) {
                        if (purchase.getProducts().contains(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            runOnUiThread(() -> {
                                PreferencesHelper.getInstance(BillingActivity.this).setPurchased(true);

                                showDialog(getString(R.string.restored));
                                progressBar.setVisibility(View.GONE);
                            });
                            // This return leaves the callback after the first match, which skips
                            // the queryProductDetails call below so an owner never sees the
                            // purchase flow.
                            return;
                        }
                    }
                    queryProductDetails();
                } else {
                    queryProductDetails();
                }
            } else {
                Log.e("BillingActivity", "Failed to query purchases: " + billingResult.getDebugMessage());
                queryProductDetails();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // The Up arrow just finishes this activity without launching MainActivity, unlike the
        // dialog path.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
