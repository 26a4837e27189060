/*
 * Tests TestModule in Robolectric by sending its calls through Host, while the Brother printer and
 * UHF reader stubs, a local HTTP server and the shadow PrintSystem take the place of the devices.
 * serve() runs before each test: it starts the server on examples/, points brother.printers at
 * examples/printers.txt, clears PrintSystem.lastJob and sends stdout into a buffer. Tests then
 * read Host reports, PrintSystem's static fields, Robolectric logs or that buffer. stop() restores
 * stdout, stops the server and clears both system properties, so no test sees another's printers,
 * tags or port.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpServer;

import host.Host;
import host.PrintSystem;
import io.dcloud.uniplugin.tools.DownloadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * The Config annotation puts PrintSystem in place as a shadow, so the print system calls made
 * during a test reach PrintSystem.lastJob and PrintSystem.lastWritten.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintSystem.class)
public class TestModuleTest {
    /**
     * Gives each test its own files, here the tag list and the download target, and deletes them
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String files;
    /**
     * The stub driver and reader print their results to stdout, and the tests search this buffer
     * for that text.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Taken when the test object is built, before serve() redirects stdout, so stop() can put the
     * real stream back.
     */
    private final PrintStream stdout = System.out;

    /** Serves examples/ on 127.0.0.1; the printers are those of examples/printers.txt. */
    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A request for "/label.png" reads examples/label.png, relative to the working
            // directory.
            File file = new File("examples", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            // A missing file gets a 404 with length -1, which means no body. The missing.png and
            // missing.pdf cases rely on this.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        files = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("brother.printers", "examples/printers.txt");
        // The second half of the PDF test waits for this field to stop being null, so a job name
        // left over from an earlier test must not remain.
        PrintSystem.lastJob = null;
        // With autoflush set, each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void stop() {
        System.setOut(stdout);
        server.stop(0);
        System.clearProperty("brother.printers");
        // Only the reader test sets uhf.tags. Once it is cleared, the reader stub's constructor
        // throws ConfigurationException again.
        System.clearProperty("uhf.tags");
    }

    /**
     * Calls reportPage first, then keeps only the entries that begin with "dialog" and drops
     * toasts and callbacks.
     */
    private static List<String> dialogs(Host host) {
        host.reportPage();
        return host.reports.stream().filter(r -> r.startsWith("dialog")).collect(Collectors.toList());
    }

    @Test
    public void testAsyncFuncAndTestSyncFuncInitTheReaderAndAnswerSuccess() throws Throwable {
        // A one-tag field, so the reader stub's init() can read a tag list.
        File tags = folder.newFile();
        Files.writeString(tags.toPath(), "E2000001\n");
        System.setProperty("uhf.tags", tags.getPath());
        Host host = new Host();
        host.call("TestModule.testAsyncFunc", JSON.parseArray("[{}]"));
        assertEquals("{\"code\":\"success\"}", JSON.toJSONString(host.call("TestModule.testSyncFunc", new JSONArray())));
        // Expects two callbacks in this order, the second kept alive, and then two identical
        // "initialising hardware" dialogs.
        host.waitFor(300);
        host.reportPage();
        assertEquals(List.of("callback {\"code\":\"success\"}", "callback (kept alive) {\"code\":\"success\"}",
                "dialog 正在初始化硬件，请稍等", "dialog 正在初始化硬件，请稍等"), host.reports);
    }

    @Test
    public void gotoNativePageOpensItAndItsResultComesBack() throws Throwable {
        Host host = new Host();
        host.call("TestModule.gotoNativePage", new JSONArray());
        host.reportPage();
        // The request code 1000 here must match the one in the log line that back() produces
        // below.
        assertTrue(host.reports.get(0).startsWith("started (request code 1000)"));
        assertEquals("opened io.dcloud.uniplugin.NativePageActivity", host.reports.get(1));
        host.back();
        assertEquals("onActivityResult: 1000-1null", ShadowLog.getLogsForTag("TestModule").get(0).msg);
    }

    @Test
    public void systemPDFPrintHandsTheDownloadedPdfToThePrintSystem() throws Throwable {
        Host host = new Host();
        host.call("TestModule.systemPDFPrint", JSON.parseArray("[\"" + files + "sample.pdf\"]"));
        // Polls up to 100 times with 20 ms steps, about two seconds in all, for the download and
        // the print job to finish.
        for (int i = 0; i < 100 && PrintSystem.lastWritten == null; i++) {
            host.waitFor(20);
        }
        byte[] pdf = Files.readAllBytes(new File("examples/sample.pdf").toPath());
        assertEquals("pdf_name", PrintSystem.lastJob);
        assertArrayEquals(pdf, PrintSystem.lastWritten);
        // The downloaded copy in the page's external cache directory must match the served file
        // byte for byte.
        assertArrayEquals(pdf, Files.readAllBytes(new File(host.page.getExternalCacheDir(), "sample.pdf").toPath()));
        host.reportPage();
        assertEquals(List.of("toast 已准备好打印，点击右上角蓝色图标开始打印"), host.reports);

        // A PDF that is gone when the print system asks for it fails the job, with no "ready" toast.
        PrintSystem.lastJob = null;
        host.call("TestModule.systemPDFPrint", JSON.parseArray("[\"" + files + "sample.pdf\"]"));
        for (int i = 0; i < 100 && PrintSystem.lastJob == null; i++) {
            Thread.sleep(20);
        }
        // The assertion holds only if the second download has already written the file.
        assertTrue(new File(host.page.getExternalCacheDir(), "sample.pdf").delete());
        host.waitFor(50);
        assertTrue(printed.toString().contains("print job pdf_name: write failed: java.io.FileNotFoundException"));
        host.reportPage();
        // The report count is still one, so the failed job adds no "ready" toast.
        assertEquals(1, host.reports.size());
    }

    @Test
    public void testWIFISearchFindsTheQlPrinters() throws Throwable {
        Object found = new Host().call("TestModule.testWIFISearch", JSON.parseArray("[{}]"));
        // The entries come in the order of the printers file.
        assertEquals("[{\"ipAddress\":\"127.0.0.1\",\"macAddress\":\"00:80:77:31:01:07\",\"modelName\":\"QL-810W\",\"nodeName\":\"BRW008077310107\"},"
                + "{\"ipAddress\":\"127.0.0.2\",\"macAddress\":\"00:80:77:31:01:08\",\"modelName\":\"QL-820NWB\",\"nodeName\":\"BRW008077310108\"}]",
                JSON.toJSONString(found));
    }

    @Test
    public void testWIFIPrintPrintsTheImageWithCountCopies() throws Throwable {
        Host host = new Host();
        // The arguments are image URL, IP, MAC, model name and copy count. The stub driver prints
        // the model enum, the bitmap size, the copies and the label.
        host.call("TestModule.testWIFIPrint", JSON.parseArray("[\"" + files + "label.png\",\"127.0.0.1\",\"00:80:77:31:01:07\",\"QL-810W\",2]"));
        assertEquals(List.of("dialog 正在打印，请稍等", "dialog Success"), dialogs(host));
        assertTrue(printed.toString().contains("printed as QL_810W an image of 240 x 120, 2 copies on label RollW29"));
    }

    @Test
    public void testWIFIPrintTakesTheModelFromItsNameAndReportsErrors() throws Throwable {
        Host host = new Host();
        String label = "\"" + files + "label.png\"";
        host.call("TestModule.testWIFIPrint", JSON.parseArray("[" + label + ",\"127.0.0.2\",\"m\",\"QL-820NWB\",3]"));
        // The PT-P750W call adds no dialog at all: the expected list has three "printing" dialogs
        // for four calls.
        host.call("TestModule.testWIFIPrint", JSON.parseArray("[" + label + ",\"127.0.0.3\",\"m\",\"PT-P750W\",1]"));
        host.call("TestModule.testWIFIPrint", JSON.parseArray("[" + label + ",\"127.0.0.9\",\"m\",\"QL-810W\",1]"));
        // The 404 leaves no bitmap, and the stub driver answers ImageNull.
        host.call("TestModule.testWIFIPrint", JSON.parseArray("[\"" + files + "missing.png\",\"127.0.0.1\",\"m\",\"QL-810W\",1]"));
        assertTrue(printed.toString().contains("printed as QL_820NWB an image of 240 x 120, 3 copies"));
        // split with limit -1 counts occurrences: "x printed as y" gives 2 parts, so one print.
        assertEquals(1, printed.toString().split("printed as", -1).length - 1);
        assertEquals(List.of("dialog 正在打印，请稍等", "dialog Success", "dialog 正在打印，请稍等", "dialog OpenStreamFailure",
                "dialog 正在打印，请稍等", "dialog ImageNull"), dialogs(host));
    }

    @Test
    public void dxlSystemPrintAsksForStorageAndHandsTheImageToThePrintSystem() throws Throwable {
        Host host = new Host();
        ((TestModule) host.modules.get("TestModule")).dxl_systemPrint(files + "label.png");
        host.waitFor(50);
        // Permission request code 4 and WRITE_EXTERNAL_STORAGE are the first thing dxl_systemPrint
        // asks for.
        assertEquals(4, shadowOf(host.page).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(host.page).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("img_name", PrintSystem.lastJob);
    }

    @Test
    public void aDownloadThatFailsReportsFailure() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        DownloadUtil.get().download(files + "missing.pdf", folder.getRoot().getPath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                failed.countDown();
            }
        });
        // await returns false after five seconds with no onDownloadFailed, and that fails the
        // test.
        assertTrue(failed.await(5, TimeUnit.SECONDS));
    }
}
