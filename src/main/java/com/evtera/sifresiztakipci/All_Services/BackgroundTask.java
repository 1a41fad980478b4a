/*
 * Reads users/<deviceId>/rewarded_promotion once from the Firebase Realtime Database and stores
 * the result in Globals.rewardedPromotion. execute needs Globals.deviceId already loaded, because
 * it is used as the path segment.
 */
package com.evtera.sifresiztakipci.All_Services;

import android.content.Context;

import com.evtera.sifresiztakipci.Code_Classes.Globals;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

// Kullanicinin yorum odulunu alip almadigini veritabanindan okur.
public class BackgroundTask {

    // Cihaz kimligi Main_Menu_A'nin onStart'inda zaten yuklenmistir.
    public BackgroundTask(Context context) {
    }

    public void execute() {
        FirebaseDatabase.getInstance().getReference().child("users").child(Globals.deviceId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object rewarded = dataSnapshot.child("rewarded_promotion").getValue();
                // Any non-null value is converted through its string form, so only true or "true"
                // in any letter case give true; a missing node gives false.
                Globals.rewardedPromotion = rewarded != null && Boolean.parseBoolean(rewarded.toString());
            }

            // On cancel the global is left as it was, which keeps it null if it was never read.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
