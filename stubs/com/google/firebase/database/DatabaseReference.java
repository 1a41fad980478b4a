package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

/** Stand-in for Firebase's DatabaseReference: a place in the in-memory tree of {@link FirebaseDatabase}. */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference reference);
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    public DatabaseReference h(String name) {
        return child(name);
    }

    /** addValueEventListener: called with the value now, and again after each change at, below or above this place. */
    public ValueEventListener c(ValueEventListener listener) {
        database.listen(path, listener, false);
        return listener;
    }

    /** addListenerForSingleValueEvent */
    public void b(ValueEventListener listener) {
        database.listen(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.remove(path, listener);
    }

    public void f(ValueEventListener listener) {
        removeEventListener(listener);
    }

    /** setValue: a map becomes children, null deletes. */
    public Task<Void> l(Object value) {
        database.set(path, value);
        return new Task<>();
    }

    /** setValue with a completion listener. */
    public void n(Object value, CompletionListener listener) {
        database.set(path, value);
        FirebaseDatabase.post(() -> listener.onComplete(null, this));
    }
}
