/*
 * Robolectric tests of the main menu screen against the test backend and database. They cover
 * credit following the database, the order list built from backend orders and saved usernames,
 * placeholder rows, taps on orders, the free-likes menu entry, maintenance mode and pressing back
 * twice to exit. Rows are read by creating and binding a fresh holder from the list's adapter, so
 * results do not depend on which rows the RecyclerView has laid out.
 */
package com.evtera.sifresiztakipci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtera.sifresiztakipci.Code_Classes.Globals;
import com.nightonke.boommenu.BoomButtons.BoomButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends AppTestBase {

    private RecyclerView orderList() {
        return activity.findViewById(R.id.last_order_list);
    }

    /** The texts (status, url, message) that the order list shows in a row. */
    private String[] row(int position) {
        RecyclerView list = orderList();
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return new String[]{text(holder.itemView, R.id.order_status), text(holder.itemView, R.id.order_url),
                text(holder.itemView, R.id.order_message)};
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void chooseMenuEntry(int index) {
        // Assumes the latest dialog holds the menu buttons as children of the content view's first
        // child; index counts from 0, and the assertion fails early if the layout differs.
        ViewGroup entries = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        entries = (ViewGroup) entries.getChildAt(0);
        assertTrue(entries.getChildAt(index) instanceof BoomButton);
        entries.getChildAt(index).performClick();
    }

    @Test
    public void creditFollowsTheDatabaseUntilTheScreenIsDestroyed() {
        // Seeded before start, so the first database read already sees 120.
        ref("users/" + deviceId + "/coin").setValue(120);
        start();
        TextView credit = activity.findViewById(R.id.user_credit);
        // The credit text carries a trailing space, and the view must be visible, not just filled
        // in.
        idleUntil(() -> credit.getText().toString().equals("120 ") && credit.getVisibility() == View.VISIBLE);
        assertEquals(120, Globals.userCredit);

        // After destroy, the value 90 is written and the text must stay "120 ", which shows the
        // database listener was removed.
        controller.pause().stop().destroy();
        // Set to null so stopBackend does not destroy the activity again.
        controller = null;
        ref("users/" + deviceId + "/coin").setValue(90);
        idleFor(1000);
        assertEquals("120 ", credit.getText().toString());
    }

    @Test
    public void orderListShowsBackendOrdersThenSavedUsernames() {
        backend.addOrder(deviceId, "first", "ok");
        backend.addOrder(deviceId, "second", "error");
        // Only this device's orders count: two from the backend plus one saved username make 3
        // rows.
        backend.addOrder("another-device", "third", "ok");
        // commit writes the value synchronously, so it is in place before the activity reads it.
        preferences().edit().putString(Globals.savedOrdersKey, "saved").commit();
        start();
        idleUntil(() -> orderList().getAdapter().getItemCount() == 3);
        String[] first = row(0);
        assertEquals("\uD83D\uDC51", first[0]);
        // The url column is the username appended to a fixed profile address.
        assertEquals("https://www.instagram.com/first", first[1]);
        assertEquals(activity.getString(R.string.success_post), first[2]);
        assertEquals("\u274C", row(1)[0]);
        assertEquals(activity.getString(R.string.error_post), row(1)[2]);
        // Saved usernames come after the backend orders and show the waiting status and message.
        String[] saved = row(2);
        assertEquals("\uD83D\uDD58", saved[0]);
        assertEquals("https://www.instagram.com/saved", saved[1]);
        assertEquals(activity.getString(R.string.waiting_post), saved[2]);

        // Measured after the first load; a new queue would start its own dispatcher threads and
        // raise this count.
        long threads = volleyThreads();
        idleFor(30000); // the refresh every 30 seconds reuses the request queue
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void emptyOrderListShowsTwoPlaceholders() {
        start();
        // With no orders and no saved usernames, exactly two placeholder rows appear, using
        // empty_orders entries 0 and 1 in that order.
        idleUntil(() -> orderList().getAdapter().getItemCount() == 2);
        String[] texts = activity.getResources().getStringArray(R.array.empty_orders);
        assertEquals(texts[0], row(0)[1]);
        assertEquals(texts[1], row(1)[1]);
    }

    @Test
    public void tappingAnOrderOpensInstagramOrElseTheStore() {
        backend.addOrder(deviceId, "first", "ok");
        start();
        idleUntil(() -> orderList().getAdapter().getItemCount() == 1);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // only the intents registered below can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android"));
        // At first only the store intent resolves, so the first tap must fall back to the store
        // page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        RecyclerView.ViewHolder holder = orderList().getAdapter().createViewHolder(orderList(), 0);
        orderList().getAdapter().bindViewHolder(holder, 0);

        holder.itemView.performClick();
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent page = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.instagram.com/first"))
                .setPackage("com.instagram.android");
        // Once the in-app intent resolves too, the second tap opens the profile in that package
        // instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        holder.itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", opened.getPackage());
        assertEquals(page.getData(), opened.getData());
    }

    @Test
    public void freeLikesOpenThePromotedAppOrElseItsStorePage() {
        start();
        // bmb opens the menu dialog, and entry 2 is the free-likes choice.
        activity.findViewById(R.id.bmb).performClick();
        chooseMenuEntry(2);
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Installing the promoted package and giving it a launcher activity makes its launch
        // intent resolve, so the second choice opens that app rather than the store page.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = Globals.promotedPackage;
        shadowOf(activity.getPackageManager()).installPackage(instagram);
        ComponentName main = new ComponentName(Globals.promotedPackage, "MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        activity.findViewById(R.id.bmb).performClick();
        chooseMenuEntry(2);
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void maintenanceModeFinishesTheScreenWithTheMessage() {
        // Seeded before start, so the screen finishes as soon as the flag is read.
        ref("config/maintenance_mode").setValue(true);
        start();
        idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.system_repair), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnceShowsTheToastAndTwiceWithinTwoSecondsLeaves() {
        start();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.tap_exit), ShadowToast.getTextOfLatestToast());
        // The first back press only warns and keeps the screen.
        assertFalse(activity.isFinishing());

        SecurityManager previous = System.getSecurityManager();
        // This security manager allows everything except exit, turning a System.exit call into a
        // SecurityException the test can catch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            // A second press within two seconds must finish the activity and then exit.
            activity.onBackPressed();
            fail("the app did not leave");
        } catch (SecurityException exit) {
            assertTrue(activity.isFinishing());
        } finally {
            // Restored in finally, so later tests run with the usual exit handling.
            System.setSecurityManager(previous);
        }
    }
}
