/*
 * Exposes a UHF RFID reader to uni-app JavaScript for init, tag inventory, clearing data and
 * release. initUHF gets the reader and sets EPC mode; if that throws, the global "initFail" event
 * fires. Otherwise InitTask runs init off the UI thread behind a progress dialog. readTag starts
 * inventory and a TagThread that polls the reader's buffer while loopFlag is set, firing a global
 * "callback" event for each tag. stopInventory and overScan clear loopFlag to end that thread, and
 * overScan also frees the reader. initUHF has to succeed before readTag, stopInventory or
 * overScan, since they call mReader.
 */
package io.dcloud.uniplugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uniplugin.tools.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uni.dcloud.io.uniplugin_module.R;

public class RfidModule extends UniModule
{
    String TAG = "RfidModule";
    /**
     * Filled by initSound, with key 1 for the beep and key 2 for the error sound; playSound looks
     * ids up here.
     */
    HashMap<Integer, Integer> soundMap = new HashMap<>();
    private SoundPool soundPool;
    private float volumnRatio;
    private AudioManager am;
    private int total;

    private HashMap<String, String> map;
    /**
     * Written by TagThread and cleared or searched from JS-called methods on other threads.
     */
    private List<String> tempDatas = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile, so a TagThread sees the false written by stopInventory or overScan and leaves its
     * loop.
     */
    private volatile boolean loopFlag = false;
    public UhfInfo uhfInfo = new UhfInfo();
    public RFIDWithUHFUART mReader;
    public ArrayList<HashMap<String, String>> tagList = new ArrayList<>();


    @UniJSMethod(uiThread = true)
    public void initUHF()
    {
        Log.d(TAG, "initUHF: 调用初始化UHF");
        try
        {
            mReader = RFIDWithUHFUART.getInstance();
            // An exception here gives a toast, a log entry and "initFail" with the message under
            // "info", and InitTask is not started.
            mReader.setEPCMode();
        }
        catch (Exception e)
        {
            toastMessage(e.getMessage());
            Log.d(TAG, "initUHF: 初始化失败" + e.getMessage());
            Map params = new HashMap();
            params.put("info", "初始化失败" + e.getMessage());
            mUniSDKInstance.fireGlobalEventCallback("initFail", params);
            return;
        }
        Log.d("初始化: 进入 ", String.valueOf(mReader));
        if (mReader != null)
        {
            Log.d(TAG, "初始化: 进入 ");
            new InitTask().execute();

        }
    }

    public void toastMessage(String msg)
    {
        Toast.makeText(mUniSDKInstance.getContext(), msg, Toast.LENGTH_SHORT).show();
    }



    class TagThread extends Thread
    {
        public void run()
        {
            UHFTAGInfo tagInfo;
            // When the buffer is empty, the loop polls again at once with no pause.
            while (loopFlag)
            {
                tagInfo = mReader.readTagFromBuffer();

                if (tagInfo != null)
                {
                    // The list is cleared first, so each event carries only the latest EPC, in a
                    // copy of its own.
                    Map params = new HashMap();
                    synchronized (tempDatas)
                    {
                        tempDatas.clear();
                        tempDatas.add(tagInfo.getEPC());
                        params.put("dataList", new ArrayList<>(tempDatas));
                    }
                    // Fired after leaving the lock, with the copied list.
                    mUniSDKInstance.fireGlobalEventCallback("callback", params);
                    Log.d("addDataToListw: ", String.valueOf(params));

                }
            }
        }
    }

