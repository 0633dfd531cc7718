/*
 * Exposes one shared sign-in options builder, created with argument 3, and creates profile and
 * email scopes when the class loads.
 */
package app.auth;

import telemetry.client.SignInOptionsBuilder;

import com.google.android.gms.common.api.Scope;

public abstract class AuthScopes {
    public static final SignInOptionsBuilder DEFAULT_OPTIONS = new SignInOptionsBuilder(3);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
