/*
 * Runs the app's main screen. It shows the user's credit from the Firebase node
 * users/<deviceId>/coin and lists post orders, which come from a POST to Globals.ordersUrl plus
 * any saved in SharedPreferences. From here the user can spend credit, buy packages, or earn
 * credit through a rewarded video, a Pollfish survey or a store review. Most state is static
 * (activity, res, usersRef, the order list, adapter and many boolean flags), so dialogs can call
 * startRewardedVideo, showSurvey, fetchOrders and addCredits without an instance. These methods
 * assume onCreate has already filled those fields. The lifecycle order is: onCreate wires views,
 * onStart loads the device id, the ad and any pending purchase and then fetches orders, and
 * onResume starts Pollfish.
 */
package com.evtera.sifresiztakipci.All_Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.orders.OrderAdapter;
import app.orders.OrderItem;
import app.cyderio.RewardDialog;
import app.cyderio.SendFollowersDialog;
import app.cyderio.SendMailDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evtera.sifresiztakipci.Code_Classes.Globals;
import com.evtera.sifresiztakipci.Code_Classes.ReviewHelper;
import com.evtera.sifresiztakipci.Code_Classes.Utils;
import com.evtera.sifresiztakipci.R;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.Util;
import com.pollfish.main.PollFish;
import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bu activity sifre olmadan takipci uygulamasinin ana ekranidir.
 * Kullanici bu ekranda Instagram postu icin begeni siparisi
 * verir, reklam izler ve kredi satin alir.
 */
