/*
 * Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README.
 * The printers on the network are the lines of the file that the system property brother.printers
 * names: model name, IP address, MAC address, node name. No network traffic.
 */
package com.brother.ptouch.sdk;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Printer {
    private PrinterInfo printerInfo = new PrinterInfo();

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    public void setPrinterInfo(PrinterInfo printerInfo) {
        this.printerInfo = printerInfo;
    }

    /** The printers on the network whose model is one of modelNames. */
    public NetPrinter[] getNetPrinters(String[] modelNames) {
        List<NetPrinter> found = new ArrayList<>();
        for (NetPrinter printer : networkPrinters()) {
            if (Arrays.asList(modelNames).contains(printer.modelName)) {
                found.add(printer);
            }
        }
        return found.toArray(new NetPrinter[0]);
    }

    public static List<NetPrinter> networkPrinters() {
        List<NetPrinter> printers = new ArrayList<>();
        String file = System.getProperty("brother.printers");
        if (file == null) {
            return printers;
        }
        try {
            for (String line : Files.readAllLines(Paths.get(file))) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 4) {
                    NetPrinter printer = new NetPrinter();
                    printer.modelName = parts[0];
                    printer.ipAddress = parts[1];
                    printer.macAddress = parts[2];
                    printer.nodeName = parts[3];
                    printers.add(printer);
                }
            }
        } catch (IOException e) {
            System.out.println("printer stand-in: cannot read " + file + ": " + e);
        }
        return printers;
    }
}
