package logo;

import org.json.JSONObject;

/** The server's settings for the SDK (the grey release config), as it sent them. */
public class ConfigResult extends ParseResult {
    /**
     * The parser stores the data object itself here, not a copy.
     */
    public JSONObject config;
}
