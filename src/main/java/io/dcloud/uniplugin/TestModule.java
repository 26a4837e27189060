/*
 * Exposes native functions to a uni-app page: driving a UHF RFID reader and printing images or
 * PDFs. The RFID path runs initUHF, which gets the reader and sets EPC mode, and then InitTask
 * initialises it off the UI thread. After that, readTag starts an inventory and a TagThread that
 * polls the reader buffer while loopFlag is true, firing a global "callback" event per tag;
 * stopInventory and overScan clear loopFlag to end that loop, and overScan also frees the reader.
 * Printing goes either through the system print framework, fed by a downloaded PDF or an
 * HTTP-fetched bitmap, or silently over Wi-Fi: testWIFISearch fills DeviceList, and testWIFIPrint
 * opens a channel by IP and sends a bitmap with fixed label settings. mReader is null until
 * initUHF runs, so readTag and overScan need it called first.
 */
package io.dcloud.uniplugin;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.print.PrintHelper;

import com.alibaba.fastjson.JSONObject;
import com.brother.ptouch.sdk.NetPrinter;
import com.brother.ptouch.sdk.Printer;
import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.sdk.lmprinter.Channel;
import com.brother.sdk.lmprinter.OpenChannelError;
import com.brother.sdk.lmprinter.PrintError;
import com.brother.sdk.lmprinter.PrinterDriver;
import com.brother.sdk.lmprinter.PrinterDriverGenerateResult;
import com.brother.sdk.lmprinter.PrinterDriverGenerator;
import com.brother.sdk.lmprinter.PrinterModel;
import com.brother.sdk.lmprinter.setting.PrintSettings;
import com.brother.sdk.lmprinter.setting.QLPrintSettings;
import com.google.gson.Gson;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.common.Common;
import io.dcloud.uniplugin.common.MsgDialog;
import io.dcloud.uniplugin.common.MsgHandle;
import io.dcloud.uniplugin.printprocess.BasePrint;
import io.dcloud.uniplugin.printprocess.ImagePrint;
import io.dcloud.uniplugin.tools.DownloadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One module instance holds the reader, the scan flag and the last search results, so state set by
 * one JS call is seen by later calls on the same instance.
 */
public class TestModule extends UniModule {



    private AudioManager am;
    public static final int CAMERA_REQ_CODE = 111;
    BasePrint myPrint = null;
    MsgDialog mDialog;
    MsgHandle mHandle;
    private final ArrayList<String> mFiles = new ArrayList<String>();
    /**
     * Request code passed to startActivityForResult in gotoNativePage; the result comes back to
     * onActivityResult, which only logs it.
     */
    public static int REQUEST_CODE = 1000;
    private static final int REQUEST_CODE_SCAN_ONE = 1;
    private static final int RESULT_OK = 10001;//返回成功
    public static final int DECODE = 1;                 //解码
    private int total;//总数
    HashMap<Integer, Integer> soundMap = new HashMap<>();//哈希表
    private float volumnRatio;  //音量
    private SoundPool soundPool;//声音池

    private NetPrinter[] mNetPrinter;
    private String modelName;
    private HashMap<String, String> map;

    /**
     * Holds at most the latest EPC while scanning. It is a synchronized list, so its own methods
     * lock on the list itself; that is what TagThread's synchronized block relies on.
     */
    private List<String> tempDatas = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Written by the JS-facing methods and read in TagThread's loop; volatile makes a write of
     * false visible to the polling thread so its loop ends.
     */
    private volatile boolean loopFlag = false;

    /**
     * Null until initUHF succeeds; each call to initUHF replaces it with the library's instance.
     */
    public RFIDWithUHFUART mReader;
    public UhfInfo uhfInfo = new UhfInfo();
    /**
     * Only ever cleared, in clearData.
     */
    public ArrayList<HashMap<String,String>> tagList = new ArrayList<HashMap<String, String>>();

    String TAG = "TestModule";
    /**
     * Rebuilt by each testWIFISearch and returned to the caller as the same list object every
     * time.
     */
    ArrayList<BrotherDeviceInfo> DeviceList = new ArrayList<>();

