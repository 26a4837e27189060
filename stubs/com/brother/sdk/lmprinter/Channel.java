/* Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README. */
package com.brother.sdk.lmprinter;

public class Channel {
    final String address;

    private Channel(String address) {
        this.address = address;
    }

    public static Channel newWifiChannel(String ipAddress) {
        return new Channel(ipAddress);
    }
}