public class Main_Menu_A extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Application context kept statically for toasts, resources and connectivity checks in the
     * static methods; it is set in onCreate, after the access check passes.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * One instance, made again by initRewardedAd on every onStart and destroyed in onDestroy; it
     * is static so tryShowRewardAd, loadRewardAd and the listener callbacks share it.
     */
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Set to true when the follower dialog is shown; while true, canShowRewardAd returns false.
     */
    public static boolean isFollowerDialogOpen = false;
    public static boolean isMailDialogOpen = false;

    /**
     * True while a requested rewarded video is on screen (set in onRewardedVideoAdOpened). Close,
     * failure and onDestroy clear it. It also keeps showPollfishIfPresent from showing a survey
     * over the video.
     */
    public static boolean isRewardPaused = false;

    /**
     * Guards loadRewardAd against a second loadAd call while one is in flight. It also keeps
     * loadRewardedVideo from attaching another token listener during that time.
     */
    public static boolean isRewardLoading = false;
    /**
     * Set while one of the confirm dialogs is up and cleared by their buttons; it blocks reward
     * ads meanwhile.
     */
    public static boolean isDialogShowing = false;
    /**
     * Tracks the boom menu, from onBoomWillShow until onBoomDidHide.
     */
    public static boolean isMenuOpen = false;
    /**
     * True from onStart until onDestroy; canShowRewardAd needs it.
     */
    public static boolean isActivityActive = false;
    public static boolean isRewardDisabled = false;

    /**
     * True only after the user asks for a video through startRewardedVideo. The background load
     * started in onStart leaves it false, so a loaded ad is kept and not shown.
     */
    public static boolean isRewardRequested = false;

    /**
     * Set by showSurvey; showPollfishIfPresent only shows a survey while this is true.
     */
    public static boolean isPollfishRequested = false;
    /**
     * Time in ms of the last back press, used for the double-press exit; it is 0 before the first
     * press.
     */
    private long backPressed;
    /**
     * Background animation of the main layout, started in onResume and stopped in onPause.
     */
    private AnimationDrawable anim;

    /**
     * Reference to the "users" node. Every listener on a child of it is removed before being
     * replaced, so at most one of each kind stays attached.
     */
    private static DatabaseReference usersRef;
    private static ValueEventListener addCoinListener;
    /**
     * Per-instance live listener that keeps Globals.userCredit and the credit label in step with
     * the database.
     */
    private ValueEventListener userCoinListener;
    /**
     * One-shot listener that checks the user's token before a reward ad is loaded; it removes
     * itself after its first callback.
     */
    private static ValueEventListener tokenListener;
    /**
     * Points at config/maintenance_mode.
     */
    private static DatabaseReference maintenanceRef;
    private ValueEventListener maintenanceListener;

    /**
     * The current activity, kept statically so static methods can start activities and build
     * dialogs on it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity activity;
    @SuppressLint("StaticFieldLeak")
    private static TextView creditText;
    @SuppressLint("StaticFieldLeak")
    private static ProgressBar creditProgress;

    private static Resources res;

    /**
     * Opened in onStart; loadSavedOrders and the pending-purchase check read it.
     */
    public static SharedPreferences preferences;

    /**
     * Backing list of orderAdapter. It is made again in onCreate and cleared at the start of every
     * successful fetch.
     */
    private static ArrayList<OrderItem> orderArrayList;
    private static OrderAdapter orderAdapter;

    /**
     * Kept statically so the static dismissRewardDialog can find the reward dialog by tag.
     */
    private static FragmentManager fragmentManager;

    /**
     * Used by isPackageInstalled to decide between launching the promoted app and opening its
     * store page.
     */
    private PackageManager pm;

    // Gereken kredi, Globals.highCreditCost bayragina gore 100 veya 50'dir.
    private void onCydeRioClicked(View referance) {

        // Globals.userCredit is filled by the coin listener. For example, with highCreditCost true
        // and a credit of 80, the check fails and the toast below asks for "100"; with the flag
        // false, 80 is enough.
        if (Globals.systemActive && Globals.userCredit >= (Globals.highCreditCost ? 100 : 50)) {

            DialogFragment followerDialog = new SendFollowersDialog();

            FragmentManager fm = getSupportFragmentManager();
            // Any earlier dialog with the same tag is removed first, so two copies never stack.
            Fragment fragmentTemp = fm.findFragmentByTag("cydeRioDialog");
            if (fragmentTemp != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragmentTemp);
                ft.commit();
            }
            followerDialog.show(getSupportFragmentManager(), "cydeRioDialog");
            // Keeps reward ads from opening over the follower dialog.
            isFollowerDialogOpen = true;

        } else {
            // When the system is active, the only way to reach here is too little credit;
            // otherwise the repair message is shown regardless of credit.
            if (Globals.systemActive) {
                Toasty.error(appContext, res.getString(R.string.required_credit, Globals.highCreditCost ? "100" : "50"), Toast.LENGTH_LONG).show();
            } else {
                Toasty.error(appContext, res.getString(R.string.system_repair), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onRewardCoinClicked(View referance) {
        // Reklamı aslında burada göstermiyorum.
        // Burada dialog gösteriyorum.
        showRewardDialog();
    }

    // Kredi paketleri ekranini acar.
    private void onCreditImageClicked(View referance) {
        openPackagesScreen();
    }

    // Kredi yukleme ekrani text'e basilinca da acilsin.
    private void onCreditTextClicked(View referance) {
        openPackagesScreen();
    }

    private void onCreditPurchaseClicked(View referance) {
        openPackagesScreen();
    }

    // Siparis edilen postu Instagram uygulamasinda acar; uygulama yoksa Play Store'a yonlendirir.
    private void openInstagramPage(String pageURL) {
        Uri uri = Uri.parse(pageURL);
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage restricts the intent to the Instagram app. If that app is missing,
        // startActivity throws ActivityNotFoundException and the store page is opened instead.
        instagramIntent.setPackage("com.instagram.android");

        try {
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException e2) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
        }
    }

    public static boolean canShowRewardAd() {
        // Any single condition blocks the ad: a video already playing, the follower, mail or
        // confirm dialog or the boom menu open, the activity outside onStart..onDestroy, rewards
        // disabled, Utils.canShowAd refusing, or the Pollfish panel open.
        return !isRewardPaused && !isFollowerDialogOpen &&
                !isMailDialogOpen &&
                !isDialogShowing &&
                !isMenuOpen &&
                isActivityActive &&
                !isRewardDisabled &&
                Utils.canShowAd() &&
                !PollFish.isPollfishPanelOpen();
    }

    private void showGiftCreditDialog() {
        j.a.a_2.j_2 dialog = new j.a.a_2.j_2(Main_Menu_A.activity);
        dialog.R(j.a.a_2.p.DIALOGUE);
        dialog.F(false);
        dialog.S(res.getString(R.string.gift_credit_title));
        dialog.I(res.getString(R.string.gift_credit_description));
        dialog.P(res.getString(R.string.yes));
        dialog.O(R.color.negative);
        dialog.Q(Typeface.DEFAULT_BOLD);
        // The confirm lambda forwards to onGiftDialogConfirm. The other lambda only clears
        // isDialogShowing, which onStart set before scheduling this dialog.
        dialog.N((v, materialDialog) -> this.onGiftDialogConfirm(v, materialDialog));
        dialog.K(res.getString(R.string.no));
        dialog.J(R.color.positive);
        dialog.M((v, materialDialog) -> {
            // Clears the flag onStart set, so reward ads can show again.
            isDialogShowing = false;
            if (materialDialog != null) {
                materialDialog.dismiss();
            }
        });
        dialog.G(this.getWindow().getDecorView());
        dialog.a();
        dialog.T();
    }

    private void onGiftDialogConfirm(View view, Dialog materialDialog) {
        if (materialDialog != null) {
            materialDialog.dismiss();
        }

        // With a Play Store present, the review flow runs and its callbacks clear isDialogShowing.
        // Otherwise the install dialog follows 100 ms later, and isDialogShowing stays set until
        // one of its buttons clears it.
        if (Utils.isPlayStoreInstalled(appContext)) {
            requestCommentReward();
        } else {
            scheduleInstallDialog();
        }
    }

    private void showInstallPlayStoreDialog() {
        j.a.a_2.j_2 dialog = new j.a.a_2.j_2(activity);
        dialog.R(j.a.a_2.p.DIALOGUE);
        dialog.F(false);
        dialog.S(Globals.appTitle);
        dialog.I(res.getString(R.string.required_play_store_install));
        dialog.P(res.getString(R.string.install));
        dialog.O(R.color.negative);
        dialog.Q(Typeface.DEFAULT_BOLD);
        dialog.N((v, materialDialog) -> this.onInstallConfirmed(v, materialDialog));
        dialog.K(res.getString(R.string.not_install));
        dialog.J(R.color.positive);
        dialog.M((v, materialDialog) -> {
            if (materialDialog != null) {
                materialDialog.dismiss();
            }
            Main_Menu_A.isDialogShowing = false;
        });
        dialog.G(this.getWindow().getDecorView());
        dialog.a();
        dialog.T();
    }

    private void onInstallConfirmed(View view, Dialog materialDialog) {
        if (materialDialog != null) {
            materialDialog.dismiss();
        }
        // Cleared before leaving for the store so reward ads aren't left blocked.
        isDialogShowing = false;
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + appContext.getPackageName())));
    }

    /**
     * Closing the panel drops the survey request and initialises Pollfish again so a new survey
     * can be fetched.
     */
    private void onPollfishClosed() {
        isPollfishRequested = false;
        this.initPollfish();
    }

    // Kullanicinin token'i gecerliyse odullu reklami yukler/gosterir, degilse hata dialogu acar.
    private static void loadRewardedVideo(boolean isLoading) {
        // With no connection, control passes to Not_Connection_A with this class as the return
        // target and this activity finishes, so nothing below runs.
        if (!Utils.isConnected(appContext)) {
            Not_Connection_A.setReturnClass(Main_Menu_A.class);
            activity.startActivity(new Intent(activity, Not_Connection_A.class));
            activity.overridePendingTransition(0, 0);
            activity.finish();
            return;
        }

        // While an ad load is in flight, no new token lookup is made; only the toast below can
        // appear.
        if (!isRewardLoading) {
            // The previous listener is removed first, so two token checks never run at once.
            Utils.removeListener(usersRef.child(Globals.deviceId), tokenListener);
            tokenListener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    boolean isTokenValid = false;
                    // The token counts as valid only if it exists and its text is neither empty
                    // nor the literal "null". A stored string "null" is therefore treated like a
                    // missing token.
                    if (dataSnapshot.exists() && dataSnapshot.child("token").exists()) {
                        Object token = dataSnapshot.child("token").getValue();
                        if (token != null) {
                            String tokenStr = token.toString();
                            if (!tokenStr.equals("") && !tokenStr.equals("null")) {
                                isTokenValid = true;
                            }
                        }
                    }

                    if (isTokenValid) {
                        // tryShowRewardAd either shows an ad that is already loaded or starts a
                        // load, after which onRewardedVideoAdLoaded decides.
                        Main_Menu_A.tryShowRewardAd();
                    } else {
                        // The error dialog appears only for a user request (isLoading true); the
                        // background check from onStart fails silently.
                        showTokenErrorDialog(isLoading);
                    }
                    // Removes itself after the first snapshot, so the check runs once per call.
                    usersRef.child(Globals.deviceId).removeEventListener(tokenListener);
                }
            };
            usersRef.child(Globals.deviceId).addValueEventListener(tokenListener);
        }

        // The wait toast is shown only when the user asked for the video.
        if (isLoading) {
            Toasty.info(appContext, res.getString(R.string.reward_vide_wait_loading), Toast.LENGTH_SHORT).show();
        }

    }

    public static void fetchOrders() {
        if (Utils.isConnected(appContext)) {
            // Request body is {"deviceID": <id>}; put on a fresh JSONObject with a string key does
            // not throw in practice, so the catch stays empty.
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("deviceID", Globals.deviceId);
            } catch (Exception ignored) { }

            Request<JSONObject> fetch = new JsonObjectRequest(Request.Method.POST, Globals.ordersUrl, jsonData,
                    response -> {
                        try {
                            // The list is cleared first, so each response replaces all rows;
                            // loadSavedOrders then appends the locally saved ones.
                            orderArrayList.clear();
                            JSONObject jodata = new JSONObject(String.valueOf(response));
                            JSONArray ordersArray = jodata.getJSONArray("orders");

                            for (int i = 0; i < ordersArray.length(); i++) {
                                JSONObject order = ordersArray.getJSONObject(i);
                                String orderStatus = order.getString("status");
                                // The server's postURL is a path appended to the Instagram base
                                // address; status is expected to be "wait", "ok" or "error".
                                String targetURL = "https://www.instagram.com/" + order.getString("postURL");

                                orderArrayList.add(createOrderItem(targetURL, orderStatus));
                            }

                            orderAdapter.notifyDataSetChanged();
                            // loadSavedOrders also notifies the adapter and schedules the next
                            // fetch in 30 s. The refresh is therefore scheduled only after a
                            // response that parsed fully.
                            loadSavedOrders();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.hideLoading();
                    },
                    error -> {
                        Utils.hideLoading();
                        // After an error, a retry runs in 3 s only while the list is still empty;
                        // once rows exist, an error does not schedule another fetch.
                        if (orderArrayList.size() == 0) {
                            Utils.runDelayed(Main_Menu_A::fetchOrders, 3000);
                        }
                    });

            RequestQueue requestQueue = Utils.getRequestQueue(appContext);
            // Timeout of 30 000 ms per attempt, with Volley's default retry count and backoff
            // multiplier.
            fetch.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.getCache().clear();
            requestQueue.add(fetch);
        } else {
            // Same offline handoff as in loadRewardedVideo: show the no-connection screen and
            // finish.
            Not_Connection_A.setReturnClass(Main_Menu_A.class);
            activity.startActivity(new Intent(activity, Not_Connection_A.class));
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }

    /**
     * Called once per banner slot (adView and adView2) with a plain ad request.
     */
    private void loadBannerAd(int adViewId) {
        AdView mAdView = findViewById(adViewId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void setupUserData() {
        // loadDeviceId fills Globals.deviceId. Without an id, neither the coin listener nor the
        // maintenance listener is attached.
        Utils.loadDeviceId(this);
        if (Globals.deviceId != null && !Globals.deviceId.equals("")) {
            Utils.removeListener(usersRef.child(Globals.deviceId), userCoinListener);
            userCoinListener = new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing node or coin child shows 0; a present value is parsed as an int
                    // from its text.
                    int coinResult = 0;
                    if (dataSnapshot.exists() && dataSnapshot.child("coin").exists()) {
                        Object coin = dataSnapshot.child("coin").getValue();
                        if (coin != null) {
                            coinResult = Integer.parseInt(coin.toString());
                        }
                    }
                    // Updates the shared balance that onCydeRioClicked checks, then swaps the
                    // spinner for the label.
                    Globals.userCredit = coinResult;
                    creditText.setText(coinResult + " ");
                    creditProgress.setVisibility(View.GONE);
                    creditText.setVisibility(View.VISIBLE);
                }
            };
            // The listener is attached 1.5 s later through attachCoinListener, not at once.
            Utils.runDelayed(() -> this.attachCoinListener(), 1500);
            // The maintenance listener is set up only when maintenance isn't already known to be
            // on; a null value counts as off.
            if (Globals.maintenanceMode == null || !Globals.maintenanceMode) {
                Utils.removeListener(maintenanceRef, maintenanceListener);
                maintenanceListener = new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Object isMaintenance = dataSnapshot.getValue();
                            if (isMaintenance != null) {
                                // Boolean.parseBoolean yields true only for the text "true" in any
                                // case; any other value turns maintenance off.
                                Globals.maintenanceMode = Boolean.parseBoolean(isMaintenance.toString());
                            }
                            // Utils.checkMaintenance runs on every change of the node, not only
                            // when the value flips.
                            Utils.checkMaintenance(activity);
                        }
                    }
                };
                // Attached 3 s later through attachMaintenanceListener.
                Utils.runDelayed(() -> this.attachMaintenanceListener(), 3000);
            }
        }
    }

    public static void showSurvey() {
        // Static entry for the survey option. It shows a loading view, switches the request from
        // video to Pollfish, closes the reward dialog and shows a survey if one is present. If
        // none is present yet, pollfishReceivedSurveyListener calls showPollfishIfPresent once one
        // arrives.
        Utils.showLoading(activity, false, true);
        isPollfishRequested = true;
        isRewardRequested = false;
        dismissRewardDialog();
        showPollfishIfPresent();
    }

    // Cihazda kayitli, henuz sonuclanmamis siparisleri listeye ekler.
    private static void loadSavedOrders() {
        // Saved orders are one comma-separated string of post paths. For example, "a,b" adds two
        // rows with status "wait", pointing at the Instagram base address plus "a" and "b".
        String previousOrdersStr = preferences.getString(Globals.savedOrdersKey, "");
        if (!Objects.equals(previousOrdersStr, "")) {
            Objects.requireNonNull(previousOrdersStr);
            List<String> previousOrders = Arrays.asList(previousOrdersStr.split(","));
            ArrayList<String> data = new ArrayList(previousOrders);

            for (int i = 0; i < data.size(); i++) {
                String orderURL = "https://www.instagram.com/" + data.get(i);
                orderArrayList.add(createOrderItem(orderURL, "wait"));
            }
        }

        // With nothing from the server or the preferences, two placeholder rows made with
        // OrderItem's other constructors are added, so the list is never empty.
        if (orderArrayList.size() == 0) {
            orderArrayList.add(new OrderItem(true, 0));
            orderArrayList.add(new OrderItem(true));
        }
        orderAdapter.notifyDataSetChanged();
        // Because this method runs after every successful fetch, it keeps a 30-second polling loop
        // going.
        scheduleOrderRefresh();
    }

    private static void scheduleOrderRefresh() {
        Utils.runDelayed(Main_Menu_A::fetchOrders, 30000);
    }

    private static void tryShowRewardAd() {
        // When no ad is loaded, a load starts, and onRewardedVideoAdLoaded shows it if it is still
        // requested and allowed. When an ad is loaded but may not be shown, the loading flag is
        // just cleared.
        if (!rewardedVideoAd.isLoaded()) {
            loadRewardAd();
        } else {
            if (canShowRewardAd() && isRewardRequested) {
                rewardedVideoAd.show();
            } else {
                isRewardLoading = false;
            }
        }
    }

    private static OrderItem createOrderItem(String orderURL, String orderStatus) {
        String status = "";
        String message = "";

        // Any other status leaves both the icon and the message empty.
        switch (orderStatus) {
            case "wait":
                status = "\uD83D\uDD58";
                message = res.getString(R.string.waiting_post);
                break;
            case "ok":
                status = "\uD83D\uDC51";
                message = res.getString(R.string.success_post);
                break;
            case "error":
                status = "\u274C";
                message = res.getString(R.string.error_post);
                break;
        }

        return new OrderItem(status, orderURL, message);
    }

    public static void startRewardedVideo() {
        // Entry for the video option, the mirror of showSurvey: it clears the survey request,
        // marks a video as wanted and checks the token with user feedback on.
        isPollfishRequested = false;
        isRewardRequested = true;
        dismissRewardDialog();
        loadRewardedVideo(true);
    }

    private void requestCommentReward() {
        // On success, the promotion is recorded both in Globals and at
        // users/<id>/rewarded_promotion, so onStart won't offer the gift dialog again, and 10
        // credits are added. Either outcome clears isDialogShowing.
        ReviewHelper.requestReview(this, new ReviewHelper.Callback() {
            @Override
            public void onSuccess() {
                Globals.rewardedPromotion = true;
                usersRef.child(Globals.deviceId).child("rewarded_promotion").setValue(true);
                addCredits(10);
                isDialogShowing = false;
                Toasty.success(appContext, res.getString(R.string.success_comment) + " \uD83D\uDE09", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                isDialogShowing = false;
            }
        });
    }

    private void openInstagramApp() {
        Intent launchIntent;
        if (isPackageInstalled(Globals.promotedPackage, pm)) {
            // The package's launch intent is copied into a new Intent when it is installed;
            // otherwise its store page opens.
            launchIntent = new Intent(getPackageManager().getLaunchIntentForPackage(Globals.promotedPackage));
        } else {
            launchIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + Globals.promotedPackage));
        }
        startActivity(launchIntent);
    }

    private void initRewardedAd() {
        // Created again on each onStart, with this activity as the listener for all callbacks
        // below.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    private void scheduleInstallDialog() {
        // Posted with a 100 ms delay instead of being shown directly from the previous dialog's
        // callback.
        Utils.runDelayed(() -> showInstallPlayStoreDialog(), 100);
    }

    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed,
            // which maps to false.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openPackagesScreen() {
        startActivity(new Intent(this, Packages_A.class));
        overridePendingTransition(0, 0);
    }

    private void showRewardDialog() {
        DialogFragment dialog = new RewardDialog();
        // Removes any reward dialog still attached before showing a new one under the same tag.
        dismissRewardDialog();
        dialog.show(fragmentManager, "rewardDialog");
    }

    private static void dismissRewardDialog() {
        // Static, so startRewardedVideo and showSurvey can close the dialog they were started
        // from.
        Fragment fragmentTemp = fragmentManager.findFragmentByTag("rewardDialog");
        if (fragmentTemp != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragmentTemp);
            transaction.commit();
        }
    }

    private static void loadRewardAd() {
        // No-op while a load is in flight; onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailedToLoad clears the flag.
        if (!isRewardLoading) {
            isRewardLoading = true;
            rewardedVideoAd.loadAd(res.getString(R.string.admob_reward_id), new AdRequest.Builder().build());
        }
    }

    private void showSendMailDialog() {
        DialogFragment mailDialog = new SendMailDialog();
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragmentTemp = fm.findFragmentByTag("sendMailDialog");
        if (fragmentTemp != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragmentTemp);
            ft.commit();
        }
        mailDialog.show(getSupportFragmentManager(), "sendMailDialog");
        // Keeps reward ads from opening over the mail dialog.
        isMailDialogOpen = true;
    }

    private void attachCoinListener() {
        // Attaches the listener built in setupUserData; it runs 1.5 s after setup.
        usersRef.child(Globals.deviceId).addValueEventListener(userCoinListener);
    }

    // Poll fish hesabı
    private void initPollfish() {
        // Survey completion credits the survey's reward value. A received survey is shown only if
        // one was requested. Closing the panel, or having no survey available, both call
        // initPollfish again.
        PollFish.initWith(this, new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY")
                .releaseMode(true)
                .rewardMode(true)
                .pollfishCompletedSurveyListener(surveyInfo -> {
                    isPollfishRequested = false;

                    // The credit comes from the survey's own reward value, not from a fixed
                    // amount.
                    int coins = surveyInfo.getRewardValue();
                    addCredits(coins);
                    Toasty.success(appContext, coins + " " + res.getString(R.string.earned_credit), Toast.LENGTH_LONG).show();

                }).pollfishReceivedSurveyListener(surveyInfo -> showPollfishIfPresent()).pollfishClosedListener(this::onPollfishClosed).pollfishSurveyNotAvailableListener(this::initPollfish).build());
    }
    // Poll fish hesabı bitti

    private static void showPollfishIfPresent() {
        // A survey is shown only when the user asked for one and Pollfish has one ready, after a 1
        // s delay. It is skipped if a reward video started in the meantime.
        if (isPollfishRequested && PollFish.isPollfishPresent()) {
            Utils.hideLoading();
            Utils.runDelayed(() -> {
                if (!isRewardPaused) {
                    PollFish.show();
                }
            }, 1000);
        }
    }

    private void attachMaintenanceListener() {
        maintenanceRef.addValueEventListener(maintenanceListener);
    }

    private static void showTokenErrorDialog(boolean isLoading) {
        // Only a user-initiated request gets this dialog; it sets isDialogShowing until OK is
        // pressed.
        if (isLoading) {
            isDialogShowing = true;
            j.a.a_2.j_2 dialog = new j.a.a_2.j_2(activity);
            dialog.R(j.a.a_2.p.DIALOGUE);
            dialog.S(res.getString(R.string.opps));
            dialog.I(res.getString(R.string.error_token_description));
            dialog.K(res.getString(R.string.ok));
            dialog.J(R.color.negative);
            dialog.L(Typeface.DEFAULT_BOLD);
            dialog.F(false);
            dialog.M((v, materialDialog) -> {
                if (materialDialog != null) {
                    materialDialog.dismiss();
                }
                isDialogShowing = false;
            });
            dialog.G(activity.getWindow().getDecorView());
            dialog.a();
            dialog.T();

        }
    }

    // Kullanicinin veritabanindaki kredisine verilen miktari ekler.
    @SuppressLint("SetTextI18n")
    public static void addCredits(int credits) {
        // Read-modify-write through a one-shot listener. It reads the current coin, writes coin
        // plus credits, then removes itself. For example, a coin of 40 with credits 10 writes 50.
        // If there is no coin child, credits alone are written.
        Utils.removeListener(usersRef.child(Globals.deviceId), addCoinListener);
        // The spinner stays until the write's callback; the live coin listener then updates the
        // label text.
        creditProgress.setVisibility(View.VISIBLE);
        creditText.setVisibility(View.GONE);
        addCoinListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int cr = credits;
                // The condition reduces to: the user node exists and has a coin child.
                if (dataSnapshot.exists() && (!dataSnapshot.exists() || dataSnapshot.child("coin").exists())) {
                    Object creditObject = dataSnapshot.child("coin").getValue();
                    cr = (creditObject == null) ? 0 : Integer.parseInt(creditObject.toString()) + credits;
                }
                usersRef.child(Globals.deviceId).child("coin").setValue(cr);
                usersRef.child(Globals.deviceId).removeEventListener(addCoinListener);

                creditProgress.setVisibility(View.GONE);
                creditText.setVisibility(View.VISIBLE);
            }
        };
        usersRef.child(Globals.deviceId).addValueEventListener(addCoinListener);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error toast appears only for a user request, not for the background preload.
        if (isRewardRequested) {
            Toasty.error(appContext, res.getString(R.string.reward_video_not_loading), Toast.LENGTH_LONG).show();
        }
        // All three flags are reset so the next request can start a fresh load.
        isRewardPaused = false;
        isRewardLoading = false;
        isRewardRequested = false;
        // A ready survey is shown instead of the failed video.
        if (PollFish.isPollfishPresent()) {
            PollFish.show();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        isRewardPaused = false;
        // The next ad is preloaded. With isRewardRequested now false, onRewardedVideoAdLoaded
        // keeps it instead of showing it.
        isRewardRequested = false;
        loadRewardAd();

        if (PollFish.isPollfishPresent()) {
            PollFish.show();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Only for a requested video: the pause flag blocks further reward ads and delayed
        // surveys, and the Pollfish panel is hidden while it plays.
        if (isRewardRequested) {
            isRewardPaused = true;
            PollFish.hide();
            Toasty.info(appContext, res.getString(R.string.reward_video_information), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Preloads the next ad as soon as this one finishes.
        loadRewardAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A background preload stays loaded for later; it is shown only when requested and
        // allowed.
        if (canShowRewardAd() && isRewardRequested) {
            rewardedVideoAd.show();
        }
        isRewardLoading = false;

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onRewarded(RewardItem rewardItem) {
        int reward = rewardItem.getAmount();
        // Credits the amount carried by the ad's reward item through the same read-modify-write as
        // surveys.
        addCredits(reward);
        Toasty.success(appContext, reward + " " + res.getString(R.string.earned_credit), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, presses at t and t+1500 close the app,
        // while a press at t+2500 shows the toast again and restarts the window.
        if ((backPressed + 2000) > System.currentTimeMillis()) {
            finishAndRemoveTask();
            // finishAndRemoveTask removes the task, and System.exit then ends the process, so
            // every static field is reset.
            System.exit(0);
        } else {
            Toasty.info(appContext, res.getString(R.string.tap_exit), Toast.LENGTH_LONG).show();
            backPressed = System.currentTimeMillis();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // If the access check fails, none of the static references below are set; onStart,
        // onResume and onDestroy check access again before using them.
        if (!Utils.checkAccess(this, false)) {
            return;
        }

        // These static references are what the static methods rely on. They point at the newest
        // instance.
        appContext = getApplicationContext();
        res = appContext.getResources();
        fragmentManager = getSupportFragmentManager();
        activity = this;

        loadBannerAd(R.id.adView);
        loadBannerAd(R.id.adView2);

        usersRef = FirebaseDatabase.getInstance().getReference().child("users");
        maintenanceRef = FirebaseDatabase.getInstance().getReference().child("config").child("maintenance_mode");

        creditProgress = findViewById(R.id.credit_progress);
        pm = appContext.getPackageManager();


        // setup boom menu
        BoomMenuButton bmb = findViewById(R.id.bmb);
        bmb.setNormalColor(appContext.getResources().getColor(R.color.colorAccent));
        bmb.setHighlightedColor(appContext.getResources().getColor(R.color.colorAccent));

        // Button order matters: index 0 buys credit, 1 sends mail and 2 opens the promoted app,
        // matching onClicked below.
        HamButton.Builder buyCreditButtonBuilder = new HamButton.Builder()
                .normalImageRes(R.drawable.ic_buy)
                .normalColor(Color.WHITE)
                .normalText(res.getString(R.string.buy_credit).toUpperCase())
                .normalTextColor(Color.BLACK)
                .subNormalTextColor(Color.BLACK)
                .buttonCornerRadius(Util.dp2px(10.0F))
                .imagePadding(new Rect(30, 0, 0, 0))
                .textGravity(Gravity.CENTER)
                .subNormalText(res.getString(R.string.buy_credit_description));
        bmb.addBuilder(buyCreditButtonBuilder);

        HamButton.Builder sendEmailButtonBuilder = new HamButton.Builder()
                .normalImageRes(R.drawable.ic_mail)
                .normalColor(Color.WHITE)
                .normalText(res.getString(R.string.send_email_to_us).toUpperCase())
                .normalTextColor(Color.BLACK)
                .subNormalTextColor(Color.BLACK)
                .buttonCornerRadius(Util.dp2px(10.0F))
                .imagePadding(new Rect(30, 0, 0, 0))
                .textGravity(Gravity.CENTER)
                .subNormalText(res.getString(R.string.send_email_description));

        bmb.addBuilder(sendEmailButtonBuilder);

        HamButton.Builder openInstagramAppButtonBuilder = new HamButton.Builder()
                .normalImageRes(R.drawable.ic_favorite)
                .normalColor(Color.WHITE)
                .normalText(res.getString(R.string.free_like).toUpperCase())
                .normalTextColor(Color.BLACK)
                .subNormalTextColor(Color.BLACK)
                .buttonCornerRadius(Util.dp2px(10.0F))
                .imagePadding(new Rect(30, 0, 0, 0))
                .textGravity(Gravity.CENTER)
                .subTextGravity(Gravity.CENTER)
                .subNormalText(res.getString(this.isPackageInstalled(Globals.promotedPackage, this.pm) ? R.string.free_like_description_open : R.string.free_like_description_download));
        bmb.addBuilder(openInstagramAppButtonBuilder);

        bmb.setOnBoomListener(new OnBoomListener() {

            @Override
            public void onBoomDidHide() {
                isMenuOpen = false;
            }

            @Override
            public void onBackgroundClick() {
            }

            @Override
            public void onBoomWillShow() {
                isMenuOpen = true;
            }

            @Override
            public void onBoomWillHide() {
            }

            @Override
            public void onBoomDidShow() {
            }

            @Override
            public void onClicked(int index, BoomButton boomButton) {

                // Indexes follow the order in which the builders were added above.
                if (index == 0) {
                    openPackagesScreen();
                } else if (index == 1) {
                    showSendMailDialog();
                } else {
                    openInstagramApp();
                }
            }
        });

        // Needs usersRef and creditProgress, set above. The coin listener is attached 1.5 s later,
        // by which time creditText below has been assigned.
        setupUserData();
        findViewById(R.id.send_like).setOnClickListener(Main_Menu_A.this::onCydeRioClicked);
        findViewById(R.id.reward_coin).setOnClickListener(Main_Menu_A.this::onRewardCoinClicked);

        ConstraintLayout baseLayout = findViewById(R.id.main_layout);
        // The layout background must be an AnimationDrawable or this cast throws; it is started in
        // onResume.
        anim = (AnimationDrawable) baseLayout.getBackground();
        anim.setEnterFadeDuration(5000);
        anim.setExitFadeDuration(2000);

        LottieAnimationView lottieAnim = findViewById(R.id.main_animation);
        lottieAnim.setImageAssetsFolder("drawable/");
        lottieAnim.playAnimation();

        creditText = findViewById(R.id.user_credit);
        // Shows the last known credit until the coin listener delivers the current value.
        creditText.setText(Globals.userCredit + " ");
        findViewById(R.id.credit_image).setOnClickListener(Main_Menu_A.this::onCreditImageClicked);
        creditText.setOnClickListener(Main_Menu_A.this::onCreditTextClicked);
        findViewById(R.id.credit_purchase).setOnClickListener(Main_Menu_A.this::onCreditPurchaseClicked);

        RecyclerView orderList = findViewById(R.id.last_order_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(layoutManager);
        orderArrayList = new ArrayList<>();
        // Tapping a row opens its post through openInstagramPage. The list and adapter are made
        // again on each onCreate.
        orderAdapter = new OrderAdapter(appContext, orderArrayList, this::openInstagramPage);
        orderList.setAdapter(orderAdapter);

        PollFish.hide();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static flags outlive the instance, so they are reset here so the next instance starts
        // clean.
        isActivityActive = false;
        isRewardPaused = false;
        isRewardLoading = false;
        isRewardRequested = false;
        isPollfishRequested = false;

        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        // Listeners are removed only when access passes, the same condition under which onCreate
        // set up usersRef.
        if (Utils.checkAccess(this, false)) {
            Utils.removeListener(usersRef.child(Globals.deviceId), addCoinListener);
            Utils.removeListener(usersRef.child(Globals.deviceId), userCoinListener);
            Utils.removeListener(usersRef.child(Globals.deviceId), tokenListener);
            Utils.removeListener(maintenanceRef, maintenanceListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (anim != null && anim.isRunning()) {
            anim.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike onCreate and onStart, this check passes true; the animation, Pollfish and the
        // background task run only when it succeeds.
        if (!Utils.checkAccess(this, true)) {
            return;
        }
        if (anim != null && !anim.isRunning()) {
            anim.start();
        }

        // Poll fish hesabı
        new Handler().post(this::initPollfish);
        // A new BackgroundTask is started on every resume.
        new com.evtera.sifresiztakipci.All_Services.BackgroundTask(this).execute();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The preferences file is named after the app_name string. It is opened before the access
        // check because the pending-purchase lookup and loadSavedOrders read it.
        preferences = appContext.getSharedPreferences(appContext.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);

        if (!Utils.checkAccess(this, false)) {
            return;
        }
        Utils.loadDeviceId(this);
        initRewardedAd();

        isActivityActive = true;
        // Background load with isLoading false: no toast and no error dialog, and because
        // isRewardRequested is false the ad is kept rather than shown.
        new Handler().post(() -> loadRewardedVideo(false));

        // The gift dialog is offered only when the flag is explicitly false; null skips it.
        // isDialogShowing is set now so ads stay blocked during the 3 s delay.
        if (Globals.rewardedPromotion != null && !Globals.rewardedPromotion) {
            isDialogShowing = true;
            Utils.runDelayed(() -> this.showGiftCreditDialog(), 3000);
        }

        new Handler().post(() -> {
            String link = preferences.getString(Globals.pendingLinkKey, "");
            String message = preferences.getString(Globals.pendingMessageKey, "");

            // A pending purchase is processed only when both the link and the message were saved.
            if (!Objects.equals(link, "") && !Objects.equals(message, "")) {
                Packages_A.processPendingPurchase(activity, link, message, false);
            }
            // The first fetch; from here loadSavedOrders keeps polling every 30 s.
            fetchOrders();
        });
    }
}
