// Stand-in for the Firebase Realtime Database (its server is not here): the whole database is one JSON
// document, read from the file that the system property "firebase.database.file" names.
package com.google.firebase.database;

/** What a listener hears when the database file can't be read. */
public class DatabaseError {
}
