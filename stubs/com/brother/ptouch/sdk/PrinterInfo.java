/* Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README. */
package com.brother.ptouch.sdk;

public class PrinterInfo {
    public enum Port { NET, USB }

    public enum Model { QL_810W, QL_820NWB }

    public Port port;
    public boolean enabledTethering;
}