    public class InitTask extends AsyncTask<String, Integer, Boolean>
    {
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... strings)
        {
            Log.d(TAG, "doInBackground: 初始化 UHF操作");
            // Runs on a background thread, and its result reaches onPostExecute on the UI thread.
            return mReader.init();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            if (!result)
            {
                Toast.makeText(mUniSDKInstance.getContext(), "init fail", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed whether init succeeded or not.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mUniSDKInstance.getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在初始化硬件，请稍等");
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }
    }

    @UniJSMethod(uiThread = true)
    public void stopInventory()
    {
        Log.d(TAG, "stopInventory: 暂停扫描");
        // Skipped when no scan is running, so the reader is told to stop only while loopFlag is
        // set.
        if (loopFlag)
        {
            // Cleared before stopping the reader, so the polling thread ends even if stopInventory
            // fails.
            loopFlag = false;
            if (!mReader.stopInventory())
            {
                Toast.makeText(mUniSDKInstance.getContext(), "停止识别标签失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void readTag()
    {
        Log.d(TAG, "readTag: 开始扫描");
        Toast.makeText(mUniSDKInstance.getContext(), "开始扫描", Toast.LENGTH_SHORT).show();
        // The polling thread starts only if inventory started. On failure, stopInventory does
        // nothing unless an earlier scan still has loopFlag set, in which case it stops that scan.
        if (mReader.startInventoryTag())
        {
            loopFlag = true;
            new TagThread().start();
        } else
        {
            stopInventory();
            Toast.makeText(mUniSDKInstance.getContext(), "开启识别标签失败", Toast.LENGTH_SHORT).show();
        }
    }

    @UniJSMethod(uiThread = false)
    public void clearData()
    {
        Log.d(TAG, "clearData: 清空数据");
        // Resets local state only; the reader and any running scan are left as they are.
        total = 0;
        tagList.clear();
        tempDatas.clear();
    }

    @UniJSMethod(uiThread = false)
    public void overScan()
    {
        Log.d(TAG, "overScan: 结束扫描");
        // Unlike stopInventory, this does not call mReader.stopInventory; it ends the polling loop
        // and then frees the reader.
        loopFlag = false;
        mReader.free();
    }

    public int checkIsExist(String epc)
    {
        if (StringUtils.isEmpty(epc))
        {
            return -1;
        }
        return searchFromBothEnds(tempDatas, epc);
    }

    /**
     * Needs no sorted order; for size 5 it checks 0, 4, 1, 3, 2. An empty list returns -1.
     */
    static int searchFromBothEnds(List<String> array, String src)
    {
        // For an empty list, end is -1, so the loop never runs.
        int start = 0, end = array.size() - 1;
        while (start <= end)
        {
            if (compareString(array.get(start), src))
            {
                return start;
            }
            // When both ends meet on the middle element, it is compared only once.
            if (start != end)
            {
                if (compareString(array.get(end), src))
                {
                    return end;
                }
            }
            ++start;
            --end;
        }
        return -1;
    }

    static boolean compareString(String str1, String str2)
    {
        // Length and hash checks reject most unequal strings quickly, but equal hashes can come
        // from different strings, so the characters are still compared.
        if (str1.length() != str2.length()) return false;

        if (str1.hashCode() != str2.hashCode()) return false;

        char[] s1 = str1.toCharArray();
        char[] s2 = str2.toCharArray();

        for (int i = 0; i < s1.length; i++)
        {
            if (s1[i] != s2[i]) return false;
        }
        return true;
    }

    private void initSound()
    {
        // initSound has to run before playSound, which uses both soundPool and am.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundMap.put(1, soundPool.load(this.mUniSDKInstance.getContext(), R.raw.barcodebeep, 1));
        soundMap.put(2, soundPool.load(this.mUniSDKInstance.getContext(), R.raw.serror, 1));
        am = (AudioManager) this.mUniSDKInstance.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void releaseSoundPool()
    {
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }
    }



    public void playSound(int id)
    {
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales playback to the current music volume; level 7 of 15 gives about 0.47 for both
        // channels.
        volumnRatio = am.getStreamVolume(AudioManager.STREAM_MUSIC) / audioMaxVolumn;
        try
        {
            // An id with no entry yields null, whose unboxing throws and is caught below with
            // other play errors.
            soundPool.play(soundMap.get(id), volumnRatio, volumnRatio, 1, 0, 1);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * EPC is always shown; TID and USER follow on new lines when present. For example, epc "3000",
     * an empty tid and user "0A" give "EPC:3000\nUSER:0A".
     */
    private String mergeTidEpc(String tid, String epc, String user)
    {
        //获取完整的epc 标签
        String tagText = "EPC:" + epc;


        if (!TextUtils.isEmpty(tid))
        {
            //标签tid不为空
            if (!tid.equals("0000000000000000") && !tid.equals("000000000000000000000000"))
            {
                tagText += "\nTID:" + tid;
            }
        }
        if (user != null && user.length() > 0)
        {
            tagText += "\nUSER:" + user;
        }
        return tagText;
    }
}
