/*
 * Makes sure a list of image URLs is present in the image loader's caches, then calls back once
 * every URL has been handled. The constructor copies the list as a pending set, finishes URLs
 * already in the local cache at once, and queues each other URL on the normal thread pool. Each
 * download scales the image and stores it in both the memory and local caches. finish() removes a
 * URL under a lock and fires onFinish when the set is empty, so the callback may run on the
 * constructor's thread or on a pool thread.
 */
package com.dalvibex.international.sdk.floatview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvibex.international.sdk.image.ImageLoader;
import com.dalvibex.international.sdk.thread.ThreadPoolProxyFactory;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FloatImageDownload
{
    private List<String> imageDownloadList;
    private OnDownLoadFinishBack downLoadFinishBack;

    public FloatImageDownload(List<String> imageDownloadList , OnDownLoadFinishBack downLoadFinishBack){

        this.downLoadFinishBack = downLoadFinishBack;

        // With nothing to download, onFinish runs synchronously from the constructor and
        // imageDownloadList stays null.
        if (imageDownloadList == null || imageDownloadList.size()==0){
            downLoadFinishBack.onFinish();
            return;
        }

        // The copy is the pending set, and duplicate URLs stay as separate elements; each finish
        // removes one occurrence, so the count still reaches zero once every cached or queued URL
        // completes.
        this.imageDownloadList = new ArrayList<>();
        this.imageDownloadList.addAll(imageDownloadList);

        for (String url : imageDownloadList){
            if (ImageLoader.getInstance().getLocalCache().getBitmapFromLocal(url) !=null){
                finish(url);
            }else {
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(getRun(url));
            }
        }
    }

    private void finish(String url){
        // The lock is needed because the constructor and pool threads remove from the same
        // ArrayList, and unsynchronized removals could corrupt it or skip the callback.
        synchronized (this){
            this.imageDownloadList.remove(url);
            if (this.imageDownloadList.size()==0){
                LogUtil.i("download finish");
                downLoadFinishBack.onFinish();
            }
        }
    }

    private Runnable getRun(final String url){
        return new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection conn = null;
                try
                {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Five-second connect and read timeouts limit how long a slow host can delay
                    // onFinish.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestMethod("GET");
                    // A non-200 response, an IOException or an undecodable body is not cached, but
                    // still goes through finish() below, so onFinish is reached.
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                        if (bitmap==null){
                            LogUtil.e("this is not a bitmap: " + url);
                            return;
                        }
                        float density = AppUtils.getContext().getResources().getDisplayMetrics().density;
                        // The image is scaled to a fixed height of 46 dp in pixels, keeping its
                        // aspect ratio; at density 2.0 the height is (int)(46*2+0.5) = 92 px, and
                        // a 200x100 bitmap becomes 184x92.
                        int height = 46;
                        height = (int) (height * density + 0.5f);
                        int width = bitmap.getWidth()*height/bitmap.getHeight();
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

                        ImageLoader.getInstance().getMemoryCache().setBitmapToMemory(url,bitmap);
                        ImageLoader.getInstance().getLocalCache().setBitmapToLocal(url,bitmap);
                    } else {
                        LogUtil.e("can't load: " + url);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null){
                        conn.disconnect();
                    }
                    finish(url);
                }
            }
        };
    }

    /**
     * onFinish is called once every URL in the list has been handled, whether or not its download
     * succeeded.
     */
    public interface OnDownLoadFinishBack{
        void onFinish();
    }
}
