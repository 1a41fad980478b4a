/*
 * Robolectric tests of buying credit packages. Choosing a package stores the pending link and
 * message and opens the link. A stored purchase is credited only once the backend reports it paid;
 * then both keys are cleared and the stored message is shown.
 */
package com.evtera.sifresiztakipci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evtera.sifresiztakipci.All_Activities.Packages_A;
import com.evtera.sifresiztakipci.Code_Classes.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PackagesTest extends AppTestBase {

    @Test
    public void choosingAPackageSavesThePendingPurchaseAndOpensItsLink() {
        start();
        // credit_purchase starts Packages_A, and the fired intent is reused to build that
        // activity.
        activity.findViewById(R.id.credit_purchase).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Packages_A.class.getName(), opened.getComponent().getClassName());

        ActivityController<Packages_A> packages = Robolectric.buildActivity(Packages_A.class, opened).setup();
        ListView list = packages.get().findViewById(R.id.package_list);
        // Position 1 of credit_packages is 250 credits, so the link ends with credit=250.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        String link = preferences().getString(Globals.pendingLinkKey, "");
        assertEquals(Globals.paymentUrl + "?deviceID=" + deviceId + "&credit=250", link);
        assertEquals(activity.getString(R.string.purchase_success, "250"), preferences().getString(Globals.pendingMessageKey, ""));
        assertEquals(link, shadowOf(packages.get()).getNextStartedActivity().getDataString());

        // The restart runs onRestart, which checks the link. The backend answers unpaid, so the
        // not-paid toast appears and no coin node is created.
        packages.pause().stop().restart().resume();
        idleUntil(() -> activity.getString(R.string.purchase_not_paid).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(coin());
    }

    @Test
    public void pendingPurchaseIsAddedAtStartOnlyOncePaid() {
        String link = Globals.paymentUrl + "?deviceID=" + deviceId + "&credit=100";
        preferences().edit().putString(Globals.pendingLinkKey, link).putString(Globals.pendingMessageKey, "paid").commit();
        start();
        int[] steps = {0};
        idleUntil(() -> ++steps[0] > 100); // a second at least, for the unpaid answer
        // The check at start found the purchase unpaid: there is no coin node and the link is
        // kept.
        assertNull(coin());
        assertEquals(link, preferences().getString(Globals.pendingLinkKey, ""));

        backend.setPaid(true);
        // Restarting the main screen checks again; now that it is paid, 100 credits reach the
        // database and both keys are removed.
        controller.pause().stop().restart().resume();
        idleUntil(() -> Integer.valueOf(100).equals(coin()));
        assertEquals("", preferences().getString(Globals.pendingLinkKey, ""));
        assertEquals("", preferences().getString(Globals.pendingMessageKey, ""));
        assertTrue(ShadowToast.showedToast("paid"));
    }
}
