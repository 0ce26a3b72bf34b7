/*
 * An IOException that carries an ErrorCode for a failed HTTP state, exposed through
 * InfoSupplier.get.
 */
package logo;

import java.io.IOException;

public class HttpStateIOException extends IOException implements InfoSupplier {

	private static final long serialVersionUID = 1L;
	private ErrorCode error;

	public HttpStateIOException(ErrorCode code) {
		super(code.toString());
		this.error = code;
	}

	public HttpStateIOException(String code, String desc) {
		// For code "503" the message reads "[H503]desc", while the carried code is "S503" on
		// STATE_ERROR with desc as its description.
		super("[H" + code + "]" + desc);
		error = ErrorCode.STATE_ERROR.setErrorCode("S" + code).setDesc(desc);
	}

	@Override
	public ErrorCode get() {
		return error;
	}

}
