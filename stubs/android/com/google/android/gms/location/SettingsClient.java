// Stand-in for Play services' SettingsClient: every settings check is satisfied (no Play services app to ask).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /** Satisfied; the states tell whether the platform has any location provider. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean present = manager != null && !manager.getAllProviders().isEmpty();
        return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsStates(present)));
    }
}
