// Stand-in for Google Play services: names a service API that a GoogleApiClient uses.
package com.google.android.gms.common.api;

public final class Api {
}
