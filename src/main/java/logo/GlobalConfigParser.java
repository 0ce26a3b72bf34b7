package logo;

import org.json.JSONObject;

/** Reads the settings answer: its data object is the config. */
public class GlobalConfigParser implements ResultParser<ConfigResult> {
    @Override
    public ConfigResult parse(JSONObject data) throws LogoException {
        // A missing data object counts as a server error, not as an empty config.
        if (data == null) {
            throw new LogoException(ErrorCode.SERVER_NULL_ERROR);
        }
        ConfigResult result = new ConfigResult();
        result.config = data;
        return result;
    }
}
