/* Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README. */
package com.brother.sdk.lmprinter.setting;

import com.brother.sdk.lmprinter.PrinterModel;

/** The label settings the stand-in printer uses; Gson fills them from JSON of the same names. */
public class QLPrintSettings implements PrintSettings {
    private PrinterModel printerModel;
    private int numCopies = 1;
    private String labelSize;

    public QLPrintSettings(PrinterModel printerModel) {
        this.printerModel = printerModel;
    }

    /** These settings for another model. */
    public QLPrintSettings copyPrintSettings(PrinterModel model) {
        QLPrintSettings copy = new QLPrintSettings(model);
        copy.numCopies = numCopies;
        copy.labelSize = labelSize;
        return copy;
    }

    public PrinterModel getPrinterModel() {
        return printerModel;
    }

    public int getNumCopies() {
        return numCopies;
    }

    public String getLabelSize() {
        return labelSize;
    }
}
