package com.quavivik.coolbar.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.quavivik.account.AccountManager;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.coolbar.R;
import com.quavivik.coolbar.config.Config;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Hashtable;

/**
 * The forum's addresses, request bodies, HTTP calls, progress dialog, pictures, and the voice
 * recorder and player of the input bar.
 */
public class BBSUtil
{
    private static final String TAG = "BBSUtil";

    /** The forum server; its pages and its JSON API (POST bodies of generateClassJSonParams). */
    private static final String HOST = "http://api.forum.example/";

    public static final String LEAGUE_TOP_LIST_ADDRESS = HOST + "api/topics";
    public static final String LEAGUE_HOT_ADDRESS = HOST + "api/topics/typed";
    public static final String LEAGUE_BANNER_ADDRESS = HOST + "api/banner";
    public static final String LEAGUE_BOARDLIST_ADDRESS = HOST + "api/boards";
    public static final String LEAGUE_RATE = HOST + "api/rate";
    public static final String LEAGUE_UPLOAD_IMG_ADDRESS = HOST + "api/upload/img";
    public static final String LEAGUE_UPLOAD_AUDIO_ADDRESS = HOST + "api/upload/audio";
    public static final String LEAGUE_ADDPOST_ADDRESS = HOST + "api/reply";
    public static final String LEAGUE_ADDPOSTREPLY_ADDRESS = HOST + "api/reply/inner";
    public static final String LEAGUE_SET_TOPIC_ADDRESS = HOST + "api/topic/new";
    public static final String URL_BBSUSER_MESSAGES = HOST + "api/messages?";
    /** A topic's page is this plus its id. */
    public static final String LEAGUE_DETAIL_ADDRESS = HOST + "topic/";
    public static final String LEAGUE_MY_ADDRESS = HOST + "my/";
    /** The sign-on page: this plus the URL-encoded token, then "&url=" and the page to go on to. */
    public static final String LEAGUE_BUILD_ADDRESS = HOST + "build?token=";
    /** Topic links of the forum's web site, rewritten to LEAGUE_REPLACE_URL + "/" + id. */
    public static final String LEAGUE_WEB_URL = "http://www.forum.example/t/";
    public static final String LEAGUE_OTHER_URL = "http://m.forum.example/t/";
    public static final String LEAGUE_REPLACE_URL = HOST + "topic";

    private static final String PREF_TAG_TIME = "tag_time";
    /**
     * 6 × 3600 × 1000 = 21,600,000 ms. The L suffix keeps the product a long.
     */
    private static final long SIX_HOURS = 6 * 3600 * 1000L;

    /**
     * Static state shared by every screen: at most one progress dialog, one recorder and one
     * player exist at a time.
     */
    private static ProgressDialog sProgressDialog;
    private static boolean sRefreshMark;
    private static String sAttImagePath;
    private static String sAlbumPath;
    private static MediaRecorder sRecorder;
    private static MediaPlayer sPlayer;

    public static boolean isNetworkAvailable(Context context)
    {
        return NetworkUtils.isNetWorkAvailable(context);
    }

    // ---- requests

    public static Hashtable<String, Serializable> generateBannerBBSParams()
    {
        return new Hashtable<String, Serializable>();
    }

    /**
     * Keys are the server's field names. Numbers go into the JSON as numbers.
     */
    public static Hashtable<String, Serializable> generateLanguage(long leagueID, int page, int size, long userID, int topicType)
    {
        Hashtable<String, Serializable> table = new Hashtable<String, Serializable>();
        table.put("LeagueID", leagueID);
        table.put("Page", page);
        table.put("PageSize", size);
        table.put("UserID", userID);
        table.put("TopicType", topicType);
        return table;
    }

    public static Hashtable<String, Serializable> generateTagListBBSParams(int boardID)
    {
        Hashtable<String, Serializable> table = new Hashtable<String, Serializable>();
        table.put("BoardID", boardID);
        return table;
    }

