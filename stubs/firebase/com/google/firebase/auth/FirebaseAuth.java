/*
 * Stand-in for Firebase Auth, a sign-in service that can't be had here: it keeps the signed-in user
 * in memory and sends no mail.
 */
package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(null);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        }
        return Tasks.forResult(null);
    }
}
