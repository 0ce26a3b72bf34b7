package jd.wjlogin_sdk.util.http;

/**
 * The outcome of a request: the answer's text, or an error message.
 */
public final class Response {
    private String content;
    private String errorMessage;
    /**
     * Only this flag marks a failure. content and errorMessage stay null until set, and neither
     * setter changes the flag.
     */
    private boolean error;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public boolean isError() { return error; }
    public void setError(boolean error) { this.error = error; }
}
