package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseError; the in-memory tree raises none. */
public class DatabaseError {
}