    public static Hashtable<String, Serializable> generateReplyBBSParams(Context context, long topicID, String content,
            String imgPath, String audioPath, int audioTime, String token, long userID)
    {
        // Every write starts from the user id and token.
        Hashtable<String, Serializable> table = signed(userID, token);
        table.put("TopicID", topicID);
        // Null strings are left out of the body rather than sent.
        put(table, "Content", content);
        put(table, "ImgPath", imgPath);
        put(table, "AudioPath", audioPath);
        table.put("AudioTime", audioTime);
        return table;
    }

    public static Hashtable<String, Serializable> generateGradeBBS(Context context, long topicID, String content, int postID,
            int parentID, long userID, String token)
    {
        Hashtable<String, Serializable> table = signed(userID, token);
        table.put("TopicID", topicID);
        put(table, "Content", content);
        table.put("PostID", postID);
        table.put("ParentID", parentID);
        return table;
    }

    public static Hashtable<String, Serializable> generatePostParams(Context context, long userID, long leagueID, int boardID,
            String title, String content, String imgPath, String audioPath, int audioTime, String token)
    {
        Hashtable<String, Serializable> table = signed(userID, token);
        table.put("LeagueID", leagueID);
        table.put("BoardID", boardID);
        put(table, "Title", title);
        put(table, "Content", content);
        put(table, "ImgPath", imgPath);
        put(table, "AudioPath", audioPath);
        table.put("AudioTime", audioTime);
        return table;
    }

    public static Hashtable<String, Serializable> generateLikeClickParams(Context context, long userID, long topicID, String token)
    {
        Hashtable<String, Serializable> table = signed(userID, token);
        table.put("TopicID", topicID);
        return table;
    }

    /** The user and the URL-encoded token that every write carries. */
    private static Hashtable<String, Serializable> signed(long userID, String token)
    {
        Hashtable<String, Serializable> table = new Hashtable<String, Serializable>();
        table.put("UserID", userID);
        // A null token is left out, while UserID is always present.
        put(table, "Token", token);
        return table;
    }

    /** Hashtables hold no null, so an absent value is left out. */
    private static void put(Hashtable<String, Serializable> table, String key, String value)
    {
        // Hashtable.put throws NullPointerException on a null value.
        if (value != null)
        {
            table.put(key, value);
        }
    }

    public static String generateClassJSonParams(Hashtable<String, Serializable> table)
    {
        // The key order of the JSON text is not fixed. For example, UserID 5 and Token "t" may
        // come out as {"Token":"t","UserID":5}.
        return new JSONObject(table).toString();
    }

    /** An upload body: one line of JSON naming the user, token and suffix, then the file's bytes. */
    public static byte[] generatePicByte(long userID, byte[] picture, String suffix, String token)
    {
        return uploadBody(userID, picture, suffix, token);
    }

    public static byte[] generateRecordByte(long userID, byte[] record, String suffix, String token)
    {
        return uploadBody(userID, record, suffix, token);
    }

    private static byte[] uploadBody(long userID, byte[] data, String suffix, String token)
    {
        Hashtable<String, Serializable> head = signed(userID, token);
        put(head, "Suffix", suffix);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try
        {
            // The head line ends in "\n" so it can be split from the raw bytes that follow. For
            // userID 7 and suffix "jpg", the head is one JSON object with UserID 7, Token and
            // Suffix "jpg", then a newline.
            body.write((generateClassJSonParams(head) + "\n").getBytes("UTF-8"));
            // Null data gives a body holding only the head line.
            if (data != null)
            {
                body.write(data);
            }
        }
        catch (IOException e)
        {
            // On failure the body holds whatever was written before it.
            LogUtils.e(TAG, "uploadBody: " + e);
        }
        return body.toByteArray();
    }

    /** POSTs a JSON body; gives the reply, "timeout" when the server did not answer in time, "" on other faults. */
    public static String postContentBody(String url, String json)
    {
        try
        {
            return post(url, json.getBytes("UTF-8"), "application/json; charset=utf-8");
        }
        catch (IOException e)
        {
            // Reached only if UTF-8 cannot be encoded.
            return "";
        }
    }

    public static String postContentBody(String url, byte[] body)
    {
        return post(url, body, "application/octet-stream");
    }

