/* Stand-in for the terminal's UART UHF reader SDK (a device no registry serves); see README. */
package com.rscja.deviceapi.entity;

public class UHFTAGInfo {
    private final String epc;
    private String user;

    public UHFTAGInfo(String epc, String user) {
        this.epc = epc;
        this.user = user;
    }

    public String getEPC() {
        return epc;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
