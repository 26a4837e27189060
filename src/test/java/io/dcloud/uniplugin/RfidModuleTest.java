/*
 * Runs the same reader scenarios against both modules, each with a fresh Host and a reader file,
 * named by uhf.tags, that lists one tag per line. It covers init with its progress dialog, a scan
 * that raises one callback event per tag, stopping twice, and the module's kept tag list and
 * clearing it. It also covers ending a scan with overScan, init failures with no file or a missing
 * one, and checkIsExist. Background work gets time through Host.waitFor before results are read.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;

import host.Host;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The reader jobs, which RfidModule and TestModule both have. */
@RunWith(RobolectricTestRunner.class)
public class RfidModuleTest {
    private static final String[] MODULES = {"RfidModule", "TestModule"};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void removeReader() {
        // Later tests start without a reader file.
        System.clearProperty("uhf.tags");
    }

    private void reader(String... tags) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(tags));
        System.setProperty("uhf.tags", file.getPath());
    }

    /**
     * Keeps only the report lines of one kind, such as "event" or "toast", in the order they were
     * reported.
     */
    private static List<String> reports(Host host, String prefix) {
        return host.reports.stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList());
    }

    private static boolean scanning() {
        // A scan counts as running while any live thread belongs to a class named TagThread.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getSimpleName().equals("TagThread"));
    }

    @Test
    public void initReadStopClearAndFree() throws Throwable {
        reader("E2000001", "E2000002 65001081", "E2000003");
        for (String module : MODULES) {
            Host host = new Host();
            host.call(module + ".initUHF", new JSONArray());
            host.waitFor(300);
            host.reportPage();
            assertEquals(List.of("dialog 正在初始化硬件，请稍等"), host.reports);

            host.call(module + ".readTag", new JSONArray());
            // Polls up to 100 times at 20 ms each, about two seconds, until all three tags have
            // been reported.
            for (int i = 0; i < 100 && reports(host, "event").size() < 3; i++) {
                host.waitFor(20);
            }
            host.call(module + ".stopInventory", new JSONArray());
            assertEquals(List.of("event callback {\"dataList\":[\"E2000001\"]}", "event callback {\"dataList\":[\"E2000002\"]}",
                    "event callback {\"dataList\":[\"E2000003\"]}"), reports(host, "event"));
            // A second stop with no scan running must not throw.
            host.call(module + ".stopInventory", new JSONArray());

            // Reads the module's private tag list by reflection. After a scan it holds only the
            // last EPC, and clearData empties this same list.
            List<?> tags = org.robolectric.util.ReflectionHelpers.getField(host.modules.get(module), "tempDatas");
            assertEquals(List.of("E2000003"), tags);
            host.call(module + ".clearData", new JSONArray());
            assertTrue(tags.isEmpty());

            // overScan during a scan ends the scan's thread before the reader is freed.
            host.call(module + ".readTag", new JSONArray());
            host.call(module + ".overScan", new JSONArray());
            // Waits for the scan thread to end. The readTag that follows then fails and adds the
            // last toast.
            for (int i = 0; i < 100 && scanning(); i++) {
                host.waitFor(20);
            }
            assertFalse(scanning());
            host.call(module + ".readTag", new JSONArray());
            host.reportPage();
            assertEquals(List.of("toast 开始扫描", "toast 开始扫描", "toast 开始扫描", "toast 开启识别标签失败"), reports(host, "toast"));
        }
    }

    @Test
    public void initFailsWithoutAReaderOrWhenItCannotInit() throws Throwable {
        for (String module : MODULES) {
            Host host = new Host();
            host.call(module + ".initUHF", new JSONArray());
            // With uhf.tags unset, init fails without any wait, raising an initFail event that
            // names the missing property.
            assertEquals(List.of("event initFail {\"info\":\"初始化失败no UHF reader (uhf.tags is not set)\"}"), reports(host, "event"));
        }
        // A path to a file that does not exist gives a toast instead.
        System.setProperty("uhf.tags", new File(folder.getRoot(), "missing").getPath());
        for (String module : MODULES) {
            Host host = new Host();
            host.call(module + ".initUHF", new JSONArray());
            host.waitFor(300);
            host.reportPage();
            assertEquals(List.of("toast init fail"), reports(host, "toast"));
        }
    }

    @Test
    public void checkIsExistFindsTheLatestEpc() throws Throwable {
        reader("E2000001", "E2000002");
        Host host = new Host();
        RfidModule module = (RfidModule) host.modules.get("RfidModule");
        // Before any scan, no EPC is found, so the answer is -1.
        assertEquals(-1, module.checkIsExist("E2000002"));
        host.call("RfidModule.initUHF", new JSONArray());
        host.waitFor(300);
        host.call("RfidModule.readTag", new JSONArray());
        host.waitFor(300);
        host.call("RfidModule.stopInventory", new JSONArray());
        // After a scan, only the latest EPC is in the list, at index 0. The earlier EPC and an
        // empty string both give -1.
        assertEquals(0, module.checkIsExist("E2000002"));
        assertEquals(-1, module.checkIsExist("E2000001"));
        assertEquals(-1, module.checkIsExist(""));
    }
}
