// Stand-in for Fast Android Networking: the error a request reports (HTTP status, body, kind of failure).
package com.androidnetworking.error;

public class ANError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /** A failure with no usable HTTP answer: code 0, detail connectionError. */
    public ANError(Throwable cause) {
        this(String.valueOf(cause), cause, 0, null, CONNECTION_ERROR);
    }

    public ANError(String message, Throwable cause, int errorCode, String errorBody, String errorDetail) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    /** The HTTP status, or 0 when none came back. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The response body of a server error, else null. */
    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
