/*
 * Stand-in for Fabric (not served by the registries here): it starts no service and logs each kit
 * it is given under the tag "Fabric".
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getSimpleName());
        }
        // Returns a new object each call, unlike Fabric's singleton.
        return new Fabric();
    }
}
