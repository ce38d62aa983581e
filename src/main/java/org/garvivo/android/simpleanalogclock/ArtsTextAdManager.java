/*
 * Loads a short promotional text link with an icon and binds it to an ImageView and a TextView.
 * load posts work to ArtsWorker. On the worker thread, downloadData refreshes a comma-separated
 * five-field setting at most every twelve hours and caches it in ArtsConfig. It then loads or
 * downloads the icon into files under an "interstitial" directory. onExecute then runs on the UI
 * thread to fill the views and wire the click, with mData and mBitmap as the state shared between
 * the two phases.
 */
package org.garvivo.android.simpleanalogclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class ArtsTextAdManager {
    /**
     * Holds five fields once downloadData has run: action kind ("app", "url" or "line"), Japan
     * text, other text, target, and icon URL. Null until then.
     */
    private String[] mData = null;
    /**
     * Stays null when no icon could be loaded or downloaded, and a later failed attempt does not
     * reset it.
     */
    private Bitmap mBitmap = null;
    private static final String URL_SETTING_FILE = "https://ads.example/lite/battery_popup/setting.txt";
    /**
     * Twelve hours: 1000 ms × 60 × 60 × 12 = 43,200,000 ms between setting downloads.
     */
    private static final long INTERVAL = 1000 * 60 * 60 * 12;

    private static final String PREF_KEY_LAST_INTERSTITIAL_TIME = "pref_key_last_interstitial_time";
    private static final String PREF_KEY_INTERSTITIAL_STR = "pref_key_interstitial_str";

    /**
     * コンストラクタ
     */
    public ArtsTextAdManager() {
    }

    public String[] getData() {
        return mData;
    }

    public Bitmap getIcon() {
        return mBitmap;
    }

    /**
     * The views are touched only in onExecute on the UI thread, which runs after downloadData has
     * set mData, so mData is non-null there.
     */
    public void load(final Activity activity, final ImageView imageAdIcon,
            final TextView textAd) {
        ArtsWorker.post(new ArtsWorker.ExecuteListener() {

            @Override
            public void onExecute() {
                if (mBitmap == null) {
                    imageAdIcon.setImageResource(R.drawable.img_icon_charging_default);
                } else {
                    imageAdIcon.setImageBitmap(mBitmap);
                }

                String text;
                if (ArtsUtils.isJapan()) {
                    // Index 1 for Japan and 2 otherwise, matching the field order of mData.
                    text = mData[1];
                } else {
                    text = mData[2];
                }
                // Wraps the text in <u> so it shows underlined; the setting's text is therefore
                // read as HTML.
                textAd.setText(Html.fromHtml("<u>" + text + "</u>"));
                textAd.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any kind other than the three handled here leaves the click with no
                        // effect.
                        if (TextUtils.equals(mData[0], "app")) {
                            // A failure to start the store page is ignored.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri
                                        .parse("market://details?id=" + mData[3]
                                                + "&referrer=batterycharge"));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                            }
                        } else if (TextUtils.equals(mData[0], "url")) {
                            ArtsUtils.startActivity(activity.getApplicationContext(), mData[3]);
                        } else if (TextUtils.equals(mData[0], "line")) {
                            String lineID = mData[3];
                            // Tries the LINE URI scheme first; if starting it throws, the handler
                            // falls back to the web sticker page.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("line://shop/detail/" + lineID));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("http://line.me/S/sticker/" + lineID));
                                activity.startActivity(intent);
                            }
                        }

                    }
                });
            }

            @Override
            public boolean onExecuteInBackground() {
                downloadData(activity.getApplicationContext());
                // Always true, so onExecute runs even when the download failed and the fallback
                // record is in use.
                return true;
            }
        });
    }

    /**
     * ネットからデータを取得する
     */
    public void downloadData(Context context) {
        long lastTime = ArtsConfig.getInstance().read(PREF_KEY_LAST_INTERSTITIAL_TIME, 0L);
        long now = System.currentTimeMillis();
        // With lastTime 0 on first run the condition holds. After a success at time T, the next
        // fetch happens on the first call at or after T + 43,200,000.
        if (now >= lastTime + INTERVAL) {
            String setting = downloadPrSetting();
            if (setting != null) {
                // The time is saved only when a setting arrived, so a failed fetch is retried on
                // the next call.
                ArtsConfig.getInstance().write(PREF_KEY_LAST_INTERSTITIAL_TIME, now);
                ArtsConfig.getInstance().write(PREF_KEY_INTERSTITIAL_STR, setting);
            }
        }
        // The cached string is parsed even when no fetch happened; anything other than exactly
        // five comma-separated fields falls through to the built-in default.
        String[] data = TextUtils.split(ArtsConfig.getInstance().read(PREF_KEY_INTERSTITIAL_STR, ""), ",");
        if (data != null && data.length == 5) {
            mData = data;
            // アイコンがダウンロード済かどうかを確認する
            String[] urlParts = mData[4].split("/");
            if (urlParts != null) {
                String filename = urlParts[urlParts.length - 1];
                // hasIconFile also creates the directory, which downloadIcon needs before it can
                // save the file.
                if (hasIconFile(context, filename)) {
                    mBitmap = loadIcon(context, filename);
                } else {
                    mBitmap = downloadIcon(context, mData[4], filename);
                }
            }
        } else {
            // Default record used when the setting is missing or malformed; it has an empty icon
            // URL, and mBitmap is left as it was.
            mData = new String[5];
            mData[0] = "url";
            mData[1] = "ぺそぎんFacebook";
            mData[2] = "Pesoguin Facebook";
            mData[3] = "http://www.facebook.com/pages/example/000000000000000";
            mData[4] = "";
        }
    }

    /**
     * ネットワーク設定を読み込む
     */
    private static String downloadPrSetting() {
        // Uses 30-second connect and read timeouts. Returns null on any request exception or a
        // non-200 status, and the trimmed body otherwise.
        String result = null;
        HttpParams httpParams = new BasicHttpParams();
        httpParams
                .setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        HttpGet method = new HttpGet(URL_SETTING_FILE);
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
                result = inputStreamToString(response.getEntity()
                        .getContent()).trim();
            } catch (IllegalStateException | IOException e) {
            }
        }
        return result;
    }

    /**
     * InputStreamをStringに変換する
     * 
     * @param aStream
     * @return
     * @throws IOException
     */
    private static String inputStreamToString(InputStream aStream)
            throws IOException {
        // Lines are rejoined with "\n" using the default charset; the caller's trim drops the
        // final one.
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(aStream))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
        }
        return sb.toString();
    }

    /**
     * Creates the directory if it is missing, then reports whether the named file exists.
     */
    private static boolean hasIconFile(Context context, String filename) {
        String dirPath = getDirPath(context);
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            dir.mkdir();
        }
        File file = new File(getFilePath(context, filename));
        return file.exists();
    }

    private static String getDirPath(Context context) {
        // Icons are kept in the app's private files directory under "interstitial".
        return context.getFilesDir().getAbsolutePath() + "/interstitial";
    }

    private static String getFilePath(Context context, String filename) {
        return getDirPath(context) + "/" + filename;
    }

    private static Bitmap downloadIcon(Context context, String url, String filename) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet();
            URI uri = new URI(url);
            get.setURI(uri);
            HttpResponse response = client.execute(get);
            // Any status below 400 counts as success and its body is decoded; a body that
            // BitmapFactory cannot decode leaves bitmap null.
            if (response.getStatusLine().getStatusCode() < 400) {
                inputStream = response.getEntity().getContent();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // bitmapが取得できたらファイルに保存する
        if (bitmap != null) {
            // Saves the bitmap as PNG, for which the quality value has no effect. A save failure
            // is ignored, and the downloaded bitmap is still returned.
            File file = new File(getFilePath(context, filename));
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns null if the file is missing or cannot be decoded.
     */
    private static Bitmap loadIcon(Context context, String filename) {
        File file = new File(getFilePath(context, filename));
        Bitmap bitmap = null;
        FileInputStream pis = null;
        try {
            pis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(pis);
        } catch (FileNotFoundException e) {

        } finally {
            if (pis != null) {
                try {
                    pis.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }
}
