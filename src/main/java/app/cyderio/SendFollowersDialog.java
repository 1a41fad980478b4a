/*
 * Runs a bottom sheet that takes an account name, has the user pick an amount in a second dialog,
 * and then places an order. The order is placed in steps: connectivity check, credit check, a scan
 * of existing orders, a POST to Globals.requestUrl, coin deduction and writing the order entry,
 * then a success path. Order: onContinueClick, showLikesDialog, onSendClick, onSendLikes,
 * startSend, checkCoinsForLikes, checkAlreadySent, requestLikes, checkCoins, recordSentPost. The
 * steps share postUrl, userRef, the listener fields and the picker dialog. onCreateView must run
 * first, since it sets context, resources, userRef and interstitialAd, which every later step
 * uses.
 */
package app.cyderio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evtera.sifresiztakipci.All_Activities.Main_Menu_A;
import com.evtera.sifresiztakipci.All_Activities.Not_Connection_A;
import com.evtera.sifresiztakipci.Code_Classes.Globals;
import com.evtera.sifresiztakipci.Code_Classes.Utils;
import com.evtera.sifresiztakipci.R;
import es.dmoral.toasty.Toasty;

import j.a.a_2;

import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class SendFollowersDialog extends BottomSheetDialogFragment {

    private EditText urlInput;
    // Trimmed text from urlInput, captured on the continue click. It is sent as "username" in the
    // request body and stored as the order's value, possibly after a leading "@" is stripped.
    private String postUrl;
    private Context context;
    // Amount-picker dialog from showLikesDialog; every close path calls dismiss on it, so those
    // paths need showLikesDialog to have run first.
    private Dialog dialog;
    private InterstitialAd interstitialAd;
    private Resources resources;
    // Both listeners are kept in fields so they can be detached before a replacement is registered
    // and again in onDestroy.
    private ValueEventListener purchaseListener;
    private ValueEventListener likesListener;
    private DatabaseReference userRef;
    private View rootView;
    // Becomes true only once the debounce timer ticks, and false when it finishes; it tells
    // callers whether timer needs cancelling.
    private boolean timerRunning = false;
    private CountDownTimer timer;

    // Returns the first EditText found directly in the layout; results of nested groups are not used.
    private EditText findEditText(ViewGroup layout) {
        EditText editText = null;
        int i;
        for (i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {
                findEditText((ViewGroup) child);
            } else if (child instanceof EditText) {
                editText = (EditText) child;
                break;
            }
        }
        return editText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancesState) {
        rootView = inflater.inflate(R.layout.dialog_send_follower, container, false);
        context = getContext();
        // Fails fast when the fragment is not attached; context and resources are used by every
        // later step.
        Objects.requireNonNull(context);
        resources = context.getResources();

        urlInput = rootView.findViewById(R.id.user_post_url);
        rootView.findViewById(R.id.send_like).setOnClickListener(this::onContinueClick);

        // Restores text saved by onSendLikes or checkCoinsForLikes and places the caret at its
        // end.
        urlInput.setText(Globals.savedInput);
        urlInput.setSelection(urlInput.getText().length());

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Requests a fresh interstitial each time loading fails, with no limit on
                // attempts.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Closing the interstitial is one of two ways the success dialog appears;
                // recordSentPost shows it directly when no ad is loaded.
                showSuccessDialog();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // users/<deviceId> node, which both coin listeners watch; Globals.deviceId must already be
        // set or child() gets a null path.
        userRef = FirebaseDatabase.getInstance().getReference().child("users").child(Globals.deviceId);

        TextView description = rootView.findViewById(R.id.textView2);
        // The per-unit cost shown here, "2" or "1", matches the doubling applied in every credit
        // check below.
        description.setText(resources.getString(R.string.account_not_private, (Globals.highCreditCost) ? "2" : "1"));
        return rootView;
    }

    // Called by the AdLoader from onResume; the template view stays hidden until an ad arrives.
    private void showNativeAd(UnifiedNativeAd unifiedNativeAd) {
        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
        TemplateView template = rootView.findViewById(R.id.native_template_view);
        template.setStyles(styles);
        template.setNativeAd(unifiedNativeAd);
        template.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the open flag and the saved input, then detaches both coin listeners so no
        // callback runs after destruction.
        Main_Menu_A.isFollowerDialogOpen = false;
        Globals.savedInput = "";
        Utils.removeListener(userRef, likesListener);
        Utils.removeListener(userRef, purchaseListener);
        // The timer is cancelled only if it has ticked; timer is null until the first edit, so the
        // flag also guards that.
        if (timerRunning) {
            timer.cancel();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheet = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheet.getBehavior().setPeekHeight(getResources().getDimensionPixelSize(R.dimen.peekHeight));
        return bottomSheet;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new native ad is requested on every resume, so the template may be refilled each time
        // the sheet returns to the foreground.
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getResources().getString(R.string.admob_native_id_2));
        builder.forUnifiedNativeAd(this::showNativeAd);
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    private void startSend(int value) {
        // onContinueClick already rejects an empty value, so this branch covers only later
        // callers.
        if (postUrl.length() > 0) {
            checkCoinsForLikes(value);
        } else {
            showPostUrlError();
        }
    }

    private void showNotEnoughCoins(int value) {
        Utils.hideLoading();
        // Closes both the picker and the sheet before the toast. The required amount is doubled
        // under high cost: for example, value 30 shows 60.
        dialog.dismiss();
        dismiss();
        Toasty.error(context, resources.getString(R.string.required_credit, String.valueOf((Globals.highCreditCost) ? value * 2 : value)), Toast.LENGTH_LONG).show();
    }

    private void showOrderFailed() {
        Utils.hideLoading();
        Toasty.error(context, resources.getString(R.string.error_post), Toast.LENGTH_LONG).show();
    }

    private void showSuccessDialog() {
        // The popup is anchored to this sheet's window decor view; requireDialog throws if the
        // sheet has no dialog. onSuccessClosed is passed in as its (View, Dialog) callback.
        a_2.j_2 builder = new a_2.j_2(context);
        builder.R(a_2.p.DIALOGUE);
        builder.S(resources.getString(R.string.success));
        builder.I(resources.getString(R.string.send_success_likes) + " \ud83d\ude0e");
        builder.K(resources.getString(R.string.thanks));
        builder.J(R.color.negative);
        builder.L(Typeface.DEFAULT_BOLD);
        builder.F(false);
        builder.M(this::onSuccessClosed);
        builder.G(requireDialog().getWindow().getDecorView());
        builder.a();
        builder.T();
    }

    private void showWaitDialog() {
        // The loading indicator is hidden first, because this dialog ends both the duplicate-order
        // branch and the "201" server branch.
        Utils.hideLoading();
        a_2.j_2 builder = new a_2.j_2(context);
        builder.R(a_2.p.DIALOGUE);
        builder.S(resources.getString(R.string.app_name));
        builder.I(resources.getString(R.string.wait_order));
        builder.K(resources.getString(R.string.ok));
        builder.J(R.color.negative);
        builder.L(Typeface.DEFAULT_BOLD);
        builder.F(false);
        builder.M(this::onWaitClosed);
        builder.G(requireDialog().getWindow().getDecorView());
        builder.a();
        builder.T();
    }

    private void onSendLikes(int value) {
        // Stored before the connectivity check, so the typed value is in Globals.savedInput on
        // both branches.
        Globals.savedInput = this.postUrl;
        if (Utils.isConnected(context)) {
            startSend(value);
        } else {
            // Without a connection the host activity is swapped for Not_Connection_A, which
            // returns to Main_Menu_A, with no transition animation.
            Not_Connection_A.setReturnClass(Main_Menu_A.class);
            startActivity(new Intent(context, Not_Connection_A.class));
            Objects.requireNonNull(getActivity()).overridePendingTransition(0, 0);
            getActivity().finish();
        }
    }

    private void showLikesDialog() {
        // Only one picker dialog is kept; a still-showing one is cancelled before the field is
        // reassigned.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_send_followers_2);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        NumberPicker numberPicker = dialog.findViewById(R.id.follower_count);
        numberPicker.setMinValue(Globals.minCount);

        // The upper bound is limited by both credit and maxCount and halved under high cost.
        // Credit 150 with maxCount 500 gives 75 under high cost and 150 otherwise.
        int max = (Globals.highCreditCost) ? Math.min(Globals.userCredit, Globals.maxCount) / 2 : Math.min(Globals.userCredit, Globals.maxCount);
        numberPicker.setMaxValue(max);

        // The picker's internal EditText receives typed input; requireNonNull below throws if none
        // is found among its direct children.
        EditText editText = findEditText(numberPicker);

        Objects.requireNonNull(editText).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending timer and starts a new one, so only the last edit
                // in a burst gets clamped.
                if (timerRunning) {
                    timer.cancel();
                }
                validateInput(editText, numberPicker, s.toString(), max);
            }
        });
        // The send button reads the picker's current value, which validateInput may have just
        // clamped.
        dialog.findViewById(R.id.send_like).setOnClickListener((v) -> this.onSendClick(numberPicker, v));
        dialog.show();
    }

    private void checkCoins(int value) {
        // Drops any purchase listener left from an earlier attempt before registering a new one.
        Utils.removeListener(userRef, purchaseListener);

        purchaseListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing user node or coin field counts as a balance of 0; the coin value is
                // parsed from its string form.
                int total = 0;
                if (dataSnapshot.exists() && dataSnapshot.child("coin").exists()) {
                    Object mData = dataSnapshot.child("coin").getValue();
                    if (mData != null) {
                        total = Integer.parseInt(mData.toString());
                    }
                }
                // Two conditions must hold: a floor of 100 (high cost) or 50, and enough coins for
                // the cost. High cost, value 30, balance 80: the cost of 60 passes but the floor
                // fails, so the user gets the not-enough message.
                if (total >= ((Globals.highCreditCost) ? 100 : 50) && total >= ((Globals.highCreditCost) ? value * 2 : value)) {
                    Utils.hideLoading();
                    DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference();
                    // Writes the reduced balance, total minus the cost, and only then writes the
                    // order entry in the completion callback.
                    usersRef.child("users").child(Globals.deviceId).child("coin").setValue(total - ((Globals.highCreditCost) ? value * 2 : value)).addOnCompleteListener((task) -> {
                        HashMap<String, Object> likeItem = new HashMap<>();
                        // The order entry maps deviceId to postUrl and "count" to the amount. Its
                        // key is epoch seconds, deviceId and a random int joined by "_", so
                        // repeated orders from one device get distinct keys.
                        likeItem.put(Globals.deviceId, postUrl);
                        likeItem.put("count", value);
                        usersRef.child("profile_username").child((System.currentTimeMillis() / 1000) + "_" + Globals.deviceId + "_" + new Random().nextInt()).setValue(likeItem, (DatabaseError error, DatabaseReference reference) -> {
                            // A successful order write goes on to recordSentPost; any database
                            // error shows the failure toast instead.
                            if (error == null) {
                                recordSentPost();
                            } else {
                                showOrderFailed();
                            }
                        });
                    });
                } else {
                    showNotEnoughCoins(value);
                }
                // The listener removes itself after the first snapshot, so it acts as a single
                // read of the current balance.
                userRef.removeEventListener(purchaseListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                showOrderFailed();
            }
        };
        userRef.addValueEventListener(purchaseListener);
    }

    private void requestLikes(int value) {
        if (Utils.isConnected(context)) {
            JSONObject jsonData = new JSONObject();
            try {
                // A put failure is ignored; the request then goes out with an empty body.
                jsonData.put("username", postUrl);
            } catch (Exception ignored) {
            }
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, Globals.requestUrl, jsonData, (JSONObject response) -> {
                try {
                    JSONObject returnJson = new JSONObject(String.valueOf(response));
                    // A missing "code" gives "", which matches no case, so only the loading
                    // indicator is hidden.
                    String code = returnJson.optString("code");
                    switch (code) {
                        case "200": {
                            // "200" goes on to deduct coins and place the order; "201" shows the
                            // wait dialog; "400" retries the whole request after 3000 ms.
                            checkCoins(value);
                            break;
                        }
                        case "201": {
                            showWaitDialog();
                            break;
                        }
                        case "400": {
                            Utils.runDelayed(() -> retryRequest(value), 3000);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Utils.hideLoading();
            }, (s) -> {
                // On any network or HTTP error, requestLikes runs again after 3000 ms, repeating
                // as long as the fragment stays attached.
                Utils.hideLoading();
                Utils.runDelayed(() -> retryRequestDelayed(value), 3000);
            });
            RequestQueue requestQueue = Utils.getRequestQueue(context);
            // 30-second timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The queue's cache is cleared before each request, so no cached response is served.
            requestQueue.getCache().clear();
            requestQueue.add(request);
        } else {
            Not_Connection_A.setReturnClass(Main_Menu_A.class);
            startActivity(new Intent(context, Not_Connection_A.class));
            Objects.requireNonNull(getActivity()).overridePendingTransition(0, 0);
            getActivity().finish();
        }
    }

    private void checkAlreadySent(int value) {
        // Reads the whole profile_username tree once and compares every stored value of every
        // order.
        FirebaseDatabase.getInstance().getReference().child("profile_username").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean isThere = false;
                // Break leaves only the inner loop; the outer loop keeps scanning, but isThere
                // never goes back to false.
                for (DataSnapshot user : dataSnapshot.getChildren()) {
                    for (DataSnapshot data : user.getChildren()) {
                        Object mData = data.getValue();
                        if (mData != null && mData.toString().trim().equals(postUrl)) {
                            isThere = true;
                            break;
                        }
                    }
                }
                // No match sends the request; a match means an order for this name already exists,
                // so the wait dialog is shown.
                if (!isThere) {
                    requestLikes(value);
                } else {
                    showWaitDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                showOrderFailed();
            }
        });
    }

    private void recordSentPost() {
        // Sent names are kept as one comma-separated preference string: "" becomes "abc", and
        // "abc" becomes "abc,def". Main_Menu_A.preferences must be initialised.
        String oldData = Main_Menu_A.preferences.getString(Globals.savedOrdersKey, "");
        String newData = (!Objects.equals(oldData, "")) ? oldData + "," + postUrl : postUrl;
        Main_Menu_A.preferences.edit().putString(Globals.savedOrdersKey, newData).apply();

        // With an ad loaded, the toast shows first and the success dialog follows from onAdClosed;
        // otherwise the dialog shows at once.
        if (!interstitialAd.isLoaded()) {
            showSuccessDialog();
        } else {
            Toasty.success(context, resources.getString(R.string.success), Toast.LENGTH_SHORT).show();
            interstitialAd.show();
        }
    }

    private void checkCoinsForLikes(int value) {
        // The loading indicator stays up until some later step in the chain calls hideLoading.
        Utils.showLoading(getActivity(), false, false);

        // A leading "@" is dropped from the field, the input and the saved copy, so "@name" is
        // stored and compared as "name".
        if (postUrl.startsWith("@")) {
            postUrl = postUrl.substring(1);
            urlInput.setText(postUrl);
            Globals.savedInput = postUrl;
        }

        // Drops any likes listener left from an earlier send before registering a new one.
        Utils.removeListener(userRef, likesListener);

        likesListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int total = 0;
                if (dataSnapshot.exists() && dataSnapshot.child("coin").exists()) {
                    Object mData = dataSnapshot.child("coin").getValue();
                    if (mData != null) {
                        total = Integer.parseInt(mData.toString());
                    }
                }
                // Only the cost is checked here; the 50 or 100 floor is applied later in
                // checkCoins.
                if (total >= ((Globals.highCreditCost) ? value * 2 : value)) {
                    checkAlreadySent(value);
                } else {
                    showNotEnoughCoins(value);
                }
                userRef.removeEventListener(likesListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                showOrderFailed();
            }
        };
        userRef.addValueEventListener(likesListener);
    }

    // After about 1.1 s without edits, clamps the typed amount to [minCount, max] and sets the
    // picker. With min 10 and max 75: "5" becomes 10, "200" becomes 75, and "" is read as 0 and
    // becomes 10.
    private void validateInput(EditText editText, NumberPicker numberPicker, String text, int max) {
        timer = new CountDownTimer(1100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerRunning = true;
            }

            @Override
            public void onFinish() {
                timerRunning = false;
                int value = 0;
                // Whitespace-only text counts as 0 and is raised to minCount below.
                if (!text.trim().equals("")) {
                    value = Integer.parseInt(text);
                }
                if (value < Globals.minCount) {
                    // setText here fires afterTextChanged again, which starts one more timer; that
                    // timer finds the value already in range.
                    editText.setText(String.valueOf(Globals.minCount));
                    value = Globals.minCount;
                } else if (value > max) {
                    editText.setText(String.valueOf(max));
                    value = max;
                }
                numberPicker.setValue(value);
            }
        }.start();
    }

    private void showPostUrlError() {
        a_2.j_2 builder = new a_2.j_2(context);
        builder.R(a_2.p.DIALOGUE);
        builder.S(resources.getString(R.string.opps));
        builder.I(resources.getString(R.string.error_post_url));
        builder.K(resources.getString(R.string.ok));
        builder.J(R.color.negative);
        builder.L(Typeface.DEFAULT_BOLD);
        builder.F(false);
        builder.M(this::dismissErrorDialog);
        builder.G(requireDialog().getWindow().getDecorView());
        builder.a();
        builder.T();
    }

    // Closes the popup and the picker but leaves the sheet open, so the user can correct the name.
    private void dismissErrorDialog(View view, Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        this.dialog.dismiss();
    }

    private void retryRequest(int value) {
        // The delayed retry runs only while the fragment is attached, and it repeats the full
        // request including the connectivity check.
        if (isAdded()) {
            requestLikes(value);
        }
    }

    private void retryRequestDelayed(int value) {
        // Same attachment guard as retryRequest; used for network-error retries.
        if (isAdded()) {
            requestLikes(value);
        }
    }

    private void onContinueClick(View v) {
        // An empty value only shows a toast; anything else opens the picker, without any format
        // check.
        postUrl = urlInput.getText().toString().trim();
        if (!postUrl.equals("")) {
            showLikesDialog();
        } else {
            Toasty.error(context, resources.getString(R.string.post_url_required), Toast.LENGTH_LONG).show();
        }
    }

    private void onSendClick(NumberPicker numberPicker, View v) {
        int value = numberPicker.getValue();
        // Checks against Globals.maxCount rather than the credit-limited max; that lower limit
        // comes from the picker's own range.
        if (value >= Globals.minCount && value <= Globals.maxCount) {
            onSendLikes(value);
        }
    }

    // Closes the popup, the picker and the sheet; the sheet's onDestroy then resets the shared
    // state.
    private void onSuccessClosed(View view, Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        this.dialog.dismiss();
        dismiss();
    }

    // Same three-level close as onSuccessClosed, used after the wait message.
    private void onWaitClosed(View view, Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        this.dialog.dismiss();
        dismiss();
    }
}
