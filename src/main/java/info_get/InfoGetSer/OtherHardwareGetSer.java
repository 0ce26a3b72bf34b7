package info_get.InfoGetSer;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rest of the hardware: board, brand, product and bootloader.
 */
public enum OtherHardwareGetSer {
    /**
     * The single constant makes this a singleton created once by the JVM.
     */
    INSTANCE;

    /**
     * Reads only fixed Build fields, so every call gives the same values and needs no context.
     */
    public JSONObject getInfo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("board", Build.BOARD);
        json.put("brand", Build.BRAND);
        json.put("product", Build.PRODUCT);
        json.put("bootloader", Build.BOOTLOADER);
        return json;
    }
}
