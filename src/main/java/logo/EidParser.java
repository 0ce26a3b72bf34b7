/*
 * Parses a response data object into a TextResult holding its eid string.
 */
package logo;

import org.json.JSONException;
import org.json.JSONObject;

public class EidParser implements ResultParser {
    @Override
    public ParseResult parse(JSONObject jsonObject) throws LogoException {
        return parseEid(jsonObject);
    }

    public TextResult parseEid(JSONObject jsonObject) throws LogoException {
        TextResult result = new TextResult();
        try {
            // A missing eid key becomes a LogoException marked JSON_FORMAT_ERROR with the cause
            // described, not a raw JSONException.
            result.text = jsonObject.getString("eid");
            return result;
        } catch (JSONException e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
            throw new LogoException(ErrorCode.JSON_FORMAT_ERROR.describe(e));
        }
    }
}
