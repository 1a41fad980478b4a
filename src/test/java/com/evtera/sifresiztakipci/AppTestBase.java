/*
 * Shared JUnit and Robolectric base for the app tests. Before each test it starts a BackendServer,
 * points the three Globals endpoints at it, resets the global flags and Main_Menu_A's static
 * state, empties the database and loads the device id. After each test it tears down the activity
 * and the server. Helpers build Main_Menu_A, read database paths synchronously by driving the main
 * looper, and count Volley worker threads. Tests seed the database or preferences before calling
 * start(), so the activity sees the seeded values.
 */
package com.evtera.sifresiztakipci;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import backend.BackendServer;

import com.android.volley.NetworkDispatcher;

import com.evtera.sifresiztakipci.All_Activities.Main_Menu_A;
import com.evtera.sifresiztakipci.Code_Classes.Globals;
import com.evtera.sifresiztakipci.Code_Classes.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts each test with the backend stand-in, an empty database, a new device id and the app's defaults. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer backend;
    protected String deviceId;
    protected ActivityController<Main_Menu_A> controller;
    protected Main_Menu_A activity;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(0);
        Globals.ordersUrl = backend.url("/orders");
        Globals.requestUrl = backend.url("/request");
        Globals.paymentUrl = backend.url("/payment");
        // Statics outlive a test within the same JVM, so each one a test can change is reset here.
        Globals.userCredit = 0;
        Globals.savedInput = "";
        Globals.rewardedPromotion = null;
        Globals.maintenanceMode = null;
        Main_Menu_A.isDialogShowing = false;
        Main_Menu_A.isMenuOpen = false;
        // Setting the root to null empties the database before any test writes its seed data.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        // Runs before tests build paths with deviceId, which is copied into the field below.
        Utils.loadDeviceId(context());
        deviceId = Globals.deviceId;
    }

    @After
    public void stopBackend() {
        // Tests that destroy the activity themselves set controller to null, so it is not
        // destroyed twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences preferences() {
        return context().getSharedPreferences(context().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    protected void start() {
        controller = Robolectric.buildActivity(Main_Menu_A.class).setup();
        activity = controller.get();
    }

    protected static DatabaseReference ref(String path) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        // Splits on '/', so "users/x/coin" becomes child("users").child("x").child("coin").
        for (String key : path.split("/")) {
            reference = reference.child(key);
        }
        return reference;
    }

    protected static Object read(String path) {
        // One-element arrays let the anonymous listener hand its result back to this method.
        Object[] value = new Object[1];
        boolean[] done = new boolean[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Waits by pumping the looper until the listener fires; a cancelled read never sets done,
        // so the test fails at the timeout.
        idleUntil(() -> done[0]);
        return value[0];
    }

    protected Object coin() {
        return read("users/" + deviceId + "/coin");
    }

    /** Runs the main looper, 50 ms of app time a step, until the condition holds; fails after 1000 steps. */
    protected static void idleUntil(BooleanSupplier condition) {
        // At worst this runs 1000 steps of 50 ms of app time, about 50 seconds, plus a 10 ms real
        // sleep per step so background threads such as Volley's can make progress.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            if (step == 1000) {
                fail("timed out");
            }
            idleFor(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The running worker threads of Volley's request queues. */
    protected static long volleyThreads() {
        // Counts NetworkDispatcher threads across the whole JVM, so every queue in the process is
        // included.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
