/*
 * Stand-in for the terminal's UART UHF reader and its SDK (a device no registry serves); see README.
 * One simulated field of tags, read by init() from the file that the system property uhf.tags names,
 * one tag a line: EPC hex, then optionally user memory hex, temperature in °C, voltage and status
 * word hex ("-" for one the tag lacks). Without the property there is no reader.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class w {
    private static final int NO_TAG = -1;
    private static final int USER = 1, TEMPERATURE = 2, VOLTAGE = 3, STATUS = 4;

    private List<String[]> field;
    private boolean userMode;
    private IUHFInventoryCallback inventoryCallback;
    private final Queue<UHFTAGInfo> buffer = new ConcurrentLinkedQueue<>();

    protected w() throws ConfigurationException {
        if (System.getProperty("uhf.tags") == null) {
            throw new ConfigurationException("no UHF reader (uhf.tags is not set)");
        }
    }

    public boolean init() {
        try {
            List<String[]> tags = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("uhf.tags")))) {
                if (!line.isBlank()) {
                    tags.add(line.trim().split("\\s+"));
                }
            }
            field = tags;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean free() {
        field = null;
        buffer.clear();
        return true;
    }

    /** Inventories report the EPC alone. */
    public boolean setEPCMode() {
        userMode = false;
        return true;
    }

    public void setInventoryCallback(IUHFInventoryCallback callback) {
        inventoryCallback = callback;
    }

    /** Reports each tag of the field once: to the callback when one is set, else into the buffer. */
    public boolean startInventoryTag() {
        if (field == null) {
            return false;
        }
        for (String[] tag : field) {
            UHFTAGInfo info = new UHFTAGInfo(tag[0], userMode ? value(tag, USER) : null);
            if (inventoryCallback != null) {
                inventoryCallback.callback(info);
            } else {
                buffer.add(info);
            }
        }
        return true;
    }

    public UHFTAGInfo readTagFromBuffer() {
        return buffer.poll();
    }

    public boolean stopInventory() {
        return true;
    }

    /** The device calls below; each returns 0 on success. */
    protected w b() {
        return this;
    }

    /** Inventories report the user memory beside the EPC. */
    public int UHFSetEPCUserMode(char memType, int address, int length, int mode) {
        userMode = true;
        return 0;
    }

    public int UHFInitRegFile(char memBank, int bank, int bitCnt, byte[] password) {
        return firstTag() == null ? NO_TAG : 0;
    }

    public int UHFReadMultiTemp(int memType, int bank, int bitCnt, byte[] password, int triggerType, int readType,
                                int[] total, int[] validTagCount, float[] temperature) {
        if (firstTag() == null) {
            return NO_TAG;
        }
        int count = 0;
        for (String[] tag : field) {
            String value = value(tag, TEMPERATURE);
            if (value != null && count < temperature.length) {
                temperature[count++] = Float.parseFloat(value);
            }
        }
        validTagCount[0] = count;
        total[0] = field.size();
        return 0;
    }

    public int UHFReadTagTemp(char memBank, int bank, int bitCnt, byte[] password, float[] temperature) {
        return readFirst(TEMPERATURE, temperature);
    }

    public int UHFReadTagVoltage(int memBank, int bank, int bitCnt, byte[] password, float[] voltage) {
        return readFirst(VOLTAGE, voltage);
    }

    /** Answers the first tag's status word. */
    public int UHFCheckOpMode(int memBank, int bank, int bitCnt, byte[] password) {
        String status = firstTag() == null ? null : value(firstTag(), STATUS);
        return status == null ? NO_TAG : Integer.parseInt(status, 16);
    }

    public int UHFStartLogging(int memBank, int bank, int bitCnt, byte[] password, float minTemp, float maxTemp,
                               int logInterval, int startTimeDelay) {
        return firstTag() == null ? NO_TAG : 0;
    }

    public int UHFStopLogging(int memBank, int bank, int bitCnt, byte[] password, long setting) {
        if (firstTag() == null) {
            return NO_TAG;
        }
        System.out.println("reader: logging stopped with setting " + setting);
        return 0;
    }

    private String[] firstTag() {
        return field == null || field.isEmpty() ? null : field.get(0);
    }

    private int readFirst(int column, float[] out) {
        String value = firstTag() == null ? null : value(firstTag(), column);
        if (value == null) {
            return NO_TAG;
        }
        out[0] = Float.parseFloat(value);
        return 0;
    }

    private static String value(String[] tag, int column) {
        return column < tag.length && !tag[column].equals("-") ? tag[column] : null;
    }
}
