/* Stand-in for the terminal's UART UHF reader SDK (a device no registry serves); see README. */
package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.w;

public class RFIDWithUHFUART extends w {
    private RFIDWithUHFUART() throws ConfigurationException {
    }

    /** Connects to the reader anew on each call; throws when the terminal has none. */
    public static RFIDWithUHFUART getInstance() throws ConfigurationException {
        return new RFIDWithUHFUART();
    }
}
