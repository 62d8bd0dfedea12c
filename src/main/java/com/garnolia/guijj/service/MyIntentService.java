/*
 * Downloads a new application package from the upDateUrl extra into Download/<ver_last>.apk on
 * external storage while showing an ongoing notification, id 0, whose custom layout holds a
 * progress bar. The worker thread advances fileLength and downloadLength as it writes, and the run
 * runnable on the service's handler redraws the bar from them once a second. After the download,
 * MyApplication.installApp receives the file only when isSignedLikeThisApp accepts it. The
 * notification is cancelled when downloadFile returns.
 */
package com.garnolia.guijj.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.garnolia.guijj.MyApplication;
import com.garnolia.guijj.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 在后台下载新版本安装包，并在通知栏显示下载进度
 */
public class MyIntentService extends IntentService {

    String upDateUrl;
    String ver_last;
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    private Handler handler = new Handler();
    private RemoteViews rViews;

    public MyIntentService() {
        super("MyIntentsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        MyApplication.getInstance().setIsUpdating(true);
        upDateUrl = intent.getStringExtra("upDateUrl");
        ver_last = intent.getStringExtra("ver_last");
        // 创建文件夹
        String str = "/Download";
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + str);
        if (!path.exists()) {
            path.mkdir();
        }
        // For ver_last 2.3 the file is Download/2.3.apk; an existing file with that name is
        // overwritten.
        File file = new File(path, "".concat(ver_last).concat(".apk"));

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        rViews = new RemoteViews(getPackageName(), R.layout.downloadfile_layout);
        mBuilder.setContent(rViews);
        mBuilder.setSmallIcon(R.mipmap.guijj);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setOngoing(true);
        //下面两行使通知一开始就显示在通知栏
        mBuilder.setTicker("鬼姐姐版本更新");
        // Every later notify and the cancel below use the same id 0, so they replace or remove
        // this one notification.
        mNotificationManager.notify(0, mBuilder.build());

        //下载文件
        downloadFile(upDateUrl, file);
        // Runs after downloadFile returns, whether the download succeeded or failed.
        mNotificationManager.cancel(0);
    }

    private int fileLength;
    private int downloadLength;

    private void downloadFile(String URL, File file) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the file cannot be created, nothing is downloaded and onHandleIntent goes on
                // to cancel the notification.
                return;
            }

            try {
                URL url = new URL(URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(10 * 1000);
                conn.setConnectTimeout(3 * 1000);
                fileLength = conn.getContentLength();//获取文件的总长度，没有时为 -1

                is = conn.getInputStream();
                // A non-200 reply that does not throw leaves the file empty; the archive check
                // then finds no package, so nothing is installed.
                if (conn.getResponseCode() == 200) {
                    handler.post(run);
                    byte buff[] = new byte[1024 * 8];//每次读取的长度
                    int downloadLength1;
                    while ((downloadLength1 = is.read(buff)) != -1) {
                        fos.write(buff, 0, downloadLength1);
                        downloadLength = downloadLength + downloadLength1;
                    }
                }
                Intent mIntent = new Intent("com.test.downloadComplete");
                mIntent.putExtra("downloadFile", file.getPath());
                try {
                    // Installs only an archive that passes the signature check; exceptions from
                    // the check or the install are printed and ignored.
                    if (isSignedLikeThisApp(file.getPath())) {
                        MyApplication.getInstance().installApp(file.getPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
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
     * Returns true only when the archive parses, declares this app's package name, and carries the
     * same signatures as the installed app in the same order. An unreadable archive or missing
     * package info gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each tick redraws the bar as a percentage and reposts itself a second later until onDestroy
     * removes it. The 100L keeps the multiplication in long: 25,000,000 bytes times 100 would
     * overflow int, while 25,000,000 * 100 / 50,000,000 gives 50.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            //参数3:指示确定进度时显示的进度条最大值
            //参数4:指示确定进度时显示的进度值
            //参数5:用来设置进度是否确定的
            rViews.setProgressBar(R.id.downloadFile_pb, 100, (int) (downloadLength * 100L / fileLength), false);
            mBuilder.setContent(rViews);
            mNotificationManager.notify(0, mBuilder.build());

            handler.postDelayed(run, 1000);
        }
    };

    @Override
    public void onDestroy() {
        // Stops the redraw loop when the service ends.
        handler.removeCallbacks(run);
        super.onDestroy();
    }
}
