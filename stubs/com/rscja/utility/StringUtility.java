/* Stand-in for the terminal's UART UHF reader SDK (a device no registry serves); see README. */
package com.rscja.utility;

public class StringUtility {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Two hex digits a byte, spaces left out; an odd last digit is dropped. */
    public static byte[] hexStringToBytes(String hex) {
        String digits = hex.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] hexString2Bytes(String hex) {
        return hexStringToBytes(hex);
    }

    public static boolean isHexNumberRex(String s) {
        return s.matches("[0-9a-fA-F]+");
    }
}
