package jd.wjlogin_sdk.model;

/**
 * The account a phone number is already bound to, when the server names it.
 */
public class BindResult {
    private final String pin;

    /**
     * Holds the first text of the answer's tag 3.
     */
    public BindResult(String pin) {
        this.pin = pin;
    }
}