    private static String post(String url, byte[] body, String type)
    {
        try
        {
            HttpURLConnection connection = open(url);
            // setDoOutput(true) makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // The reply is decoded as UTF-8 whatever content type the server names.
            return new String(IOUtils.readBytes(connection.getInputStream()), "UTF-8");
        }
        catch (SocketTimeoutException e)
        {
            // A timeout is told apart from other faults, so callers can report it on its own.
            return "timeout";
        }
        catch (IOException e)
        {
            LogUtils.e(TAG, url + ": " + e);
            return "";
        }
    }

    /** GETs the user's message counts; "" on faults. */
    public static String getMessageResult(String url)
    {
        try
        {
            return new String(IOUtils.readBytes(open(url).getInputStream()), "UTF-8");
        }
        catch (IOException e)
        {
            return "";
        }
    }

    /** A connection to the forum's server with its connect and read timeouts. */
    static HttpURLConnection open(String url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits 15 s to connect and 20 s for each read. Either wait ending throws
        // SocketTimeoutException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        return connection;
    }

    public static String getHeaderImageUrl(Context context)
    {
        // The avatar of the signed-in account; the context is not used.
        return AccountManager.instance().getUserInfo().getAvatar();
    }

    // ---- state

    public static void setRefreshMark(boolean mark)
    {
        sRefreshMark = mark;
    }

    /** True when the board tags were never fetched or were fetched six hours ago or more. */
    public static boolean isInterval6(Context context)
    {
        // A time never saved reads as 0, which always counts as due. Saved 5 h ago gives false;
        // saved 6 h ago gives true.
        long last = prefs(context).getLong(PREF_TAG_TIME, 0);
        return System.currentTimeMillis() - last >= SIX_HOURS;
    }

