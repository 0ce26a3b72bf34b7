package logo;

/** What a ResultParser makes of the data of an answer. */
public class ParseResult {
}
