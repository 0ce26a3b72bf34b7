package logo;

import org.json.JSONObject;

/** Reads the data object of an answer. */
public interface ResultParser<T extends ParseResult> {
    /**
     * Implementations throw LogoException for data they cannot use, such as null.
     */
    T parse(JSONObject data) throws LogoException;
}
