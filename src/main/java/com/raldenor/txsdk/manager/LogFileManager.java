/*
 * Selects this device's log files within a time window, zips them, and remembers each zipped set
 * so it is not zipped twice. getLogZipFile calls getLogFiles and hashes the resulting path list.
 * That hash names the zip in the log folder and keys a preference flag. retainLogFile trims the
 * same folder.
 */
package com.raldenor.txsdk.manager;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.res.ResPath;
import com.raldenor.txsdk.utils.CCIDUtils;
import com.raldenor.txsdk.utils.FileUtils;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.MyMD5Util;
import com.raldenor.txsdk.utils.TxSharedPreference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * 日志文件管理
 */
public class LogFileManager {
    //压缩最多5个文件
    private final int MAX_FILES = 5;
    private LogFileManager(){}

    private static class Holder{
        private final static LogFileManager INSTANCE=new LogFileManager();
    }

    public static LogFileManager ins(){
        return LogFileManager.Holder.INSTANCE;
    }

    /**
     * Names are split at the last "_". The part before it must contain the device's unique id, and
     * the part up to the extension is the time: "u42_1500.log" gives prefix "u42" and time 1500. A
     * name with no "_" gets time 0, and a matching name whose time part is not numeric makes
     * Long.parseLong throw.
     */
    public ArrayList<String> getLogFiles(long time){
        // 获取日志文件夹
        String path = ResPath.getLogFilePath();

        File logfile = new File(path);
        ArrayList<String> list = new ArrayList<>();
        // 获取这个文件夹里面的所有子文件
        FileUtils.getSubFiles(logfile, list, "");
        String uniqueId = CCIDUtils.getUniqueId(RaldenorSDK.ins().base.context);
        ArrayList<String> filePaths = new ArrayList<>();
        //倒序排列
        Collections.reverse(list);
        // The five-file cap is applied to the matching files, newest first.
        for (String name : list){
            String fullPath = path+File.separator +name;
            File file = new File(fullPath);

            String fileName = file.getName();
            int index = fileName.lastIndexOf("_");
            int index2 = fileName.lastIndexOf(".");
            // When there is no "." or the last "_" follows it, the time runs to the end of the
            // name.
            if(index > index2) {
                index2 = fileName.length();
            }
            String pName = index > 0 ? fileName.substring(0,index):fileName;
            String timeStr = "0";
            if(index > 0 && index < fileName.length()) {
                timeStr = fileName.substring(index+1,index2);
            }
            if(pName.contains(uniqueId)) {//文件名包含用户信息
                long ut = Long.parseLong(timeStr);
                long now = RaldenorSDK.ins().startTimestamp;
                // A negative time is an offset back from the SDK start: -100 with a start of 1500
                // selects times from 1400 up to, but not including, 1500.
                if(time < 0) {
                    time+=now;
                }
                if(ut >= time && ut < now && filePaths.size() < MAX_FILES) {
                    filePaths.add(file.getPath());
                }
            }
        }
        MyLogger.i("getLogFiles5:"+filePaths.toString() +" count:"+filePaths.size());
        return filePaths;
    }

    public String getLogZipFile(long time) {
        ArrayList<String> filePaths = getLogFiles(time);
        if(filePaths.size()<=0) {
            MyLogger.i("未找到符合条件的log文件");
            return "";
        }

        String[] files = filePaths.toArray(new String[0]);

        //压缩当前的列表，并记录信息MD5-Flag
        String md5 = MyMD5Util.getStrMD5(Arrays.toString(files));
        boolean zip = "1".equals(TxSharedPreference.get("log_" + md5));
        if(zip) {//已经压缩过
            MyLogger.i("这个日志已经压缩过了,不需要再次压缩");
            return "";
        }
        String path = ResPath.getLogFilePath();
        String zipFile = md5+".zip";
        String out = path+File.separator+zipFile;
        MyLogger.i("getLogZipFile2:"+out);
        try {
            FileUtils.zipFiles(out, files);
        } catch (IOException e) {
            MyLogger.e("压缩LOG文件失败");
            return "";
        }
        // The flag is set only after zipping succeeds, so a failed attempt is retried next call.
        // An empty result means nothing new was zipped.
        TxSharedPreference.set("log_"+md5,"1");//日志已经压缩过了，不需要再次压缩
        return out;
    }

    /**
     * 仅保留 最近的10个文件，其他的删除
     */
    public void retainLogFile() {
        // 获取日志文件夹
        String path = ResPath.getLogFilePath();
        File logfile = new File(path);
        FileUtils.clearFolder(logfile, 10);
    }
}
