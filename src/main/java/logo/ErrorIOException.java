/*
 * An IOException that carries an ErrorCode, exposed through InfoSupplier.get; its message is the
 * code's "[code]description" text unless one is given.
 */
package logo;

import java.io.IOException;

public class ErrorIOException extends IOException implements InfoSupplier{

	private static final long serialVersionUID = 1L;
	private ErrorCode error;

	public ErrorIOException(ErrorCode ERROR) {
		super(ERROR.toString());
		error = ERROR;
	}
	
	public ErrorIOException(ErrorCode ERROR, String message) {
		super(message);
		error = ERROR;
	}

	@Override
	public ErrorCode get() {
		return error;
	}

}
