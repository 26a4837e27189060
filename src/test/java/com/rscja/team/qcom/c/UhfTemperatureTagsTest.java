/*
 * Tests the temperature-tag library against a reader whose tags come from a text file named by the
 * system property uhf.tags. The file has one tag per line: an EPC followed by optional fields.
 * Each test writes the file, gets the library's instance and inits it. It then checks inventory
 * callbacks, the temperature, voltage and multiple-reading calls, tag-state mapping and logging
 * commands, including how each call refuses an unfit password.
 */
package com.rscja.team.qcom.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.custom.UHFTemperatureTagsAPI.MultipleTemperatureInfo;
import com.rscja.custom.UHFTemperatureTagsAPI.TagState;
import com.rscja.custom.UHFTemperatureTagsAPI.TempertureInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UhfTemperatureTagsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void removeReader() {
        // Clears the property after each test, so the next test starts without a reader file.
        System.clearProperty("uhf.tags");
    }

    /** The library on a reader with these tags in its field. */
    private UhfTemperatureTags reader(String... tags) throws Exception {
        // newFile gives an empty file in a folder that the rule deletes after each test.
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(tags));
        System.setProperty("uhf.tags", file.getPath());
        UhfTemperatureTags library = UhfTemperatureTags.getInstance();
        assertTrue(library.init());
        return library;
    }

    @Test
    public void inventoryDeliversEachTagWithItsDecodedTemperatureAndCount() throws Exception {
        // The hex word after each EPC carries the values asserted below. E3 has no word, so its
        // temperature is marked invalid.
        UhfTemperatureTags library = reader("E1 65001081", "E2 FD030500", "E3", "E4 00000000");
        List<TempertureInfo> tags = new ArrayList<>();
        // The callback must be set before startInventoryTag. The size is checked right after that
        // call, so every tag is expected to be delivered before it returns.
        library.setInventoryCallback((TempertureInfo info) -> tags.add(info));
        assertTrue(library.setEPCAndTemperatureMode());
        assertTrue(library.startInventoryTag());

        assertEquals(4, tags.size());
        assertTrue(tags.get(0).isTempValid());
        assertEquals(25.25f, tags.get(0).getTemperature(), 0);
        assertEquals(272, tags.get(0).getTempCount());
        assertEquals(-0.25f, tags.get(1).getTemperature(), 0);
        assertEquals(5, tags.get(1).getTempCount());
        assertEquals("E3", tags.get(2).getUhftagInfo().getEPC());
        assertFalse(tags.get(2).isTempValid());
        assertEquals(0f, tags.get(3).getTemperature(), 0);
    }

    @Test
    public void readingWantsAPasswordOfBitCntBitsWhenBitCntIsSet() throws Exception {
        // Each line is an EPC, a dash field, a temperature and a voltage, as the reads below
        // expect. E3 has neither a temperature nor a voltage.
        UhfTemperatureTags library = reader("E1 - 36.5 3.2", "E2 - 20", "E3");
        float[] value = new float[1];
        assertTrue(library.initRegFile(1, 0, 32, "00 00 00 00"));
        assertTrue(library.readTagTemp(1, 0, 12, "0000", value));
        assertEquals(36.5f, value[0], 0);
        // Of the three tags, two have a temperature. So currentNumber is 2, total is 3, and the
        // array holds the two readings in file order.
        MultipleTemperatureInfo multiple = library.readMultipleTemperature(1, 0, 32, "00000000", 0, 0);
        assertArrayEquals(new float[]{36.5f, 20}, multiple.getTemperture(), 0);
        assertEquals(2, multiple.getCurrentNumber());
        assertEquals(3, multiple.getTotal());
        // A bitCnt of 0 is accepted with a null password, and the voltage comes from the first
        // tag.
        assertTrue(library.readTagVoltage(0, 0, 0, null, value));
        assertEquals(3.2f, value[0], 0);

        // With bitCnt 32, every call refuses both an empty password and a six-digit one. Each
        // returns false, or null in the case of readMultipleTemperature.
        for (String password : new String[]{"", "000000"}) {
            assertFalse(library.initRegFile(1, 0, 32, password));
            assertFalse(library.readTagTemp(1, 0, 32, password, value));
            assertNull(library.readMultipleTemperature(1, 0, 32, password, 0, 0));
            assertFalse(library.readTagVoltage(1, 0, 32, password, value));
        }
    }

    @Test
    public void checkTagStateMapsTheStatusBits() throws Exception {
        // The status word 1B00 maps to exactly these four states, in this order.
        assertEquals(List.of(TagState.BATTERY_VOLTAGE_HIGH, TagState.LIGHT_INTENSITY_HIGH,
                TagState.TEMPERATURE_PROCESS_INTERRUPTED, TagState.MEASURING_TEMPERATURE),
                reader("E1 - - - 1B00").checkTagState());
        // The status word 0401 gives null here. A two-digit password with bitCnt 32 also gives
        // null.
        assertNull(reader("E1 - - - 0401").checkTagState(1, 0, 32, "00000000"));
        assertNull(reader("E1 - - - 1B00").checkTagState(1, 0, 32, "00"));
    }

    @Test
    public void loggingStopsWithALittleEndianHexSetting() throws Exception {
        UhfTemperatureTags library = reader("E1");
        // The short form starts logging with no password. The long form with an empty password and
        // bitCnt 32 is refused.
        assertTrue(library.startLogging(-10, 40, 60, 0));
        assertFalse(library.startLogging(1, 0, 32, "", -10, 40, 60, 0));
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured to check the one line the reader prints. It is restored in
        // finally, even if an assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            // The setting is read as little-endian hex: bytes 0A 01 00 00 give 0x0000010A, which
            // is 266.
            assertTrue(library.stopLogging("0A010000"));
            // A non-hex digit, fewer than eight digits, or a too-short password each fail. None of
            // them prints a line, since exactly one line is expected.
            assertFalse(library.stopLogging("0A01zz00"));
            assertFalse(library.stopLogging("0A01"));
            assertFalse(library.stopLogging(1, 0, 32, "00", "0A010000"));
        } finally {
            System.setOut(stdout);
        }
        assertEquals("reader: logging stopped with setting 266", printed.toString().trim());
    }
}
