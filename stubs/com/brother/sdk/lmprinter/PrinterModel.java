/* Stand-in for the Brother QL printers and their SDK (devices no registry serves); see README. */
package com.brother.sdk.lmprinter;

public enum PrinterModel { QL_810W, QL_820NWB }
