/* Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README. */
package com.brother.sdk.lmprinter;

import com.brother.ptouch.sdk.NetPrinter;
import com.brother.ptouch.sdk.Printer;

public class PrinterDriverGenerator {
    /** Opens a channel to the printer at the channel's address; fails when no printer is there. */
    public static PrinterDriverGenerateResult openChannel(Channel channel) {
        for (NetPrinter printer : Printer.networkPrinters()) {
            if (printer.ipAddress.equals(channel.address)) {
                return new PrinterDriverGenerateResult(new OpenChannelError(OpenChannelError.ErrorCode.NoError),
                        new PrinterDriver(printer));
            }
        }
        return new PrinterDriverGenerateResult(new OpenChannelError(OpenChannelError.ErrorCode.OpenStreamFailure), null);
    }
}
