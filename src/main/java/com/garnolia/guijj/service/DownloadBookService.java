/*
 * Downloads a book's chapter list as a JSON file to the BookDownload folder on external storage,
 * then parses it and stores each chapter through CacheManager under the book id and the chapter's
 * sequence number. Progress and outcome go out as com.guijj.downloadChapterComplete broadcasts
 * whose download_result is loading, ok or error. The worker thread updates fileLength and
 * downloadLength, while the run runnable, posted on the service's handler, reads them every 200 ms
 * until the completion runnable or onDestroy removes it. MyApplication's gather flag is set true
 * for the whole job and cleared in the finally block.
 */
package com.garnolia.guijj.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.bean.main.DownloadChaptersBean;
import com.garnolia.guijj.manager.CacheManager;
import com.garnolia.guijj.tool.PublicUtils;
import com.garnolia.jframework.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DownloadBookService extends IntentService {

    String downloadLinkUrl;
    String bookId;
    String bookName;

    /**
     * Created when the service object is built, so it posts to that thread's looper rather than to
     * the IntentService worker thread.
     */
    private Handler handler = new Handler();
    private int fileLength;
    private int downloadLength;

    public DownloadBookService() {
        super("DownloadBookService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        MyApplication.getInstance().setGatherDownloadChapters(true);
        downloadLinkUrl = intent.getStringExtra("downloadLinkUrl");
        bookId = intent.getStringExtra("bookId");
        bookName = intent.getStringExtra("bookName");

        // 创建文件夹
        String str = "/BookDownload";
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + str);
        if (!path.exists()) {path.mkdir();}
        // The bookId extra must be present, since concat on a null bookId throws. For bookId 42
        // the file is BookDownload/42list.json, truncated and rewritten on each download.
        File file = new File(path, bookId.concat("list").concat(".json"));

        downloadFile(downloadLinkUrl, file);
    }

    private void downloadFile(String URL, File file) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            try {
                // A file that cannot be opened ends in the IOException catch below, as a failed download.
                fos = new FileOutputStream(file);
                URL url = new URL(URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(10 * 1000);
                conn.setConnectTimeout(3 * 1000);

                try {
                    // Content-Length of the response, or -1 when the server sends none; the
                    // loading broadcasts carry this value as filelength.
                    fileLength = conn.getContentLength();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                is = conn.getInputStream();
                // On a non-200 reply the file stays empty, so the JSON parse below fails and no ok
                // broadcast follows the error one.
                if (conn.getResponseCode() == 200) {
                    // Starts the 200 ms loading loop only once a 200 reply is known.
                    handler.post(run);
                    byte buff[] = new byte[1024];//每次读取的长度
                    int downloadLength1;
                    while ((downloadLength1 = is.read(buff)) != -1) {
                        fos.write(buff, 0, downloadLength1);
                        downloadLength = downloadLength + downloadLength1;
                    }
                } else {
                    Intent intent = new Intent("com.guijj.downloadChapterComplete");
                    intent.putExtra("download_result", "error");
                    sendBroadcast(intent);
                }

                // Reads the saved file back; readLine drops line breaks, which JSON parsing does
                // not need.
                StringBuffer sb = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String s;
                while ((s = reader.readLine()) != null) {
                    sb.append(s);
                }
                List<DownloadChaptersBean> downloadChaptersBeanList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(sb.toString());
                    downloadChaptersBeanList = DownloadChaptersBean.getList(jsonArray);
                    if (downloadChaptersBeanList != null && downloadChaptersBeanList.size() > 0) {
                        for (int i = 0; i < downloadChaptersBeanList.size(); i++) {
                            // seq must be numeric. A NumberFormatException is caught neither here
                            // nor below, though the finally block still clears the flag and closes
                            // the streams.
                            CacheManager.getInstance().saveChapterFile(bookId,
                                    Integer.parseInt(downloadChaptersBeanList.get(i).getSeq()),
                                    PublicUtils.decode_chapter(downloadChaptersBeanList.get(i).getTxt(), ""));
                        }
                    }
                    // 完成和进度走同一个 handler：先停进度再发完成，之后不会再有进度盖住完成
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacks(run);
                            Intent mIntent = new Intent("com.guijj.downloadChapterComplete");
                            mIntent.putExtra("download_result", "ok");
                            sendBroadcast(mIntent);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Also reached when the file cannot be opened, when connecting fails or times out
                // (3 s to connect, 10 s per read), or when reading the file back fails.
                e.printStackTrace();
                Intent intent = new Intent("com.guijj.downloadChapterComplete");
                intent.putExtra("download_result", "error");
                sendBroadcast(intent);
            } finally {
                MyApplication.getInstance().setGatherDownloadChapters(false);
                if (fos != null) {
                    // An IOException from this close skips closing is and lands in the outer
                    // catch.
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each run sends one loading broadcast with the current counts and reposts itself after 200
     * ms, so it repeats until removeCallbacks is called.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("com.guijj.downloadChapterComplete");
            intent.putExtra("download_result", "loading");
            intent.putExtra("filelength", fileLength);
            intent.putExtra("downloadLength", downloadLength);
            LogUtils.e("DownloadBookService", "fileLength: " + String.valueOf(fileLength) + "  downloadLength:" + String.valueOf(downloadLength));
            sendBroadcast(intent);
            handler.postDelayed(run, 200);
        }
    };

    @Override
    public void onDestroy() {
        // Removes any loading tick still queued when the IntentService finishes.
        handler.removeCallbacks(run);
        super.onDestroy();
    }
}
