/* Stand-in for Google Play services' ApiException: a failed call, named by its status code. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(Status status) {
        super(status.getStatusCode() + ": ");
    }
}
