package logo;

/** An answer whose data is one text (e.g. the device's eid). */
public class TextResult extends ParseResult {
    /**
     * Null until a parser sets it.
     */
    public String text;
}
