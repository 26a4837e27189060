/* Stand-in for the terminal's UART UHF reader SDK (a device no registry serves); see README. */
package com.rscja.deviceapi.exception;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