    /**
     * 异步方法
     */
    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        // initUHF runs before the callback, so the "success" code below only means the call was
        // made; the reader's init finishes later in InitTask, and a failure there shows up as a
        // toast.
        Log.e(TAG, "testAsyncFunc--" + options);
        initUHF();
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", "success");
            callback.invoke(data);//一次性回调
            callback.invokeAndKeepAlive(data);//持续响应回调
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc(){
        JSONObject data = new JSONObject();
        initUHF();
        data.put("code", "success");
        return data;
    }

    @UniJSMethod(uiThread = true)
    public void gotoNativePage(){
        // startActivityForResult needs an Activity, so with any other context, or no instance, the
        // call does nothing.
        if(mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity){
            Intent intent = new Intent(mUniSDKInstance.getContext(), NativePageActivity.class);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent,REQUEST_CODE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: "+requestCode+resultCode+data);
    }


    @UniJSMethod(uiThread = true)
    public void initUHF(){//初始化UHF
        Log.d(TAG, "initUHF: 调用初始化UHF");
        try {
            // getInstance and setEPCMode share one try; if either throws, the page gets a toast
            // and a global "initFail" event with the message, and InitTask never starts.
            mReader = RFIDWithUHFUART.getInstance();
            mReader.setEPCMode();

        }catch (Exception e) {
            toastMessage(e.getMessage());
            Log.d(TAG, "initUHF: 初始化失败"+e.getMessage());
            Map<String, Object> params = new HashMap<>();
            params.put("info","初始化失败"+e.getMessage());
            mUniSDKInstance.fireGlobalEventCallback("initFail", params);
            return;
        }
        Log.d("初始化: 进入 ", String.valueOf(mReader));
        // InitTask runs mReader.init() in the background and shows a spinner dialog until it
        // returns.
        if (mReader != null) {
            Log.d(TAG, "初始化: 进入");
            new InitTask().execute();
        }

    }

    public void toastMessage(String msg) {
        Toast.makeText(mUniSDKInstance.getContext(), msg, Toast.LENGTH_SHORT).show();
    }




    /**
     * Busy-polls the reader buffer with no sleep: a null read just loops again, and the thread
     * ends only when loopFlag becomes false.
     */
    class TagThread extends Thread {
        //子线程
        @Override
        public void run() {
            //判断是否循环
            while (loopFlag) {
                /******接受返回码的RFID标签类****/
                UHFTAGInfo tagInfo = mReader.readTagFromBuffer();
                if (tagInfo != null) {
                    Map<String, Object> params = new HashMap<>();
                    // Clear, add and copy run under the list's own lock, so a clearData call from
                    // another thread cannot land between them; each event therefore holds exactly
                    // one EPC.
                    synchronized (tempDatas) {
                        tempDatas.clear();//清空上次数据
                        tempDatas.add(tagInfo.getEPC());
                        // Each event carries its own copy, which later reads cannot change.
                        params.put("dataList", new ArrayList<>(tempDatas));
                    }
                    //启动扫描回调
                    mUniSDKInstance.fireGlobalEventCallback("callback", params);
                    Log.d("addDataToListw: ", String.valueOf(params));

                }
            }
        }
    }




    //region RFID
    @UniJSMethod(uiThread = true)
    public void readTag(){
        Log.d(TAG, "readTag: 开始扫描");
        Toast.makeText(mUniSDKInstance.getContext(),"开始扫描",Toast.LENGTH_SHORT).show();
        // loopFlag is set before the thread starts, so the thread's first loop check sees true.
        if (mReader.startInventoryTag()) {
            loopFlag = true;
            new TagThread().start();
        } else {
            // loopFlag is still false at this point, so stopInventory does no reader call here.
            stopInventory();
            Toast.makeText(mUniSDKInstance.getContext(),"开启识别标签失败",Toast.LENGTH_SHORT).show();
        }
    }



    @UniJSMethod(uiThread = true)
    public void stopInventory(){
        Log.d(TAG, "stopInventory: 暂停扫描");
        // When no scan is running, the call does nothing and never touches mReader.
        if (loopFlag) {
            // The flag is cleared before the reader is stopped so that TagThread leaves its loop.
            loopFlag = false;
            if (!mReader.stopInventory()) {
                Toast.makeText(mUniSDKInstance.getContext(),"停止识别标签失败",Toast.LENGTH_SHORT).show();
            }
        }
    }


    @UniJSMethod(uiThread = false)
    public void clearData(){
        Log.d(TAG, "clearData: 清空数据");
        // Resets the counters and lists; a scan in progress keeps running and keeps firing events.
        total = 0;
        tagList.clear();
        tempDatas.clear();
    }


    @UniJSMethod(uiThread = false)
    public void overScan(){
        Log.d(TAG, "overScan: 结束扫描");
        // Ends a running scan's TagThread, then releases the reader; mReader keeps the same object
        // afterwards.
        loopFlag = false;
        mReader.free();
    }


    //region ----------------打印功能
    public void dxl_systemPrint(String img_URL){//原生UI
        // requestPermissions only starts the request; printing below goes ahead at once without
        // waiting for the user's answer. The method has no UniJSMethod annotation, so only Java
        // code can call it.
        ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(),
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
                },
                4
        );
        PrintHelper photoPrinter = new PrintHelper((Activity) mUniSDKInstance.getContext());
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // getImageBitmap fetches over the network on the calling thread and returns null when the
        // fetch or decode fails.
        photoPrinter.printBitmap("img_name", getImageBitmap(img_URL));
    }

    @UniJSMethod(uiThread = false)
    public void systemPDFPrint(String PDF_URL){//原生UI
        // Downloads into the app's external cache directory; only success leads on to printing,
        // and progress and failure callbacks do nothing.
        DownloadUtil.get().download(PDF_URL,
                mUniSDKInstance.getContext().getExternalCacheDir().getPath(),
                new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                doPrint(file.getAbsolutePath());
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
            }
        });
    }

    private void doPrint(String filePath) {
        // Below KITKAT the user only gets a toast; otherwise the framework drives
        // MyPrintDocumentAdapter, calling onLayout and then onWrite.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Get a PrintManager instance
            PrintManager printManager = (PrintManager) mUniSDKInstance.getContext().getSystemService(Context.PRINT_SERVICE);
            try {
                // Set job name, which will be displayed in the print queue
                String jobName = "pdf_name";
                // Start a print job, passing in a PrintDocumentAdapter implementation
                // to handle the generation of a print document
                printManager.print(jobName, new MyPrintDocumentAdapter((Activity) mUniSDKInstance.getContext(),filePath), null);
            } catch (RuntimeException e) {
            }
        }else{
            Toast.makeText((Activity) mUniSDKInstance.getContext(), "Android 版本过低不支持自定义打印", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the downloaded PDF to the print framework unchanged, copying the file's bytes as the
     * print document rather than drawing pages.
     */
    private class MyPrintDocumentAdapter extends PrintDocumentAdapter {
        private Context mContext;
        private PrintedPdfDocument mPdfDocument;
        private String mFilePath;
        public int totalpages = 1;
        public PdfDocument myPdfDocument;

        public MyPrintDocumentAdapter(Context context, String filePath) {
            mContext = context;
            mFilePath = filePath;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
            // A fresh PrintedPdfDocument is built for each layout pass from the new attributes.
            mPdfDocument = new PrintedPdfDocument(mContext, newAttributes);

            // A cancelled layout must be reported with onLayoutCancelled and no layout result.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            // The page count is left unset, and passing true says the layout changed, so the
            // framework asks for a new write after each layout.
            PrintDocumentInfo info = new PrintDocumentInfo.Builder("name").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
            callback.onLayoutFinished(info, true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor fileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;
            try {
                input = new FileInputStream(mFilePath);
                output = new FileOutputStream(fileDescriptor.getFileDescriptor());

                byte[] buf = new byte[1024];
                int bytesRead;

                // read returns -1 at end of file, so the loop copies 1024-byte chunks until then;
                // for example, a 2500-byte file goes out as 1024, 1024 and 452 bytes.
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }

                // Reports all pages as written whatever range was asked for, since the whole file
                // was copied.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

            } catch (Exception e) {
                // Returning here skips the toast; the finally block still closes both streams
                // first.
                callback.onWriteFailed(e.toString());
                return;
            } finally {
                // Output is closed before input, and close errors are swallowed so that one
                // failure does not stop the other stream from closing.
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                }
            }
            // Runs only when the copy succeeded.
            Toast.makeText(mContext, "已准备好打印，点击右上角蓝色图标开始打印", Toast.LENGTH_SHORT).show();
        }
    }
    //endregion



    //region 静默方式，直接打印，默认本地局域网
    @UniJSMethod(uiThread = false)
    public ArrayList<BrotherDeviceInfo> testWIFISearch(JSONObject options){//wifi静默搜索

        // getNetPrinters below blocks until the network search ends; uiThread is false, so this
        // runs off the UI thread.
        Log.d(TAG, "testWIFISearch: 搜索打印机");

        ArrayList<String> itemList = new ArrayList<>(); // arraylist
        Printer printerObj = new Printer();
        PrinterInfo printSettings = printerObj.getPrinterInfo();
        // Searches only the local network, with tethering turned off.
        printSettings.port = PrinterInfo.Port.NET;
        printSettings.enabledTethering = false;
        printerObj.setPrinterInfo(printSettings);

        //搜索范围
        String[] FilterArray = new String[2];
        // Only printers whose model matches one of these two names are returned.
        FilterArray[0] = "QL-810W";
        FilterArray[1] = "QL-820NWB";
        //开始搜索
        mNetPrinter = printerObj.getNetPrinters(FilterArray);
        int netPrinterCount = mNetPrinter.length;
        //清空缓存
        DeviceList.clear();
        if(netPrinterCount > 0) {

            String[] qlPrinterList = new String[netPrinterCount];
            for(int k = 0; k < netPrinterCount; k++) {
                qlPrinterList[k] = mNetPrinter[k].modelName + "\n" + mNetPrinter[k].ipAddress + "\n" + mNetPrinter[k].macAddress + "\n" + mNetPrinter[k].nodeName;
                itemList.add(qlPrinterList[k]);//动态添加
                DeviceList.add(new BrotherDeviceInfo(mNetPrinter[k].modelName,mNetPrinter[k].ipAddress,mNetPrinter[k].macAddress,mNetPrinter[k].nodeName));
                Log.d(TAG, "搜到打印机: "+DeviceList);
            }
            return DeviceList;
        }else {
            Log.d(TAG, "setPrinter: 没搜到打印机");
            return DeviceList;
        }
    }

    @UniJSMethod(uiThread = false)
    public void testWIFIPrint(String imageData,String CurIpAddress,String CurMacAddress,String modelName,int count){
        Log.d(TAG, "testWIFIPrint: modelName:>>>"+modelName);
        // A new dialog, handler and ImagePrint are made on every call, and mHandle is replaced, so
        // messages go to this call's dialog.
        mDialog = new MsgDialog((Activity) mUniSDKInstance.getContext());
        mHandle = new MsgHandle((Activity) mUniSDKInstance.getContext(), mDialog);
        myPrint = new ImagePrint((Activity) mUniSDKInstance.getContext(), mHandle, mDialog);
        ((ImagePrint) myPrint).setFiles(mFiles);


        // The branch is picked by substring: "QL-810W" contains "810" and takes the first branch,
        // "QL-820NWB" takes the second, and any other name prints nothing and reports nothing. The
        // 810 check comes first.
        boolean is810wDevice = modelName.contains("810");
        boolean is820Device = modelName.contains("820");
        if (is810wDevice) {
            PrinterInfo.Model model = PrinterInfo.Model.QL_810W;
            PrinterInfo.Port port = PrinterInfo.Port.NET;
            // wait for USB authorization request
            waitForUSBAuthorizationRequest(port);
            switch (port) {
                case NET:
                    Channel channel = Channel.newWifiChannel(CurIpAddress);
                    // 弹出进度条
                    Message msg = mHandle.obtainMessage(10002);
                    mHandle.sendMessage(msg);
                    PrinterDriverGenerateResult result = PrinterDriverGenerator.openChannel(channel);
                    // On an open failure, the error code's name becomes the result text and the
                    // dialog is sent its result message; no driver exists, so there is no channel
                    // to close.
                    if (result.getError().getCode() != OpenChannelError.ErrorCode.NoError) {
                        mHandle.setResult(result.getError().getCode().toString());
                        msg = mHandle.obtainMessage(10003);
                        mHandle.sendMessage(msg);
                        return;
                    }

                    PrinterDriver printerDriver = result.getDriver();


                    // Maps one enum to the other by constant name, for example "QL_810W"; valueOf
                    // throws IllegalArgumentException if the name has no match.
                    PrintSettings printSettings = currentPrintSettings(PrinterModel.valueOf(model.toString()),count);

                    Bitmap bmp = getImageBitmap(imageData);
                    PrintError printError = printerDriver.printImage(bmp, printSettings);
                    if (printError.getCode() != PrintError.ErrorCode.NoError) {
                        // The channel is closed before the error is reported, on both the failure
                        // and success paths.
                        printerDriver.closeChannel();
                        mHandle.setResult(printError.getCode().toString());
                        // 停止显示进度，并弹出结果显示
                        msg = mHandle.obtainMessage(10003);
                        mHandle.sendMessage(msg);
                        return;
                    }

                    // 关闭管道
                    printerDriver.closeChannel();
                    // 显示结果
                    mHandle.setResult("Success");
                    msg = mHandle.obtainMessage(10003);
                    mHandle.sendMessage(msg);
                    break;
                default:
                    break;
            }
        } else if (is820Device) {
            // Same sequence as the 810 branch, using the QL_820NWB model for the settings.
            PrinterInfo.Model model = PrinterInfo.Model.QL_820NWB;
            PrinterInfo.Port port = PrinterInfo.Port.NET;
            // wait for USB authorization request
            waitForUSBAuthorizationRequest(port);
            switch (port) {
                case NET:
                    Channel channel = Channel.newWifiChannel(CurIpAddress);
                    // 弹出进度条
                    Message msg = mHandle.obtainMessage(10002);
                    mHandle.sendMessage(msg);
                    PrinterDriverGenerateResult result = PrinterDriverGenerator.openChannel(channel);
                    if (result.getError().getCode() != OpenChannelError.ErrorCode.NoError) {
                        mHandle.setResult(result.getError().getCode().toString());
                        msg = mHandle.obtainMessage(10003);
                        mHandle.sendMessage(msg);
                        return;
                    }

                    PrinterDriver printerDriver = result.getDriver();

                    PrintSettings printSettings = currentPrintSettings(PrinterModel.valueOf(model.toString()),count);

                    Bitmap bmp = getImageBitmap(imageData);
                    PrintError printError = printerDriver.printImage(bmp, printSettings);
                    if (printError.getCode() != PrintError.ErrorCode.NoError) {
                        printerDriver.closeChannel();
                        mHandle.setResult(printError.getCode().toString());
                        // 停止显示进度，并弹出结果显示
                        msg = mHandle.obtainMessage(10003);
                        mHandle.sendMessage(msg);
                        return;
                    }
                    // 关闭管道
                    printerDriver.closeChannel();
                    // 显示结果
                    mHandle.setResult("Success");
                    msg = mHandle.obtainMessage(10003);
                    mHandle.sendMessage(msg);
                    break;
                default:
                    break;
            }
        } else {
            //非指定打印机类型
        }
    }

    /**
     * Plain HTTP GET decoded into a Bitmap. Returns null on a bad URL or IO error, and
     * decodeStream may also return null for data it cannot decode.
     */
    public Bitmap getImageBitmap(String url) {
        URL imgUrl = null;
        Bitmap bitmap = null;
        try {
            imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imgUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            // The stream is closed only when decoding got this far; after an exception it is left
            // open.
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds fixed QL label settings as JSON, parses them with Gson into QLPrintSettings, and
     * copies them for the requested model. Only the copy count and the work path vary: for count 2
     * the JSON holds "numCopies":2.
     */
    private PrintSettings currentPrintSettings(final PrinterModel currentModel,int count) {
        String currentModelString = currentModel.name();
        Gson gson = new Gson();
        // QL
        if (currentModelString.startsWith("QL")) {
            String settingsJson = "{"
                    + "\"autoCut\":true,"
                    + "\"autoCutForEachPageCount\":1,"
                    + "\"biColorBlueEnhancement\":0,"
                    + "\"biColorGreenEnhancement\":0,"
                    + "\"biColorRedEnhancement\":0,"
                    + "\"compress\":\"Mode9\","
                    + "\"cutAtEnd\":true,"
                    + "\"hAlignment\":\"Left\","
                    + "\"halftone\":\"Threshold\","
                    + "\"halftoneThreshold\":128,"
                    + "\"labelSize\":\"RollW29\","
                    + "\"numCopies\":"+count+","
                    + "\"printOrientation\":\"Portrait\","
                    + "\"printQuality\":\"Best\","
                    + "\"printerModel\":\"QL_810W\","
                    + "\"resolution\":\"Normal\","
                    + "\"scaleMode\":\"FitPageAspect\","
                    + "\"scaleValue\":1.0,"
                    + "\"skipStatusCheck\":false,"
                    + "\"vAlignment\":\"Top\","
                    + "\"workPath\":\"" + mUniSDKInstance.getContext().getFilesDir().getAbsolutePath()
                    + "\"}";
            if (settingsJson == "") {
                return new QLPrintSettings(currentModel);
            } else {
                // The JSON names QL_810W as its model, so the settings are passed through
                // copyPrintSettings(currentModel) before being returned.
                return gson.fromJson(settingsJson, QLPrintSettings.class).copyPrintSettings(currentModel);
            }
        } else {
            // 其它机型
            return new QLPrintSettings(currentModel);
        }
    }


    /**
     * For any port but USB this returns at once. For USB it polls every 50 ms until
     * Common.mUsbAuthorizationState leaves NOT_DETERMINED, and an interrupt is ignored and polling
     * carries on.
     */
    private void waitForUSBAuthorizationRequest(PrinterInfo.Port port) {
        if (port != PrinterInfo.Port.USB) {
            return;
        }

        while (Common.mUsbAuthorizationState == Common.UsbAuthorizationState.NOT_DETERMINED) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
    }

    //endregion

    class BrotherDeviceInfo { // 打印机信息封装
        //成员变量保存打印机属性
        public String modelName = "modelName", ipAddress = "ipAddress", macAddress= "macAddress",nodeName= "nodeName";
        //带参构造方法，使得对象在创建时就可以初始化符合需求的属性值
        public BrotherDeviceInfo(String modelName,String ipAddress,String macAddress,String nodeName) {
            this.modelName = modelName;
            this.ipAddress = ipAddress;
            this.macAddress = macAddress;
            this.nodeName = nodeName;
        }
        /**
         * A match needs both IP and MAC to be equal; equals is case-sensitive, so MAC strings that
         * differ only in letter case count as different devices.
         */
        public boolean isSameDevice(String ipAddress, String macAddress) {
            if (this.ipAddress.equals(ipAddress) && this.macAddress.equals(macAddress)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Initialises the reader off the UI thread. onPreExecute shows a spinner on the UI thread,
     * doInBackground runs mReader.init(), and onPostExecute shows a toast on failure and dismisses
     * the spinner.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            Log.d(TAG, "doInBackground: 初始化 UHF操作");
            // The Boolean from init is handed to onPostExecute as its result.
            return mReader.init();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result){
                Toast.makeText(mUniSDKInstance.getContext(), "init fail",
                        Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both success and failure, after any failure toast.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mUniSDKInstance.getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在初始化硬件，请稍等");
            // A tap outside closes the spinner while init keeps running; the later dismiss then
            // finds it already closed.
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }
    }

}
