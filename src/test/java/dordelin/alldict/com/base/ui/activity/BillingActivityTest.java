/*
 * Drives BillingActivity under Robolectric against the stub BillingClient, whose static owned list
 * and paid flag set what the store holds and whether the next purchase flow completes. Each test
 * resets that state and the PreferencesHelper singleton, then launches the activity through the
 * package's launch intent. The tests check the toolbar, progress view, bar colors and dialogs.
 * Through assertPaid they also check that the purchased preference was stored and a message dialog
 * shown, and that tapping OK finishes the activity and starts MainActivity.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import dordelin.alldict.com.base.R;
import helper.PreferencesHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
    private static final String PRODUCT = "dordelin.alldict.arsk.buy";

    @Before
    public void reset() throws Exception {
        BillingClient.owned.clear();
        BillingClient.paid = false;
        // The singleton keeps the preferences of the application it was first built with. Clearing
        // it by reflection makes the next getInstance bind to this test's fresh application.
        final Field instance = PreferencesHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static BillingActivity start() {
        final Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("dordelin.alldict.com.base");
        // Checks that the manifest makes BillingActivity the launcher entry of the package.
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume to visible. The stub client
        // answers every call before returning, so billing replies requested in those steps have
        // already arrived.
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    private static boolean purchased() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("purchased", false);
    }

    private static void assertPaid(final BillingActivity activity, final int message) {
        assertTrue(purchased());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // Gives the most recently shown dialog, or null when none was shown.
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        final TextView ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getColor(R.color.dialog_button), ok.getCurrentTextColor());
        ok.performClick();
        // AlertDialog delivers button clicks through a main-looper message, so idling is what runs
        // the OK handler before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal exactly these two, so any extra flag fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    @Test
    public void opensUnpaid() {
        final BillingActivity activity = start();
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(toolbar.getLogo());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(0xFF0D47A1, activity.getWindow().getStatusBarColor());
        assertEquals(0xFF1565C0, activity.getWindow().getNavigationBarColor());
        // No dialog may appear while the store holds no purchase and paid is false.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(purchased());
    }

    @Test
    public void restores() {
        // A PURCHASED entry for the product exists before launch, so a purchase query on the stub
        // returns it and the restored message is expected.
        BillingClient.owned.add(new Purchase(PRODUCT, Purchase.PurchaseState.PURCHASED));
        assertPaid(start(), R.string.restored);
    }

    @Test
    public void buys() {
        // With paid set, the next launchBillingFlow adds a PURCHASED purchase to owned, reports it
        // and clears the flag.
        BillingClient.paid = true;
        assertPaid(start(), R.string.purchased);
        // owned was empty after reset, so index 0 is the purchase the flow created. It is marked
        // acknowledged only when acknowledgePurchase gets its token.
        assertTrue(BillingClient.owned.get(0).isAcknowledged());
    }

    @Test
    public void upFinishes() {
        final BillingActivity activity = start();
        // Selecting android.R.id.home acts as a tap on the toolbar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherOrPendingPurchaseGoesOnToBuy() throws Exception {
        // Covers a purchased different product and a pending purchase of this one. In both cases
        // the buy flow is expected.
        for (final Purchase owned : new Purchase[] {new Purchase("other", Purchase.PurchaseState.PURCHASED), new Purchase(PRODUCT, Purchase.PurchaseState.PENDING)}) {
            // @Before runs once per test method, so each case clears the stub's owned list and
            // paid flag by hand.
            reset();
            BillingClient.owned.add(owned);
            BillingClient.paid = true;
            assertPaid(start(), R.string.purchased);
        }
    }
}
