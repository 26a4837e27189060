/* Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README. */
package com.brother.sdk.lmprinter;

public class PrintError {
    public enum ErrorCode { NoError, ImageNull }

    private final ErrorCode code;

    PrintError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
