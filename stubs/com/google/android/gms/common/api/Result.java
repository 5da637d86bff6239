/* Stand-in for Google Play services' Result: what a call on a service ends with. */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
