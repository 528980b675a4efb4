// Stand-in for the Firebase Realtime Database's DatabaseReference: reads the JSON file named by
// FirebaseDatabase.FILE_PROPERTY and delivers the node at this path on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Nothing is delivered while no file is set; a file that can't be read is reported through
     * onCancelled.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (file == null) return listener;
        Handler main = new Handler(Looper.getMainLooper());
        try (Reader reader = new FileReader(file)) {
            DataSnapshot snapshot = new DataSnapshot(JsonParser.parseReader(reader));
            for (String name : path.split("/")) {
                if (!name.isEmpty()) snapshot = snapshot.child(name);
            }
            DataSnapshot node = snapshot;
            main.post(() -> listener.onDataChange(node));
        } catch (Exception e) {
            main.post(() -> listener.onCancelled(new DatabaseError(e.toString())));
        }
        return listener;
    }
}
