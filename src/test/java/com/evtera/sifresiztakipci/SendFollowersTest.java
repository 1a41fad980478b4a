/*
 * Drives the follower-order flow of the main screen from click to stored order. Each test seeds a
 * coin balance, opens the order dialog, types a username, picks a count in the number picker and
 * presses send, then checks the alert text, the coins left and the orders written. The helpers are
 * called in a fixed order: startWithCoins first, then enterUsername, whose returned picker dialog
 * goes to send, then waitForAlert once a send has reached the server. Answers to the order check
 * come from the backend field's HTTP server, and connectivity is switched through the Robolectric
 * ConnectivityManager shadow.
 */
package com.evtera.sifresiztakipci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.evtera.sifresiztakipci.All_Activities.Main_Menu_A;
import com.evtera.sifresiztakipci.All_Activities.Not_Connection_A;
import com.evtera.sifresiztakipci.Code_Classes.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SendFollowersTest extends AppTestBase {

    /**
     * Seeds the balance before the app starts, then idles until Globals.userCredit holds it, so
     * later clicks are checked against this balance and not one still loading.
     */
    private void startWithCoins(int coins) {
        ref("users/" + deviceId + "/coin").setValue(coins);
        start();
        idleUntil(() -> Globals.userCredit == coins);
    }

    /** Opens the send dialog from the main screen and enters the username; returns the count picker's dialog. */
    private Dialog enterUsername(String username) {
        activity.findViewById(R.id.send_like).performClick();
        // Showing a dialog fragment is committed asynchronously, so the looper runs for 100 ms
        // before the fragment is looked up by its tag.
        idleFor(100);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cydeRioDialog");
        ((EditText) dialog.getView().findViewById(R.id.user_post_url)).setText(username);
        // This send_like is the dialog's own button, not the screen's; pressing it opens the count
        // picker, which is then the newest dialog.
        dialog.getView().findViewById(R.id.send_like).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void send(Dialog picker, int count) {
        ((NumberPicker) picker.findViewById(R.id.follower_count)).setValue(count);
        picker.findViewById(R.id.send_like).performClick();
    }

    private String waitForAlert() {
        // The alert comes only after the server request finishes, not within the click, so the
        // looper idles until an alert exists and is showing.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }

    @Test
    public void sendTakesTheCoinsWritesTheOrderAndSavesTheUsername() {
        startWithCoins(100);
        Dialog picker = enterUsername("@someone");
        NumberPicker count = picker.findViewById(R.id.follower_count);
        // The picker runs from Globals.minCount up to the balance, so with 100 coins its maximum
        // is 100.
        assertEquals(Globals.minCount, count.getMinValue());
        assertEquals(100, count.getMaxValue());
        send(picker, 20);
        assertTrue(waitForAlert().startsWith(activity.getString(R.string.send_success_likes)));
        // 100 coins minus the 20 followers chosen leaves 80, so each follower costs one coin.
        assertEquals(80, coin());
        Map<?, ?> orders = (Map<?, ?>) read("profile_username");
        // The order sits under a generated key, so the test takes the only child; in it the device
        // id maps to the username with its leading @ removed.
        Map<?, ?> order = (Map<?, ?>) orders.values().iterator().next();
        assertEquals("someone", order.get(deviceId));
        assertEquals(20, order.get("count"));
        assertEquals("someone", Main_Menu_A.preferences.getString(Globals.savedOrdersKey, ""));
    }

    @Test
    public void waitingOrderAtTheBackendGivesTheWaitDialogAndKeepsTheCoins() {
        // The backend holds a waiting order for this username from another device, so its /request
        // answers code 201.
        backend.addOrder("another-device", "someone", "wait");
        startWithCoins(100);
        send(enterUsername("someone"), 20);
        assertEquals(activity.getString(R.string.wait_order), waitForAlert());
        assertEquals(100, coin());
    }

    @Test
    public void unreachableServerIsRetriedOnOneQueueUntilTheDialogCloses() {
        startWithCoins(100);
        // Counts the Volley threads before the server goes down; failed sends must be retried on
        // the existing request queue, so the count must be unchanged afterwards.
        long threads = volleyThreads();
        backend.stop();
        send(enterUsername("someone"), 20);
        long end = SystemClock.uptimeMillis() + 10000;
        // Runs the looper until ten seconds of SystemClock time have passed, giving the retries
        // room to fire repeatedly.
        idleUntil(() -> SystemClock.uptimeMillis() > end);
        assertEquals(threads, volleyThreads());

        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cydeRioDialog")).dismiss();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        idleFor(5000); // a retry now would open the no-connection screen from the closed dialog
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void usernameAlreadySentGivesTheWaitDialog() {
        // Seeds an earlier order for the same username straight into the database while the
        // backend holds none, so /request would answer 200 and the refusal must come from the
        // app's check of profile_username.
        ref("profile_username/earlier").setValue(Map.of("another-device", "someone", "count", 10));
        startWithCoins(100);
        send(enterUsername("someone"), 20);
        assertEquals(activity.getString(R.string.wait_order), waitForAlert());
        assertEquals(100, coin());
        // Still one entry, the earlier order; the refused send added nothing.
        assertEquals(1, ((Map<?, ?>) read("profile_username")).size());
    }

    @Test
    public void tooFewCoinsOrNoUsernameGiveTheirToasts() {
        // 40 coins is below the 50 named in the required_credit message, so the click only shows
        // that toast and no dialog opens.
        startWithCoins(40);
        activity.findViewById(R.id.send_like).performClick();
        assertEquals(activity.getString(R.string.required_credit, "50"), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("cydeRioDialog"));

        ref("users/" + deviceId + "/coin").setValue(100);
        idleUntil(() -> Globals.userCredit == 100);
        // A username of only spaces is treated as none and gives the post_url_required toast; the
        // picker dialog returned here is not used.
        enterUsername("  ");
        assertEquals(activity.getString(R.string.post_url_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendWithoutConnectionOpensNotConnectionAndRetryReturns() {
        startWithCoins(100);
        Dialog picker = enterUsername("someone");
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored before the second retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(picker, 20);
        // With no active network the send starts Not_Connection_A and finishes the main screen
        // instead of calling the server.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Not_Connection_A.class.getName(), opened.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Not_Connection_A notConnection = Robolectric.buildActivity(Not_Connection_A.class, opened).setup().get();
        // The first retry, still offline, only shows the no_connection toast; once the network is
        // back, the second starts Main_Menu_A and finishes this screen.
        notConnection.findViewById(R.id.retry).performClick();
        assertEquals(notConnection.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        notConnection.findViewById(R.id.retry).performClick();
        assertEquals(Main_Menu_A.class.getName(),
                shadowOf(notConnection).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notConnection.isFinishing());
    }
}
