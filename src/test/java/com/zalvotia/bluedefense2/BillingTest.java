/*
 * Starts the activity under Robolectric and records what BillingHelper reports to its two
 * listeners: every verification result and every list of sku details. a_2.HELD seeds the purchases
 * the billing client a_2 answers with. It is cleared after each test so purchases do not carry
 * over between tests.
 */
package com.zalvotia.bluedefense2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	private static final String PREMIUM = "zalvotia.bd2w.premium_content";
	private final List<Boolean> verified = new ArrayList<>();
	private final List<List> skuDetails = new ArrayList<>();

	private Defender2NativeActivity start() {
		// Listeners are set before setup because onCreate connects billing. The checks that follow
		// start() expect the client's posted answers to have run during setup, without any extra
		// idling.
		BillingHelper.getInstance().setListeners(verified::add, skuDetails::add);
		return Robolectric.buildActivity(Defender2NativeActivity.class).setup().get();
	}

	@After
	public void forgetPurchases() {
		a_2.HELD.clear();
	}

	@Test
	public void buyingLaunchesTheFlowAndTheCancelLeavesItUnpaid() {
		NDKHelper helper = new NDKHelper(start());
		// One false: nothing is held, so the start-up check verifies no purchase.
		assertEquals(Arrays.asList(false), verified);
		assertEquals(PREMIUM, ((SkuDetails) skuDetails.get(0).get(0)).getSku());

		assertTrue(helper.launchPurchaseFlow());
		shadowOf(Looper.getMainLooper()).idle();
		// The cancelled flow posts a second report, and idling the main looper delivers it as
		// false.
		assertEquals(Arrays.asList(false, false), verified);
	}

	@Test
	public void withoutSkuDetailsThePurchaseFlowFailsWithAToast() {
		Defender2NativeActivity activity = start();
		// StartTest shows that disconnect replaces the shared instance. The launch below is
		// expected to fail and show a toast.
		BillingHelper.getInstance().disconnect();

		assertFalse(new NDKHelper(activity).launchPurchaseFlow());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.purchase_flow_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOwnedPremiumPurchaseIsVerifiedAndAcknowledged() {
		Purchase premium = new Purchase(PREMIUM, 1, "premium-token", false);
		Purchase other = new Purchase("zalvotia.bd2w.other", 1, "other-token", false);
		a_2.HELD.addAll(Arrays.asList(premium, other));

		start();
		// Two reports, true then false. Only the premium purchase is acknowledged, by matching its
		// token.
		assertEquals(Arrays.asList(true, false), verified);
		assertTrue(premium.f());
		assertFalse(other.f());
	}
}
