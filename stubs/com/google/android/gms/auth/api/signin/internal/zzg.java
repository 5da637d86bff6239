/* Stand-in for the Google sign-in client: a connection to the sign-in service with its options. */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

final class zzg implements Api.AnyClient {

    private final zzu service;
    private final GoogleSignInOptions options;

    zzg(zzu service, GoogleSignInOptions options) {
        this.service = service;
        this.options = options;
    }

    zzu getService() {
        return service;
    }

    /** The options the client was made with. */
    GoogleSignInOptions zzg() {
        return options;
    }
}
