/* Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README. */
package com.brother.sdk.lmprinter;

public class OpenChannelError {
    public enum ErrorCode { NoError, OpenStreamFailure }

    private final ErrorCode code;

    OpenChannelError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
