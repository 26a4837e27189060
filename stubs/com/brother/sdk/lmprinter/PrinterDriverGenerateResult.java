/* Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README. */
package com.brother.sdk.lmprinter;

public class PrinterDriverGenerateResult {
    private final OpenChannelError error;
    private final PrinterDriver driver;

    PrinterDriverGenerateResult(OpenChannelError error, PrinterDriver driver) {
        this.error = error;
        this.driver = driver;
    }

    public OpenChannelError getError() {
        return error;
    }

    public PrinterDriver getDriver() {
        return driver;
    }
}
