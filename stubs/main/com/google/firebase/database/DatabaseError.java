// Stand-in for the Firebase Realtime Database's DatabaseError; the game's code reads nothing from it.
package com.google.firebase.database;

public class DatabaseError {
}
