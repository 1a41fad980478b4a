package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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

    /** Called with the value now, and again after each change at, below or above this place. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.remove(path, listener);
    }

    /** A map becomes children, null deletes. */
    public Task<Void> setValue(Object value) {
        database.set(path, value);
        // Always an already finished task, unlike Firebase, whose task completes once the server
        // confirms the write.
        return Tasks.forResult(null);
    }

    public void setValue(Object value, CompletionListener listener) {
        database.set(path, value);
        // The error is always null here.
        FirebaseDatabase.post(() -> listener.onComplete(null, this));
    }
}
