// Stand-in for Firebase Authentication's AuthResult (no registry serves Firebase here): the result
// type of the sign-in tasks; the app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
