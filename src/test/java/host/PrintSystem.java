/*
 * Replaces PrintManager.print under Robolectric so a module's print job actually runs. The call
 * only records the job and posts the work to the main looper, which runs it when the test idles
 * the looper. The posted work lays the document out for a fixed A4 page. Once layout finishes, it
 * writes all pages into a temp file, stores the bytes in lastWritten and prints their count. A
 * failed layout and both write outcomes end with onFinish.
 */
package host;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Android's print system, the host's part (Robolectric has no print service): a print job's adapter
 * is driven on the main thread as a print service would, writing into a file, and the job's name and
 * the bytes written are reported.
 */
@Implements(PrintManager.class)
public class PrintSystem {
    /** The last job handed in, and the bytes its adapter wrote (null until it has written). */
    public static volatile String lastJob;
    public static volatile byte[] lastWritten;

    @Implementation
    protected PrintJob print(String jobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
        lastJob = jobName;
        // Cleared at once, so a check for bytes cannot see those of the previous job.
        lastWritten = null;
        // Nothing runs until the main looper is idled, for example by Host.waitFor or reportPage.
        // null is returned in place of a PrintJob.
        new Handler(Looper.getMainLooper()).post(() -> run(jobName, adapter));
        return null;
    }

    private static void run(String jobName, PrintDocumentAdapter adapter) {
        // A fixed A4, 300 dpi, color page with zero minimum margins.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("default", "300 dpi", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR).build();
        // The adapter's lifecycle order is onStart, then onLayout with no old attributes, then
        // onWrite only after layout finishes.
        adapter.onStart();
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                write(jobName, adapter);
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                System.out.println("print job " + jobName + ": layout failed: " + error);
                adapter.onFinish();
            }
        }, new Bundle());
    }

    private static void write(String jobName, PrintDocumentAdapter adapter) {
        try {
            File file = File.createTempFile("print", ".pdf");
            // The adapter writes into the temp file through this read-write descriptor.
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            try {
                                // The descriptor is closed before the file is read back.
                                fd.close();
                                lastWritten = Files.readAllBytes(file.toPath());
                                System.out.println("print job " + jobName + ": " + lastWritten.length + " bytes written");
                            } catch (IOException e) {
                                System.out.println("print job " + jobName + ": failed: " + e);
                            }
                            adapter.onFinish();
                        }

                        @Override
                        public void onWriteFailed(CharSequence error) {
                            System.out.println("print job " + jobName + ": write failed: " + error);
                            adapter.onFinish();
                        }
                    });
        } catch (IOException e) {
            // If the temp file or the descriptor cannot be made, the job is only reported as
            // failed.
            System.out.println("print job " + jobName + ": failed: " + e);
        }
    }
}
