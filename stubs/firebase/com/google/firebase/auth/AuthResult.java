/* Stand-in for Firebase Auth's AuthResult, the type of a sign-in's Task; nothing here reads it. */
package com.google.firebase.auth;

public interface AuthResult {
}
