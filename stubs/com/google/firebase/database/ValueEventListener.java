// Stand-in for the Firebase Realtime Database (its server is not here): the whole database is one JSON
// document, read from the file that the system property "firebase.database.file" names.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
