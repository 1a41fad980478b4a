/*
 * Robolectric tests of earning credit: the rewarded video, the survey, and the gift offer for a
 * store review. chooseReward opens the reward bottom sheet under its "rewardDialog" tag and taps
 * one of its buttons. waitForAlert waits for the newest AlertDialog with a given title. Expected
 * credit totals are sums of RewardItem.AMOUNT and PollFish.REWARD added to any seeded coin.
 */
package com.evtera.sifresiztakipci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import androidx.fragment.app.DialogFragment;

import com.evtera.sifresiztakipci.Code_Classes.Globals;
import com.google.android.gms.ads.reward.RewardItem;
import com.pollfish.main.PollFish;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RewardTest extends AppTestBase {

    private void chooseReward(int button) {
        activity.findViewById(R.id.reward_coin).performClick();
        // Lets the fragment transaction run, so the sheet and its view exist before the lookup.
        idleFor(100);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rewardDialog")).getView()
                .findViewById(button).performClick();
    }

    private AlertDialog waitForAlert(int title) {
        String text = activity.getString(title);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void videoWithATokenAddsTheAdsReward() {
        // A token under the user node is present here; the next test leaves it out and gets the
        // error dialog.
        ref("users/" + deviceId + "/token").setValue("token");
        ref("users/" + deviceId + "/coin").setValue(10);
        start();
        idleFor(2000);
        chooseReward(R.id.watch_video);
        // Once the video closes, the app shows the waiting survey too.
        idleUntil(() -> Integer.valueOf(10 + RewardItem.AMOUNT + PollFish.REWARD).equals(coin()));
        assertTrue(ShadowToast.showedToast(RewardItem.AMOUNT + " " + activity.getString(R.string.earned_credit)));
    }

    @Test
    public void videoWithoutATokenShowsTheErrorDialog() {
        start();
        idleFor(2000);
        chooseReward(R.id.watch_video);
        AlertDialog error = waitForAlert(R.string.opps);
        assertEquals(activity.getString(R.string.error_token_description), shadowOf(error).getMessage().toString());
        idleFor(2000);
        // Two more seconds of app time confirm that no coin node appears after the error.
        assertNull(coin());
    }

    @Test
    public void surveyAddsItsReward() {
        start();
        idleFor(2000);
        chooseReward(R.id.take_survey);
        idleUntil(() -> Integer.valueOf(PollFish.REWARD).equals(coin()));
        assertTrue(ShadowToast.showedToast(PollFish.REWARD + " " + activity.getString(R.string.earned_credit)));
    }

    /** Starts with rewarded_promotion false, comes back to the screen and answers yes to the gift credit offer. */
    private void acceptGiftOffer() {
        ref("users/" + deviceId + "/rewarded_promotion").setValue(false);
        start();
        // Waits for false to reach Globals.rewardedPromotion before leaving and returning to the
        // screen.
        idleUntil(() -> Boolean.FALSE.equals(Globals.rewardedPromotion));
        controller.pause().stop().restart().resume();
        // 3.1 seconds of app time pass after the return before the offer alert is looked for.
        idleFor(3100);
        waitForAlert(R.string.gift_credit_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void giftOfferWithThePlayStoreAddsTenCredits() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing the store package makes Utils.isPlayStoreInstalled return true.
        shadowOf(context().getPackageManager()).installPackage(store);
        acceptGiftOffer();
        idleUntil(() -> Integer.valueOf(10).equals(coin()));
        // Besides the 10 credits, rewarded_promotion is set to true in the database.
        assertEquals(true, read("users/" + deviceId + "/rewarded_promotion"));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void giftOfferWithoutThePlayStoreOffersToInstallIt() {
        acceptGiftOffer();
        // Without the store, an alert titled app_name appears, and its positive button opens the
        // store's web page; no credit is given.
        waitForAlert(R.string.app_name).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(coin());
    }
}
