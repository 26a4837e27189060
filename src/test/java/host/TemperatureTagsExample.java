/*
 * Walks the temperature-tag library through its calls once, in order, and prints each result. It
 * gets the instance, inits it, switches to EPC-and-temperature mode, and runs and stops an
 * inventory that prints each tag. Then come the per-tag reads, the state check, and logging start
 * and stop, using the configured password and bitCnt. It asserts nothing, so a refused call shows
 * up as false or null in the output.
 */
package host;

import com.rscja.custom.UHFTemperatureTagsAPI.MultipleTemperatureInfo;
import com.rscja.custom.UHFTemperatureTagsAPI.TempertureInfo;
import com.rscja.team.qcom.c.UhfTemperatureTags;

import org.junit.Test;

import java.util.Arrays;

/**
 * The temperature-tag library's example, on the reader whose tags the system property uhf.tags names.
 * The access password, bitCnt and the stopLogging setting come from the properties tags.password,
 * tags.bitCnt and tags.setting.
 */
public class TemperatureTagsExample {
    @Test
    public void run() {
        String password = System.getProperty("tags.password", "00000000");
        // Defaults apply when a property is unset. An unparsable tags.bitCnt also falls back to
        // 32.
        int bitCnt = Integer.getInteger("tags.bitCnt", 32);
        String setting = System.getProperty("tags.setting", "0A000000");
        UhfTemperatureTags tags = UhfTemperatureTags.getInstance();
        System.out.println("getInstance: " + tags);
        // With no instance there is nothing more to call.
        if (tags == null) {
            return;
        }
        System.out.println("init: " + tags.init());
        System.out.println("setEPCAndTemperatureMode: " + tags.setEPCAndTemperatureMode());
        // Set before the inventory starts, so every tag it finds is printed.
        tags.setInventoryCallback((TempertureInfo info) -> System.out.println("tag " + info.getUhftagInfo().getEPC() + " tempValid "
                + info.isTempValid() + " temperature " + info.getTemperature() + " count " + info.getTempCount()));
        // Concatenation evaluates left to right, so the inventory starts before stopInventory
        // runs.
        System.out.println("inventory: " + tags.startInventoryTag() + ", stopped: " + tags.stopInventory());
        System.out.println("initRegFile: " + tags.initRegFile(1, 0, bitCnt, password));
        // One-element arrays serve as output parameters for the readings.
        float[] temperature = new float[1];
        System.out.println("readTagTemp: " + tags.readTagTemp(1, 0, bitCnt, password, temperature) + " " + temperature[0]);
        MultipleTemperatureInfo multiple = tags.readMultipleTemperature(1, 0, bitCnt, password, 0, 0);
        System.out.println("readMultipleTemperature: " + (multiple == null ? null : multiple.getCurrentNumber() + " of "
                + multiple.getTotal() + " " + Arrays.toString(multiple.getTemperture())));
        float[] voltage = new float[1];
        System.out.println("readTagVoltage: " + tags.readTagVoltage(1, 0, bitCnt, password, voltage) + " " + voltage[0]);
        System.out.println("checkTagState: " + tags.checkTagState(1, 0, bitCnt, password));
        System.out.println("startLogging: " + tags.startLogging(1, 0, bitCnt, password, -10, 40, 60, 0));
        System.out.println("stopLogging: " + tags.stopLogging(1, 0, bitCnt, password, setting));
    }
}
