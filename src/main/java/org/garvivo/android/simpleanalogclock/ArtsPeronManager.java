/*
 * Decides on a background thread whether to show a one-time dialog that offers to open the store
 * page of another package. The first three calls only bump a stored launch counter. Later calls
 * fetch a remote "###"-separated record at most once a day, cache it in ArtsConfig, and otherwise
 * reuse the cached copy. A record is acted on only when its numeric id is higher than the last one
 * handled and its package is not installed. In that case the worker posts showPeronDialog to the
 * UI thread through ArtsWorker, with the text chosen for Japan or elsewhere.
 */
package org.garvivo.android.simpleanalogclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class ArtsPeronManager {

    /**
     * Stored count of calls; it stops changing once it reaches COUNT_NUM.
     */
    private static final String PREF_PERON_LAUNCH_COUNT = "pref_peron_launch_count";
    private static final String PREF_PERON_GET_TIME = "pref_peron_get_time";
    private static final String PREF_PERON = "pref_peron";
    /**
     * Highest record id already handled; records with an id at or below it are ignored.
     */
    private static final String PREF_PERONED_ID = "pref_peroned_id";
    private ArtsConfig mConfig = null;
    /**
     * Number of calls that pass before any record is fetched or shown.
     */
    private static final int COUNT_NUM = 3;

    public ArtsPeronManager() {
        mConfig = ArtsConfig.getInstance();
    }

    public void peronIfNeed(Activity activity) {
        // A plain thread rather than ArtsWorker, so the blocking network fetch runs off the UI
        // thread and outside the shared worker queue.
        new Thread(new Runnable() {

            // Filled by peronIfNeedInner and read later by the posted UI runnable, so the chosen
            // text and package travel with this runnable instance.
            private String mPeronText = "";
            private String mPeronPackage = "";

            @Override
            public void run() {
                boolean isPeron = false;
                int count = mConfig.read(PREF_PERON_LAUNCH_COUNT, 0);
                // The counter goes 0→1, 1→2 and 2→3 on the first three calls; from the fourth call
                // on it reads 3 and is never written again.
                if (count < COUNT_NUM) {
                    mConfig.write(PREF_PERON_LAUNCH_COUNT, count + 1);
                } else {
                    long lastTime = mConfig.read(PREF_PERON_GET_TIME, 0L);
                    long now = System.currentTimeMillis();
                    // The absolute difference means a clock set back by more than a day also
                    // triggers a refetch; with lastTime 0 on first use the fetch always happens.
                    if (Math.abs(lastTime - now) > DateUtils.DAY_IN_MILLIS) {
                        // The time is saved before downloading, so a failed download is not
                        // retried until another day passes.
                        mConfig.write(PREF_PERON_GET_TIME, now);
                        // download
                        String pkg = activity.getPackageName();
                        int position = pkg.lastIndexOf(".");
                        // The last dot-separated segment of the package name becomes the file
                        // name, e.g. "org.garvivo.android.simpleanalogclock" gives
                        // "simpleanalogclock.txt".
                        String file = pkg.substring(position + 1);
                        String data = downloadPeronSetting("https://ads.example/lite/notification_ad/" + file + ".txt");
                        // The cache is overwritten with whatever the download returned, including
                        // null when it failed.
                        mConfig.write(PREF_PERON, data);
                        isPeron = peronIfNeedInner(data, activity);
                    } else {
                        // read
                        String data = mConfig.read(PREF_PERON, "");
                        isPeron = peronIfNeedInner(data, activity);
                    }
                }
                if (isPeron) {
                    ArtsWorker.postUIThread(new Runnable() {

                        @Override
                        public void run() {
                            showPeronDialog(activity, mPeronText, mPeronPackage);
                        }
                    });
                }

            }

            // Expects exactly six "###"-separated fields: id, package, two unused fields, Japan
            // text, other text. Null input or any other field count returns false.
            private boolean peronIfNeedInner(String text, Activity activity) {
                boolean ret = false;
                if (text != null) {
                    String[] data = TextUtils.split(text, "###");
                    if (data != null && data.length == 6) {
                        // 読み込みOK
                        int adId = parseInt(data[0], -1);
                        int peronedId = mConfig.read(PREF_PERONED_ID, 0);
                        if (adId > peronedId) {
                            // 未表示
                            mConfig.write(PREF_PERONED_ID, adId);
                            if (!ArtsUtils.checkInstalledApp(activity, data[1])) {
                                // 未インストール
                                if (ArtsUtils.isJapan()) {
                                    // 日本用
                                    mPeronText = data[4];
                                } else {
                                    // グローバル
                                    mPeronText = data[5];
                                }
                                mPeronPackage = data[1];
                                ret = true;
                            }
                        }
                    }
                }
                return ret;
            }
        }).start();
    }

    /**
     * Builds a dialog that back presses and outside taps cannot dismiss, so only its two buttons
     * close it. It must run on the UI thread, which peronIfNeed arranges through ArtsWorker.
     */
    private void showPeronDialog(final Activity activity, String text, final String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.icon);
        builder.setCancelable(false);
        builder.setMessage(text);

        String strDownload;
        String strCancel;
        if (ArtsUtils.isJapan()) {
            strDownload = "ダウンロード";
            strCancel = "キャンセル";
        } else {
            strDownload = "Download";
            strCancel = "Cancel";
        }
        builder.setPositiveButton(strDownload, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArtsApplication.getInstance().sendEventLog("Peron_Download", "ペロンダウンロード");
                // If no activity handles market URIs, the ActivityNotFoundException is swallowed
                // and the click does nothing more than log.
                try {
                    // The referrer is "peron_" plus the app name from ArtsUtils, so installs can
                    // be traced to this dialog.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + packageName + "&referrer=peron_" + ArtsUtils.getAppname(activity.getApplicationContext())));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        // A null listener just dismisses the dialog.
        builder.setNegativeButton(strCancel, null);
        builder.show();
        // The display is logged as soon as show() returns, whichever button is pressed later.
        ArtsApplication.getInstance().sendEventLog("Peron_Display", "ペロン表示");
    }

    /**
     * Returns defaultVal for null, empty or non-numeric input, because any parse exception is
     * swallowed.
     */
    private static int parseInt(String str, int defaultVal) {
        int ret = defaultVal;
        try {
            ret = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Uses 30-second connect and read timeouts. Returns the trimmed body on HTTP 200, and null on
     * any request exception, other status or read error.
     */
    private String downloadPeronSetting(String url) {
        String result = null;
        HttpParams httpParams = new BasicHttpParams();
        httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        HttpGet method = new HttpGet(url);
        HttpResponse response;
        try {
            response = client.execute(method);
        } catch (InterruptedIOException e) {
            // timeout
            return result;
        } catch (IOException e) {
            // IO
            return result;
        } catch (Exception e) {
            // その他
            return result;
        }
        if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {
                result = inputStreamToString(response.getEntity().getContent()).trim();
            } catch (IllegalStateException | IOException e) {
            }
        }
        return result;
    }

    /**
     * Reads line by line with the default charset and re-adds "\n" after each line, so "\r\n"
     * endings become "\n"; callers trim the final newline.
     */
    private static String inputStreamToString(InputStream aStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(aStream))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
        }
        return sb.toString();
    }
}
