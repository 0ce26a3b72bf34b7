/*
 * An IOException that carries an ErrorCode for a bad server answer, exposed through
 * InfoSupplier.get.
 */
package logo;

import java.io.IOException;

public class ResponseException extends IOException implements InfoSupplier {

    private static final long serialVersionUID = 1L;
    private ErrorCode error;

    public ResponseException(ErrorCode code) {
        super(code.toString());
        this.error = code;
    }

    public ResponseException(String code, String desc) {
        // For code "002" the message reads "[S002]desc", and the carried code is "S002" on
        // STATE_ERROR with desc as its description.
        super("[S" + code + "]" + desc);
        error = ErrorCode.STATE_ERROR.setErrorCode("S" + code).setDesc(desc);
    }

    @Override
    public ErrorCode get() {
        return error;
    }

}
