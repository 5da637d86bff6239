/*
 * Saves a bitmap into the device gallery, queues a file download with the system DownloadManager,
 * and appends timestamped text to a per-user log file. Both folder paths are computed once, when
 * the class is first used. Downloads are recorded in SpUtil under their download id, and the log
 * file is named after SpUtil.getUserId.
 */
package com.dalvibex.international.sdk.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FileUtils {

    /**
     * Both fields are set during class initialization, so AppUtils.getContext() must already
     * return a context the first time any method here runs.
     */
    private static String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    private static String contentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppUtils.getContext().getPackageName();

    /**
     * 保存图片到相册
     */
    public static void saveImage(Bitmap bm) {
        // Writes the bitmap as a PNG named by the current time in milliseconds, copies it into
        // MediaStore, broadcasts a media scan, deletes the written file, shows a toast and
        // recycles the bitmap, in that order.
        File dir = new File(imgPath);
        Context context = AppUtils.getContext();
        if (!dir.exists())
            dir.mkdirs();
        //图片名称
        String name = System.currentTimeMillis() + ".png";
        try {
            File file = new File(dir, name);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so Android ignores the quality value 90.
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), name, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            context.sendBroadcast(intent);
            // insertImage has already added its own copy to MediaStore, so the file written above
            // is removed and only that copy remains.
            file.delete();
            ToastUtil.showLong(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_toast_screen_shot_ok")));
            // The bitmap is recycled only on success, and the caller must not draw it afterwards.
            bm.recycle();
        } catch (Exception e) {
            // On any exception the trace is printed, and neither the toast nor the recycle
            // happens.
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     */
    public static void download(String url) {
        try {
            DownloadManager dManager = (DownloadManager) AppUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // Prefixes the last URL path segment with the time in seconds, so a URL ending in
            // "/a/game.apk" at 123456 s gives "123456_game.apk". A URL with no "/" is used whole,
            // and a query string stays in the name.
            String fileName = (System.currentTimeMillis() / 1000) + "_" + url.substring(url.lastIndexOf("/") + 1);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    fileName);
            request.setDescription(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_tips_download")));
            // The MIME type is the APK package type whatever the URL points to.
            request.setMimeType("application/vnd.android.package-archive");
            request.setVisibleInDownloadsUi(true);
            // If the download service is unavailable, nothing is queued, but id 0 is still stored
            // as "0" = true.
            long downloadId = 0;
            if (dManager != null) {
                downloadId = dManager.enqueue(request);
            }
            SpUtil.put(String.valueOf(downloadId), true);
        } catch (Exception e) {
            LogUtil.i("download error: " + e.getMessage());
            ToastUtil.showShort(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_tips_download_error")));
        }
    }

    /**
     * Synchronized on the class so concurrent appends do not interleave. Each call appends a CRLF,
     * a banner with the time in GMT+08, another CRLF, the text and a final CRLF. mkdir creates
     * only the last folder level, and an empty user id gives a file named ".md".
     */
    public static synchronized void writeStringToFile(String contentStr) {
        FileWriter writer = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String time = sdf.format(date);
            LogUtil.i("record:" + time);

            File fileContent = new File(contentPath);
            if (!fileContent.exists()) {
                fileContent.mkdir();
            }
            File content = new File(contentPath + "/" + SpUtil.getUserId() + ".md");

            writer = new FileWriter(content, true);
            writer.write("\r\n");
            writer.write("************** " + time + " ******************");
            writer.write("\r\n");
            writer.write(contentStr);
            writer.write("\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
