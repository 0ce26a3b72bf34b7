/*
 * A JSONException variant that carries an ErrorCode, exposed through InfoSupplier.get, with
 * "[code]description" as its message.
 */
package logo;

import org.json.JSONException;

/**
 * Logo 服务的异常，
 */
public class LogoException extends JSONException implements InfoSupplier{

    private static final long serialVersionUID = 1L;
    private ErrorCode error;
    public LogoException(ErrorCode ERROR) {
        super(ERROR.toString());
        error = ERROR;
    }

    @Override
    public ErrorCode get() {
        return error;
    }
}
