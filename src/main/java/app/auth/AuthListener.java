/*
 * Callback contract for connection events, sign-in results and sign-out notices.
 */
package app.auth;

import app.api.ConnectionCallbacks;

import app.signin.AuthResult;

public interface AuthListener extends ConnectionCallbacks {
    void onResult(AuthResult result);

    void onSignedOut();
}
