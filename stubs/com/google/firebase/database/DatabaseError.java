// Stand-in for Firebase Realtime Database's DatabaseError (no registry serves Firebase here): the
// in-memory stand-in never fails a read, so nothing creates one.
package com.google.firebase.database;

public class DatabaseError {
}
