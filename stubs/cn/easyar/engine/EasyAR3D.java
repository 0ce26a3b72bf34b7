// Stands in for the EasyAR engine's EasyAR3D (cn.easyar.engine), which no registry serves. The
// engine runs only with a licence that its maker grants; this stand-in, like a licence server
// stand-in, grants none: initialize always refuses the key, so no Scene ever loads.
package cn.easyar.engine;

import android.content.Context;

public final class EasyAR3D {
    private static boolean initialized;

    private EasyAR3D() {
    }

    /** Starts the engine with the licence key; false (refused) here. */
    public static boolean initialize(Context context, String licenseKey) {
        initialized = false;
        return initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
