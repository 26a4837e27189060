/* Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README. */
package com.brother.sdk.lmprinter;

import android.graphics.Bitmap;

import com.brother.ptouch.sdk.NetPrinter;
import com.brother.sdk.lmprinter.setting.PrintSettings;
import com.brother.sdk.lmprinter.setting.QLPrintSettings;

public class PrinterDriver {
    private final NetPrinter printer;

    PrinterDriver(NetPrinter printer) {
        this.printer = printer;
    }

    /** Says on stdout what the printer printed. */
    public PrintError printImage(Bitmap image, PrintSettings settings) {
        if (image == null) {
            return new PrintError(PrintError.ErrorCode.ImageNull);
        }
        QLPrintSettings ql = (QLPrintSettings) settings;
        System.out.println("printer " + printer.modelName + " at " + printer.ipAddress + ": printed as "
                + ql.getPrinterModel() + " an image of " + image.getWidth() + " x " + image.getHeight() + ", "
                + ql.getNumCopies() + " copies on label " + ql.getLabelSize());
        return new PrintError(PrintError.ErrorCode.NoError);
    }

    public void closeChannel() {
    }
}
