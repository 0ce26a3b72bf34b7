/*
 * Enumerates report error codes, each pairing a short code string with a description; the "S"
 * codes cover server answers and the "C" codes cover client-side failures. Exceptions in this
 * package carry one of these constants, and Countly.recordError writes its description and code
 * into the report.
 */
package logo;

import java.io.PrintWriter;
import java.io.StringWriter;

public enum ErrorCode {

	UNKNOWN_ERROR("N001", "unknown"),

	STATE_ERROR("SO01", "response error"), //S服务器错误码
	JSON_FORMAT_ERROR("S002", "server json format error."),
	SERVER_NULL_ERROR("S003", "server return null"),
	TIMEOUT_ERROR("C001", "timeout"), //C类错误码
	NO_CONNECT_ERROR("C002", "no connect"),

	JNI_LOAD_ERROR("C003", "jni load error"),
	TAMPER_ERROR("C004", "tamper error"),
	INIT_ERROR("C005", "init unfinished"),
	STORE_ERROR("C006", "store error"),
	COLLECT_ERROR("C007", "collect error"),
	FORMAT_ERROR("C008", "eid format error"),
	RETRY_SUCCESS("M001", "retry success");

	private String mErrorCode;
	private String mDesc;

	ErrorCode(String code, String desc) {
		this.setErrorCode(code);
		this.setDesc(desc);
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	/**
	 * Setters return the constant itself so calls can be chained, as HttpStateIOException does.
	 */
	public ErrorCode setErrorCode(String error_code) {
		this.mErrorCode = error_code;
		return this;
	}

	public String getDesc() {
		return mDesc;
	}

	public ErrorCode setDesc(String desc) {
		this.mDesc = desc;
		return this;
	}
	
	/**
	 * Replaces the description with the full printed stack trace of e; a failure while printing
	 * leaves the previous description.
	 */
	public ErrorCode recordStackTrace(Exception e) {
		StringWriter sw = null;
		PrintWriter pw = null;
		try {
			sw = new StringWriter();
			pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			this.mDesc = sw.toString();
		} catch (Exception e2) {
		}finally{
			FileUtils.closeQuietly(sw);
			FileUtils.closeQuietly(pw);
		}
		return this;
	}

	/** The code with the exception's stack trace as its description. */
	public ErrorCode describe(Exception e) {
		return recordStackTrace(e);
	}

	/** The code with the answer that caused it as its description. */
	public ErrorCode describeResponse(String response) {
		return setDesc(response);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Renders as "[code]description", e.g. "[C001]timeout", which the exceptions use as their
		// message.
		sb.append("[").append(this.mErrorCode).append("]").append(mDesc);
		return sb.toString();
	}

}