    public static void saveCurrentTime(Context context)
    {
        // commit writes at once, so the time is on disk before this returns.
        prefs(context).edit().putLong(PREF_TAG_TIME, System.currentTimeMillis()).commit();
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences(BBSPreference.BBS_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static void onPause(Context context)
    {
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context)
    {
        MobclickAgent.onResume(context);
    }

    // ---- dialogs and keyboard

    public static void showmProgressDialog(Context context, String message, boolean cancelable)
    {
        // Only one dialog at a time: an earlier one is dismissed first.
        dismissmProgressDialog();
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage(message);
        sProgressDialog.setCancelable(cancelable);
        sProgressDialog.show();
    }

    public static void dismissmProgressDialog()
    {
        if (sProgressDialog != null)
        {
            try
            {
                sProgressDialog.dismiss();
            }
            catch (RuntimeException e)
            {
                // its window went with the screen that showed it
                LogUtils.e(TAG, "dismissmProgressDialog: " + e);
            }
            // Cleared even when dismiss threw, so the next show starts fresh.
            sProgressDialog = null;
        }
    }

    public static boolean isProgressShow()
    {
        // False both when no dialog exists and when it was closed some other way.
        return sProgressDialog != null && sProgressDialog.isShowing();
    }

    public static void showSoftInput(View view, Context context)
    {
        // A null view is ignored.
        if (view != null)
        {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    public static void closeSoftInput(View view, Context context)
    {
        // A null view is ignored.
        if (view != null)
        {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows a toast and gives true when there is no external storage. */
    public static boolean showNoSDCardToast(Context context)
    {
        // Storage counts as present only in the mounted state; read-only and every other state
        // give the toast.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return false;
        }
        Toast.makeText(context, R.string.bbs_no_sdcard, Toast.LENGTH_SHORT).show();
        return true;
    }

    // ---- pictures

    /** A new file for the camera to write the picture to. */
    public static String generateAttImagePath(Context context)
    {
        // Creates the folder if needed; an existing folder is left as it is.
        new File(Config.APP_IMAGES_FULLPATH).mkdirs();
        // The name carries the current time in milliseconds, so each photo gets a new file. The
        // path is remembered for deleteUploadPic.
        sAttImagePath = Config.APP_IMAGES_FULLPATH + File.separator + "att_" + System.currentTimeMillis() + ".jpg";
        return sAttImagePath;
    }

    public static void setPhotoFromAlbumPath(String path)
    {
        sAlbumPath = path;
    }

    /** Deletes the camera's picture once it is posted; album pictures stay. */
    public static void deleteUploadPic()
    {
        // Only the last camera path is remembered; the album path is never deleted here.
        if (sAttImagePath != null)
        {
            new File(sAttImagePath).delete();
            sAttImagePath = null;
        }
    }

    /** The picture scaled down by a power of two to no less than the width and height given. */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight)
    {
        // The whole file is read into memory once, and both decode passes use the same bytes.
        byte[] data = readFromSD(path);
        if (data == null)
        {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's width and height.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample while half the current size still meets both limits. For 4000×3000
        // and 160×160 the steps go 2, 4, 8, 16, and then 125 < 160 stops the loop at 16, giving
        // about 250×187.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight)
        {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** A thumbnail of the picture for the input bar, or null. */
    public static Bitmap smallBitmap(String path)
    {
        // Null for an empty path, otherwise at least 160×160 where the picture allows it.
        return TextUtils.isEmpty(path) ? null : decodeSampledBitmapFromResource(path, 160, 160);
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The bytes of a file, or null when it cannot be read. */
    public static byte[] readFromSD(String path)
    {
        try
        {
            // A missing or unreadable file gives null, since FileNotFoundException is an
            // IOException.
            return IOUtils.readBytes(new FileInputStream(path));
        }
        catch (IOException e)
        {
            return null;
        }
    }

    // ---- voice

    public static void initRecordFile()
    {
        // The folder is made only while storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            new File(Config.APP_MEDIA_FULLPATH).mkdirs();
        }
    }

    /** Where the input bar's clip is recorded; "" without external storage. */
    public static String getRecordPath()
    {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return "";
        }
        // A fixed file name, so each recording replaces the last one.
        return Config.APP_MEDIA_FULLPATH + File.separator + "bbs_record.amr";
    }

    /** Starts recording an AMR clip to getRecordPath(); false when that fails. */
    public static boolean startToRecord()
    {
        String path = getRecordPath();
        if (TextUtils.isEmpty(path))
        {
            return false;
        }
        // A recorder that is still running is stopped and released before a new one is made.
        stopRecording();
        try
        {
            initRecordFile();
            FileOutputStream out = new FileOutputStream(path);
            sRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output, prepare, start.
            sRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            sRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            sRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            sRecorder.setOutputFile(out.getFD());
            sRecorder.prepare();
            sRecorder.start();
            out.close();
            return true;
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "startToRecord: " + e);
            // Releases a recorder left half set up by the failure.
            stopRecording();
            return false;
        }
    }

    public static void stopRecording()
    {
        if (sRecorder != null)
        {
            try
            {
                // stop throws when no audio was captured yet, for example right after start.
                // release still runs.
                sRecorder.stop();
            }
            catch (RuntimeException e)
            {
                LogUtils.e(TAG, "stopRecording: " + e);
            }
            sRecorder.release();
            sRecorder = null;
        }
    }

    public static void deleteRecord()
    {
        String path = getRecordPath();
        if (!TextUtils.isEmpty(path))
        {
            // Deleting a file that is not there does nothing.
            new File(path).delete();
        }
    }

    public static void deleteUploadRecord()
    {
        deleteRecord();
    }

    /** Plays the recorded clip; the listener hears when it has played to its end. */
    public static void startPlay(MediaPlayer.OnCompletionListener listener)
    {
        // An earlier playback is stopped and released first.
        stopPlay();
        try
        {
            sPlayer = new MediaPlayer();
            sPlayer.setDataSource(getRecordPath());
            sPlayer.setOnCompletionListener(listener);
            sPlayer.prepare();
            sPlayer.start();
        }
        catch (IOException e)
        {
            LogUtils.e(TAG, "startPlay: " + e);
            // Releases a player left half set up by the failure.
            stopPlay();
        }
    }

    public static void stopPlay()
    {
        if (sPlayer != null)
        {
            // stop only while playing; release runs in either case.
            if (sPlayer.isPlaying())
            {
                sPlayer.stop();
            }
            sPlayer.release();
            sPlayer = null;
        }
    }
}
