/* Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README. */
package com.brother.ptouch.sdk;

public class NetPrinter {
    public String modelName;
    public String ipAddress;
    public String macAddress;
    public String nodeName;
}
