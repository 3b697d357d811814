/*
 * Runs browser downloads through one shared instance. startDownload and enqueueDownload store the
 * context and URL, then requestStoragePermission calls startOrConfirmDownload, either at once
 * below Android M or after WRITE_EXTERNAL_STORAGE is granted. startOrConfirmDownload picks a
 * folder; confirmOverwriteAndDownload then replaces an existing file or renames through
 * downloadWithUniqueName, and enqueueToDestination builds the request. Images are fetched by a
 * DownloadFilesTask over HttpURLConnection and registered afterwards, while other files are
 * enqueued in the system DownloadManager and tracked as DownloadUrlEntity objects. A
 * ContentObserver refreshes those entities and turns a finished OMA download descriptor into a new
 * download. The fields context, currentUrl, downloadDirectory, downloadManager and imageDownloaded
 * are shared, and each new download overwrites what the previous one left.
 */
package com.zalvilor.android.browser.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.BrowserActivity;
import com.zalvilor.android.browser.BrowserSettings;
import com.zalvilor.android.browser.Controller;
import com.zalvilor.android.browser.DatabaseManager;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.analytics.BrowserAnalytics;
import com.zalvilor.android.browser.app.Browser;
import com.zalvilor.android.browser.bean.DownloadUrlEntity;
import com.zalvilor.android.browser.preferences.BrowserPreferencesPage;
import com.zalvilor.android.browser.reflection.ReflectHelper;
import com.zalvilor.android.browser.util.DialogUtils;
import com.zalvilor.android.browser.util.FileUtils;
import com.zalvilor.android.browser.util.NetworkUtils;
import com.zalvilor.android.browser.util.PermissionUtil;
import com.zalvilor.android.browser.util.ToastUtil;
import com.zalvilor.android.browser.util.log.Logger;
import com.zalvilor.android.browser.widget.BrowserDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 *     该类管理的包括下载过程中的状态监听、原生下载提供器的线程管理、下载记录DB管理
 *
 */
public class BrowserDownloadManager {

    /**
     * Created at most once by registerObserver and set back to null by unregisterObserver, so a
     * later registerObserver call can register a fresh observer.
     */
    private DownloadChangeObserver changeObserver;
    /**
     * Fetched lazily from Browser.applicationContext by several methods, and replaced from the
     * caller's context on every enqueueToDestination call. downloadToFile and refreshEntityStatus
     * read it without fetching it, so one of those methods must have run first.
     */
    private DownloadManager downloadManager;
    /**
     * Context of the most recent startDownload or enqueueDownload call. Later code uses it to show
     * toasts, the open toast and descriptor downloads, so a new download replaces the context an
     * earlier one still relies on.
     */
    private Context context;

    /**
     * Stays null until the first DownloadManager download is recorded. It is a
     * CopyOnWriteArrayList, so iteration in findEntityById or findEntitiesByUrl sees a snapshot
     * and does not fail while removeEntity's background thread removes items.
     */
    private List<DownloadUrlEntity> entities;
    /**
     * Built on the first disabled-provider error and kept; later errors only show it again when it
     * is not already showing.
     */
    private BrowserDialog errorDialog;

    // download status
    public static final int STATUS_NEW = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FINISHED = 2;
    /**
     * Codes 1 to 5 are the values isValidStatusChange pairs with DownloadManager's running,
     * successful, paused, pending and failed states.
     */
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_CANCELLED = 5;
    public static final int STATUS_RETRYING = 6;
    public static final int STATUS_REMOVED = 7;

    /**
     * When non-null, handleDownloadFinished leaves all work to the listener and returns at once.
     * refreshEntityStatus also notifies it of removed downloads.
     */
    private DownloadListener downloadListener;
    // used to create completed notification
    public SuperActivityToast toast;
    // 原始下载网址
    private String currentUrl;
    // 下载文件保存路径
    private String downloadDirectory;
    // 最近一次图片下载是否成功
    private boolean imageDownloaded;

    private final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    /**
     * Called with STATUS_NEW when a DownloadManager download is enqueued, and with STATUS_REMOVED
     * when the download's row has vanished from DownloadManager.
     */
    public interface DownloadListener {
        void onStatusChanged(DownloadUrlEntity entity, int status);
    }

    /**
     * Maps each change notification from the downloads provider to the tracked entity with the
     * same DownloadManager id, then re-reads that entity's status.
     */
    class DownloadChangeObserver extends ContentObserver {

        /**
         * Context given at registration, passed on to refreshEntityStatus and from there to the
         * descriptor dialog.
         */
        private Context context;

        /**
         * registerObserver passes a null handler, so ContentObserver delivers onChange on the
         * thread that dispatches the notification rather than on the main thread. That is why the
         * UI work it triggers is posted to a main-looper Handler.
         */
        public DownloadChangeObserver(Handler handler, Context context) {
            super(handler);
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            // For the path /my_downloads/42, lastIndexOf("/") is 13 and the id is "42". A change
            // to the collection itself has the path /my_downloads, where the index is 0, so it is
            // skipped.
            String pathName = uri.getPath();
            String downloadId = null;
            int index = pathName.lastIndexOf("/");
            // 刷新下载列表
            if (index != 0) {
                downloadId = pathName.substring(index + 1);
                Long refrence = Long.parseLong(downloadId);
                // Returns null when the id belongs to a download this instance did not record;
                // refreshEntityStatus then returns at its null check.
                DownloadUrlEntity tempEntity = findEntityById(refrence);
                // The lock is the observer itself, so it orders refreshes coming through this
                // observer only, not refreshes made through refreshEntities.
                synchronized (this) {
                    refreshEntityStatus(context, tempEntity);
                }
            }
        }
    }

    /**
     * Fetches one image on a background thread through downloadToFile, then reports the file name,
     * or null on failure, to the main thread to show the open toast.
     */
    private class DownloadFilesTask extends AsyncTask<Integer, Integer, String> {
        // The address of the download that made this task, kept before another one replaces it.
        private String url = currentUrl;
        private String fileName;
        private Uri fileUri;
        private String mimeType;

        public DownloadFilesTask(String fileName, String mimeType, Uri fileUri) {
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.fileUri = fileUri;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Runs on the AsyncTask worker thread; the Integer parameters are passed through but
            // never read by downloadFile.
            return downloadFile(params);
        }

        protected String downloadFile(Integer... params) {
            BrowserDownloadManager.this.downloadToFile(url, fileName, mimeType, fileUri);
            // imageDownloaded is a shared field that downloadToFile resets at its start. Tasks
            // started with execute() run one at a time on AsyncTask's default serial executor, so
            // the value read here is the one this task's call just set.
            return imageDownloaded ? fileName : null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread with whatever downloadFile returned.
            onFilesDownloaded(result);
        }

        protected void onFilesDownloaded(String result) {
            super.onPostExecute(result);
            // The toast is shown only after a successful download, while the stored context is a
            // BrowserActivity in the foreground. The result is null when the download failed.
            if (result != null && context instanceof BrowserActivity && ((BrowserActivity)context).isForeground) {
                showOpenToast((Activity) context, fileName);
            }
        }
    }

    public static BrowserDownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        static final BrowserDownloadManager instance = new BrowserDownloadManager();
    }

    /**
     * <p>
     *     开始下载
     *
     * @param context
     * Browser Context
     * @param url
     * 原始网址
     */
    public void startDownload(Context context, final String url) {
        // On Android M and later the permission request goes to the BrowserActivity's Controller;
        // any other context must be a BrowserPreferencesPage.
        if (context == null) {
            return;
        }
        this.context = context;
        // Only the URL is used to guess the name. Unlike enqueueDownload, this path does not strip
        // punctuation from it.
        final String fileName = FileUtils.guessFileName(url, null, null);
        final String extension = FileUtils.getFileExtension(url);
        Uri uri = Uri.parse(url);
        // Must be set before the download task is built, because DownloadFilesTask copies
        // currentUrl when it is constructed.
        currentUrl = url;
        try {
            // DownloadManager.Request rejects URIs that are not http or https with
            // IllegalArgumentException. The catch below turns that into a printed stack trace and
            // no download.
            final DownloadManager.Request request = new DownloadManager.Request(uri);
            // 创建下载Request，绘制下载Dialog
            requestStoragePermission(context instanceof BrowserActivity ? ((BrowserActivity) context).getController() : null,
                    context, request, fileName, null, extension);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * <p>
     *     处理下载请求，需要传入文件格式对应的mineType
     * @param request
     *                  下载Request
     * @param mineType
     *                  mineType
     */
    public void enqueueDownload(Controller controller, final Context context, final DownloadManager.Request request, final String url,
                                String contentDisposition, final String mineType) {
        this.context = context;
        // The Content-Disposition header and MIME type feed into the guessed name, and the
        // extension comes from the URL alone.
        String fileName = FileUtils.guessFileName(url, contentDisposition, mineType);
        String extension = FileUtils.getFileExtension(url);
        currentUrl = url;
        // The character class removes ASCII and full-width punctuation from the name. For example,
        // "photo (1).jpg" becomes "photo 1.jpg", because spaces and ASCII dots are not in the
        // class.
        requestStoragePermission(controller, context, request, fileName.replaceAll("[`~!@#$%^&*()+=|{}':',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", ""), mineType,
                extension);

        // Descriptor downloads need the observer so that their completion can be caught in
        // refreshEntityStatus. It is registered even while the permission request is still
        // pending.
        if (!TextUtils.isEmpty(mineType) && mineType.equals("application/vnd.oma.dd+xml")) {
            registerObserver(context);
        }
    }


    private void startOrConfirmDownload(final Context context, final DownloadManager.Request request,
                                        final String fileName, String extension, final String mimeType,
                                        final boolean isRedownload) {
        // 如果context为空则直接return,如果context为activity且Finishing则直接return
        if (context == null) {
            // Nothing is shown for a missing or finishing activity, because every branch below
            // opens a dialog on this context.
            return;
        } else if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return;
        }

        // OMA types and images skip the folder dialog and use the settings download path.
        // downloadDirectory is left unchanged in that case.
        if (!TextUtils.isEmpty(mimeType) && (mimeType.contains("application/vnd.oma") || mimeType.contains("image"))) {
            confirmOverwriteAndDownload(context, request, fileName, mimeType, isRedownload,
                    BrowserSettings.getInstance().getDownloadPath());
        } else {
            // 展示下载路径选择PopupWindow
            DownLoadDialog downloadDialog = new DownLoadDialog(context, fileName, extension);
            // The callback runs when the user picks a folder in DownLoadDialog; the download
            // starts only from this callback.
            downloadDialog.setSelectListener(new DownLoadDialog.BtnSelectListener() {
                @Override
                public void onSelect(String s) {
                    // An empty choice falls back to the settings download path, so s is never
                    // empty when it is stored.
                    if (TextUtils.isEmpty(s)) {
                        s = BrowserSettings.getInstance().getDownloadPath();
                    }
                    // Remembered so that downloadWithUniqueName can build its numbered names in
                    // the same folder.
                    downloadDirectory = s;
                    // 检测文件是否为重复下载文件，重复则弹框
                    confirmOverwriteAndDownload(context, request, fileName, mimeType, isRedownload, s);
                }
            });
            downloadDialog.show();
        }
    }

    /**
     * <p>
     *     通过HttpURLConnection直接下载文件，完成后登记到DownloadManager
     * @param fileUrl
     *                  文件的网址
     * @param fileName
     *                  文件名
     * @param mimeType
     *                  文件格式
     * @param downloadUrl
     *                  保存文件的Uri
     */
    private void downloadToFile(String fileUrl, String fileName, String mimeType, Uri downloadUrl) {
        InputStream in = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        File file = null;
        // Reset first, so that any early exit, a non-200 response or an exception leaves the
        // result reported as failed.
        imageDownloaded = false;
        try {
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Only connecting is limited to 3000 ms; no read timeout is set, so a stalled body
            // read is not bounded here.
            conn.setConnectTimeout(3000);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            // Asks for an uncompressed body, so the bytes copied below are the file itself.
            conn.setRequestProperty("Accept-Encoding", "identity");
            // 检测响应码是否正确
            if (conn.getResponseCode() == 200) {
                in = conn.getInputStream();
                byte[] buf = new byte[1024];
                int readLen = 0;

                file = new File(downloadUrl.getPath());
                if (!file.exists()) {
                    // Missing parent folders are created first; createNewFile needs them to exist.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // FileOutputStream opened this way truncates an existing file, so a replaced
                // download starts from zero bytes.
                fos = new FileOutputStream(file);
                // Copies 1024 bytes at a time until read reports the end of the stream.
                while ((readLen = in.read(buf)) > 0) {
                    fos.write(buf, 0, readLen);
                }
                // Registration makes the file appear in the system Downloads UI. The length is
                // the size of the file written.
                downloadManager.addCompletedDownload(fileName, fileName, true,
                        mimeType, downloadUrl.getPath(), file.length(), true);
                // Set only after both the write and the registration with DownloadManager
                // succeeded.
                imageDownloaded = true;
            }

        } catch (Exception e) {
            // Any failure, including a malformed URL or a refused connection, goes to
            // handleDownloadError, which shows a dialog only when the system downloads provider is
            // disabled.
            handleDownloadError(context, e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The connection is released whether the copy succeeded or not.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 下载开始之后记录下载实体并提示正在下载
     *
     * @param context
     * @param id
     * @param url
     * @param mimetype
     * @param fileName
     */
    private void recordDownloadStart(final Context context, Long id, String url, String mimetype, String fileName) {
        // Lazily creates the shared list on the first recorded download.
        if (entities == null) {
            entities = new CopyOnWriteArrayList<>();
        }

        DownloadUrlEntity entity = new DownloadUrlEntity();
        entity.setStatus(BrowserDownloadManager.STATUS_NEW);
        entity.setUrl(url);
        entity.setFilename(fileName);
        // The long id is narrowed to int. findEntityById narrows its argument the same way, so a
        // lookup still matches.
        entity.setRefrence(id.intValue());
        entity.setMimetype(mimetype);
        // The url stored is the destination file path; handleDownloadFinished later replaces it
        // with DownloadManager's local URI.
        entities.add(entity);

        // Show Downloading Toast
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getResources().getString(R.string.downloading), Toast.LENGTH_LONG).show();
            }
        });
        if (downloadListener != null) {
            // The listener gets the entity it can later find again, already marked STATUS_NEW.
            downloadListener.onStatusChanged(entity, STATUS_NEW);
        }

        BrowserAnalytics.trackEvent("download_events", "downloading", fileName);
    }

    /**
     * Looks up one finished DownloadManager download and, when no listener is registered, updates
     * the matching entity and shows the open toast.
     */
    public void handleDownloadFinished(long id) {
        // 绘制下载完成Toast
        if (downloadListener != null) {
            return;
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) Browser.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if (downloadManager == null) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        // The id filter yields at most one row, so only moveToFirst is checked.
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String fileUrl = cursor
                        .getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                int fileSizeIndex = cursor
                        .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int bytesDLIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                // Total size and bytes so far are read as int, so sizes above Integer.MAX_VALUE do
                // not fit.
                int fileSize = cursor.getInt(fileSizeIndex);
                int downloadSize = cursor.getInt(bytesDLIndex);
                long time = cursor.getLong(cursor
                        .getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
                // A zero last-modified time is replaced by the current time, so the stored time is
                // never 0.
                if (time == 0) {
                    time = System.currentTimeMillis();
                }

                ContentValues values = new ContentValues();
                values.put("status", STATUS_FINISHED);
                values.put("time", String.valueOf(time));
                values.put("size", fileSize);
                values.put("url", fileUrl);

                DownloadUrlEntity tempDownloadEntity = findEntityById(id);

                // An empty local URI means the system has no file for this id yet, so nothing
                // changes.
                if (TextUtils.isEmpty(fileUrl)) {
                    cursor.close();
                    return;
                }
                // Downloads not recorded by recordDownloadStart, or with no url, are left alone.
                if (tempDownloadEntity == null || tempDownloadEntity.getUrl() == null) {
                    cursor.close();
                    return;
                }

                // From here on, the entity's url holds DownloadManager's local URI instead of the
                // destination path given at enqueue time.
                tempDownloadEntity.setUrl(fileUrl);
                tempDownloadEntity.setStatus(STATUS_FINISHED);
                tempDownloadEntity.setTime(String.valueOf(time));
                tempDownloadEntity.setSize(fileSize);
                tempDownloadEntity.setFilesize(FileUtils.formatFileSize(fileSize));
                tempDownloadEntity.setDownsize(downloadSize);

                BrowserAnalytics.trackEvent("download_events", "downloaded", tempDownloadEntity.getFilename() + " size=" + tempDownloadEntity.getFilesize());

                // 判断当前是否在BrowserActivity且不在后台,如果满足则显示下载完成的SuperToast
                if (context instanceof BrowserActivity && ((BrowserActivity)context).isForeground) {
                    // Uri.decode turns percent escapes back into characters, so "my%20file.pdf" is
                    // shown as "my file.pdf".
                    showOpenToast((Activity) context, Uri.decode(tempDownloadEntity.getFilename()));
                }
            }

            cursor.close();
        }
    }

    public void registerObserver(Context context) {
        // 初始化DownloadManager
        if (downloadManager == null) {
            downloadManager = (DownloadManager) Browser.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // Registration happens only once; later calls keep the first observer and the context it
        // was given.
        if (changeObserver == null) {
            changeObserver = new DownloadChangeObserver(null, context);
            Browser.applicationContext.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, changeObserver);
        }
    }

    /**
     * A null or empty list is a no-op. Each entity is refreshed in turn, and all of them are
     * skipped while downloadManager is still null.
     */
    public void refreshEntities(Context context, List<DownloadUrlEntity> downloadEntitys) {
        if (downloadEntitys != null && downloadEntitys.size() > 0) {
            for (DownloadUrlEntity entity : downloadEntitys) {
                refreshEntityStatus(context, entity);
            }
        }
    }

 
    /**
     * <p>
     *     重新刷新Status
     *
     * @param context
     *                  上下文
     * @param tempEntity
     *                  旧实体数据
     *
     */
    private void refreshEntityStatus(final Context context, DownloadUrlEntity tempEntity) {
        // Download Manager 实例为空或者文件已下载完成则返回
        if (downloadManager == null || tempEntity == null || tempEntity.getStatus() == STATUS_FINISHED) {
            // Finished entities are never queried again.
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        // The stored int id is widened back to long for the query.
        query.setFilterById(tempEntity.getRefrence());

        Cursor cursor = downloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String mimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            Logger.debug(tempEntity.getStatus());
            // Only a descriptor download that has just succeeded is acted on. Rows with any other
            // status or MIME type are only closed.
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL
                    && tempEntity.getStatus() != STATUS_FINISHED && !TextUtils.isEmpty(mimeType)
                    && mimeType.equals("application/vnd.oma.dd+xml")) {
                String fileUrl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    // 完成下载
                    ContentValues values = new ContentValues();
                    values.put("status", BrowserDownloadManager.STATUS_FINISHED);
                    // The in-memory status is set before showDescriptor, so later notifications
                    // for the same id stop at the check at the top of this method and the dialog
                    // appears once. This holds even if the database update below fails.
                    tempEntity.setStatus(BrowserDownloadManager.STATUS_FINISHED);
                    try {
                        DatabaseManager.getInstance().update(DownloadUrlEntity.class, values, tempEntity.getId());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // COLUMN_LOCAL_FILENAME is a filesystem path, which OMAParase and
                    // parseDownloadDescriptor open as a file.
                    showDescriptor(context, fileUrl, tempEntity);
                }
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (downloadListener != null) {
                if (tempEntity.getStatus() == STATUS_NEW || tempEntity.getStatus() == STATUS_DOWNLOADING
                        || tempEntity.getStatus() == STATUS_FINISHED || tempEntity.getStatus() == STATUS_FAILED) {
                    // RETRYING is not in the checked set, so a later notification for the same
                    // entity does not report the removal a second time.
                    tempEntity.setStatus(STATUS_RETRYING);
                    downloadListener.onStatusChanged(tempEntity, STATUS_REMOVED);
                }
            }
        }
    }

    /**
     * Shows the fields of a downloaded OMA descriptor. Confirming downloads its object and then
     * offers its nextURL.
     */
    private void showDescriptor(final Context context, final String path, final DownloadUrlEntity descriptorEntity) {
        // A null description means nothing could be parsed, and no dialog is shown.
        final OMADescription description = OMAParase.parseFile(path);
        if (description == null) {
            return;
        }
        // Posted to the main looper because this runs from the observer's callback thread.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The dialog is given currentUrl, the URL of the most recent download this
                // instance handled.
                final DDFileDialog dialog = new DDFileDialog(context, description, currentUrl);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Re-reads the descriptor to start the download of its object and to
                        // remove the descriptor's own entry; the next-URL dialog follows only if
                        // the descriptor has one.
                        parseDownloadDescriptor(path, descriptorEntity);
                        if (!TextUtils.isEmpty(description.nextUrl)) {
                            DialogUtils.showDialog(context, new DDConfirmDialog(context, description.nextUrl));
                        }
                    }
                });
                DialogUtils.showDialog(context, dialog);
            }
        });
    }

    /**
     * 判断DownloadManager的状态与实体状态是否为以下几种对应组合之一
     */
    private Boolean isValidStatusChange(int oldStatus, int newStatus) {
        // This pairs DownloadManager status codes with this class's codes. For example,
        // STATUS_SUCCESSFUL pairs with 2 (STATUS_FINISHED), and STATUS_RUNNING
        // pairs with 1 (STATUS_DOWNLOADING).
        return (oldStatus == DownloadManager.STATUS_PAUSED && newStatus == 3) ||
                (oldStatus == DownloadManager.STATUS_PENDING && newStatus == 4) ||
                (oldStatus == DownloadManager.STATUS_FAILED && newStatus == 5) ||
                (oldStatus == DownloadManager.STATUS_RUNNING && newStatus == 1) ||
                (oldStatus == DownloadManager.STATUS_SUCCESSFUL && newStatus == 2);
    }

    /**
     * Both the context and an observer are needed; clearing the field lets registerObserver
     * register again.
     */
    public void unregisterObserver(Context context) {
        if (context != null && changeObserver != null) {
            context.getContentResolver().unregisterContentObserver(changeObserver);
            changeObserver = null;
        }
        // Only a DownloadActivity clears the listener. Any other caller keeps it, so
        // handleDownloadFinished keeps returning early.
        if (context instanceof DownloadActivity) {
            downloadListener = null;
        }
    }

    /**
     * Returns the live list, not a copy; it is null until the first DownloadManager download is
     * recorded.
     */
    public List<DownloadUrlEntity> getEntities() {
        return entities;
    }

    /**
     * 根据id返回实体对象
     *
     * @param id
     * @return
     */
    private DownloadUrlEntity findEntityById(Long id) {
        // getEntities only returns the field, so this lookup scans whatever is already recorded.
        if (entities == null || entities.size() <= 0) {
            getEntities();
        }
        if (entities != null && entities.size() > 0) {
            for (DownloadUrlEntity entity : entities) {
                // Linear scan that returns the first entity with the same narrowed id, for example
                // id 42 matches refrence 42, or null when none matches.
                if (entity.getRefrence() == id.intValue()) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * 根据url返回实体对象
     *
     * @param url
     * @return
     */
    private List<DownloadUrlEntity> findEntitiesByUrl(String url) {
        // Always returns a list, empty when nothing matches. An entity matches only while its url
        // still equals the argument, and that url changes once handleDownloadFinished runs.
        if (entities == null || entities.size() <= 0) {
            getEntities();
        }
        List<DownloadUrlEntity> entityList = new ArrayList<>();
        if (entities != null && entities.size() > 0) {
            for (DownloadUrlEntity entity : entities) {
                if (entity.getUrl().equals(url)) {
                    entityList.add(entity);
                }
            }
        }
        return entityList;
    }

    /**
     * 根据文件名查询DownloadManager中的下载记录
     *
     * @param title
     * @return
     */
    private List<DownloadUrlEntity> queryEntitiesByTitle(String title) {
        List<DownloadUrlEntity> entityList = new ArrayList<>();
        // A Query with no filter returns every row DownloadManager exposes to this app; the title
        // match below happens in Java.
        DownloadManager.Query query = new DownloadManager.Query();

        if (downloadManager == null) {
            downloadManager = (DownloadManager) Browser.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String tempTitle = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    // Titles are trimmed on both sides, so " a.jpg" matches "a.jpg".
                    if (tempTitle.trim().equals(title.trim())) {
                        DownloadUrlEntity entity = new DownloadUrlEntity();
                        entity.setRefrence(Long.valueOf(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))).intValue());
                        entity.setFilename(title);
                        entity.setUrl(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                        // The status stored is DownloadManager's own code (1, 2, 4, 8 or 16), not
                        // this class's codes. Each of them is above STATUS_NEW, so removeEntity
                        // also deletes the file for these entities.
                        entity.setStatus(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                        entityList.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entityList;
    }

    /**
     * 从列表和DownloadManager中移除该实体对象，并删除已下载的本地文件
     *
     * @param downloadEntity
     */
    public synchronized void removeEntity(final DownloadUrlEntity downloadEntity) {

        if (downloadEntity == null) {
            return;
        }

        if (downloadManager == null) {
            downloadManager = (DownloadManager) Browser.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (entities != null && entities.size() > 0) {
                        entities.remove(downloadEntity);
                    }
                    // DownloadManager.remove cancels a running download and deletes any file it
                    // wrote for that id.
                    downloadManager.remove(downloadEntity.getRefrence());
                    // 获取文件状态，从而删除本地文件
                    if (downloadEntity.getStatus() > BrowserDownloadManager.STATUS_NEW) {
                        FileUtils.deleteFile(downloadEntity.getUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The removal runs on its own low-priority thread, so the caller is not held up by the
        // provider call or the file deletion.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * 加载app的icon image等信息
     *
     * @param apkPath
     * @param context
     * @param downloadEntity
     */
    public void loadApkInfo(String apkPath, Context context, DownloadUrlEntity downloadEntity) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo reads the package straight from the APK at the path; it returns
        // null for a file that cannot be parsed, and the entity is then left unchanged.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source dirs at the archive makes PackageManager load the label and
            // icon resources from this APK rather than from an installed package.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;

            String appName = pm.getApplicationLabel(appInfo).toString();
            Drawable drawable = pm.getApplicationIcon(appInfo);
            Drawable icoDrawable = appInfo.loadIcon(pm);
            // getApplicationIcon is preferred, and the icon loaded through ApplicationInfo is the
            // fallback.
            if (drawable != null) {
                downloadEntity.setIcon(drawable);
            } else if (icoDrawable != null) {
                downloadEntity.setIcon(icoDrawable);
            }
            if (!TextUtils.isEmpty(appName)) {
                // The app label replaces the file name shown for the entity only when the label is
                // not empty.
                downloadEntity.setFilename(appName);
            }
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * 处理下载中的异常，app没有打开下载权限时提示开启下载权限
     */
    private void handleDownloadError(final Context context, Exception e) {
        PackageManager pm = context.getPackageManager();
        String downloadsProviderPackage = "com.android.providers.downloads";
        // Reads whether the system downloads provider package is enabled; the three disabled
        // states below all lead to the prompt.
        int status = pm.getApplicationEnabledSetting(downloadsProviderPackage);
        if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            // Posted to the main looper because errors come from the image task's worker thread as
            // well as from dialog clicks.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorDialog != null) {
                        if (!errorDialog.isShowing()) {
                            DialogUtils.showDialog(context, errorDialog);
                        }
                    } else {
                        // The dialog captures the context of the first error and is reused
                        // afterwards with that context.
                        errorDialog = new BrowserDialog(context) {
                            @Override
                            public void onPositiveClick() {
                                super.onPositiveClick();
                                try {
                                    // open app details page
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Opens the provider's app details page so the user can enable
                                    // it again; if no activity handles that, the general
                                    // application list opens instead.
                                    intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // open apk list failed, open appmanager
                                    Intent intent = new Intent(
                                            Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    context.startActivity(intent);
                                }
                            }

                            @Override
                            public void onNegativeClick() {
                                super.onNegativeClick();
                            }
                        };
                        errorDialog.setDialogMessage(R.string.downloadmanager_disabled);
                        errorDialog.setPositiveButton(R.string.ok);
                        errorDialog.setNegativeButton(R.string.cancel);
                        DialogUtils.showDialog(context, errorDialog);
                    }
                }
            });
        } else {
            // Any error other than a disabled provider is only printed.
            e.printStackTrace();
        }
    }

    /**
     * <p>
     *     对于Android 6.0以上的android版本，下载文件需要储存权限
     * @param controller
     *                  获取权限回调，需要使用Controller接口来进行回调
     */
    private void requestStoragePermission(Controller controller, final Context context, final DownloadManager.Request request, final String fileName, final String mimeType, final String extension) {
        // Below Android M, storage permission is granted at install time, so the download
        // continues at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startOrConfirmDownload(context, request, fileName,
                    extension, mimeType, false);
        } else {
            // On M and later the context is cast to Activity, so callers must pass an Activity
            // here.
            PermissionUtil.PermissionRequestObject requestObject = PermissionUtil.with((Activity) context)
                    .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onAllGranted(new PermissionUtil.Func() {
                        @Override
                        protected void call() {
                            // The download continues only after every requested permission is
                            // granted; a denial only shows a tip.
                            startOrConfirmDownload(context, request, fileName, extension, mimeType, false);
                        }
                    }).onAnyDenied(new PermissionUtil.Func() {
                        @Override
                        protected void call() {
                            ToastUtil.showToast(context, R.string.request_storage_permission_deny_tip);
                        }
                    }).ask(0x65);
            if (controller != null) {
                controller.setPermissionRequest(requestObject);
            } else {
                ((BrowserPreferencesPage)context).setPermissionRequest(requestObject);
            }
        }

    }

    private void confirmOverwriteAndDownload(final Context context, final DownloadManager.Request request,
                                             final String fileName, final String mimeType, final boolean isRedownload,
                                             final String downloadPath) {
        // For example, the folder /sdcard/Download and the name a.jpg give the path
        // /sdcard/Download/a.jpg, which is checked for an existing file.
        Uri downloadFileUri = Uri.withAppendedPath(Uri.fromFile(new File(downloadPath)), fileName);
        boolean isFileExists = FileUtils.fileExists(downloadFileUri.getPath());
        if (isFileExists) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BrowserDialog normalDialog = new BrowserDialog(context) {
                        @Override
                        public void onPositiveClick() {
                            super.onPositiveClick();
                            // 先移除重复数据
                            List<DownloadUrlEntity> entities = BrowserDownloadManager.this.queryEntitiesByTitle(fileName);
                            for (DownloadUrlEntity tempEntity : entities) {
                                if (NetworkUtils.isWifiConnected()) {
                                    BrowserDownloadManager.this.removeEntity(tempEntity);
                                }
                            }
                            // 延迟1s后重新下载
                            Handler handler = new Handler();
                            // This Handler uses the looper of the thread handling the click, which
                            // is the main thread. The enqueue runs 1000 ms after the removal
                            // threads have been started.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BrowserDownloadManager.this.enqueueToDestination(context, request, fileName, mimeType, isRedownload, downloadPath);
                                }
                            }, 1000);
                        }

                        @Override
                        public void onNegativeClick() {
                            super.onNegativeClick();
                            String name = new String(fileName);
                            try {
                                // Keeping both files starts the numbering at 1, so the first new
                                // name tried is, for example, a(1).jpg.
                                BrowserDownloadManager.this.downloadWithUniqueName(name, 1, context, request, mimeType, isRedownload);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    normalDialog.setDialogMessage(fileName + " " + context.getResources().getString(R.string.downloaded));
                    normalDialog.setPositiveButton(R.string.replace_file);
                    normalDialog.setNegativeButton(R.string.new_file);
                    DialogUtils.showDialog(context, normalDialog);
                }
            });
        } else {
            // 不存在重复文件名则直接下载
            enqueueToDestination(context, request, fileName, mimeType, isRedownload, downloadPath);
        }
    }

    /**
     * <p>
     *     在文件名后追加序号，直到找到不存在的文件名后开始下载
     * @param fileName
     * @param index
     * @param context
     * @param request
     * @param mimeType
     * @param isRedownload
     */
    private void downloadWithUniqueName(final String fileName, int index, Context context,
                                        DownloadManager.Request request, String mimeType, boolean isRedownload) {
    	// The number goes before the last dot: "a.jpg" with index 1 becomes "a(1).jpg", "a.tar.gz"
    	// becomes "a.tar(1).gz", and "readme" becomes "readme(1)".
    	int dotIndex = fileName.lastIndexOf(".");
        String newFileName;
        if (dotIndex >= 0) {
            StringBuilder sbName = new StringBuilder(fileName);
            sbName.insert(dotIndex, "(" + index + ")");
            newFileName = sbName.toString();
        } else {
            newFileName = fileName + "(" + index + ")";
        }
        // The && binds tighter than the ||, so images, or any file when no folder was picked, are
        // checked against the settings download path; otherwise the picked folder is used.
        Uri mFileSettingUri = (mimeType != null && mimeType.contains("image") || TextUtils.isEmpty(downloadDirectory)) ?
                Uri.withAppendedPath(Uri.fromFile(new File(BrowserSettings.getInstance().getDownloadPath())), newFileName) :
                Uri.withAppendedPath(Uri.fromFile(new File(downloadDirectory)), newFileName);
        boolean isFileExists = FileUtils.fileExists(mFileSettingUri.getPath());
        if (isFileExists) {
            // Each taken name moves on to the next index: if a(1).jpg exists, a(2).jpg is tried,
            // and so on.
            downloadWithUniqueName(fileName, index + 1, context, request, mimeType, isRedownload);
        } else {
            if (mimeType != null && mimeType.contains("image")) {
                enqueueToDestination(context, request, newFileName, mimeType, isRedownload,
                        BrowserSettings.getInstance().getDownloadPath());
            } else if (!TextUtils.isEmpty(downloadDirectory)) {
                enqueueToDestination(context, request, newFileName, mimeType, isRedownload, downloadDirectory);
            }else {
                // With no picked folder, an empty path makes enqueueToDestination fall back to its
                // default storage path.
                enqueueToDestination(context, request, newFileName, mimeType, isRedownload, "");
            }
        }
    }

    /**
     * <p>
     *     创建completed通知使用Toast
     * @param activity
     *          Activity
     * @param fileName
     *          download file name
     */
    private void showOpenToast(final Activity activity, final String fileName) {
        // Nothing is shown unless the activity has a focused view.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }

        if (toast == null) {
            // Created once, with the first activity it is given; every later call reconfigures the
            // same toast and shows it again.
            toast = SuperActivityToast.create(activity, new Style(), 2);
        }

        toast.setButtonText(activity.getString(R.string.open)).setOnButtonClickListener("download", null,
                new SuperActivityToast.OnButtonClickListener() {
                    @Override
                    public void onClick(View view, Parcelable token) {
                        try {
                            // Opens the system Downloads screen; if nothing handles the intent,
                            // only a debug line is logged.
                            Intent i = new Intent("android.intent.action.VIEW_DOWNLOADS");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);
                        } catch (Exception e) {
                            Logger.debug("Downloads app not found");
                        }
                    }
                }).
                setProgressBarColor(-1).setTouchToDismiss(true).setText(fileName).
                setDuration(4500).setFrame(3).
                setColor(activity.getResources().getColor(R.color.download_toast_bg)).
                setAnimations(4).show();
    }

    /**
     *  设置保存路径并加入下载队列，未连接WiFi且不是重新下载时先弹框确认
     * @param appContext
     * @param request
     * @param fileName
     * @param mimeType
     * @param isRedownload
     * @param downloadPath
     */
    private void enqueueToDestination(final Context appContext, final DownloadManager.Request request, final String fileName,
            final String mimeType, final boolean isRedownload, final String downloadPath) {
        // When storage is unavailable, a dialog is already posted by checkStorageAvailable and
        // nothing is enqueued.
        if (!checkStorageAvailable(appContext, fileName)) {
            return;
        }
        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // MTK 设备的默认存储路径
        String defaultStoragePath = (String) ReflectHelper.invokeStaticMethod("com.mediatek.storage.StorageManagerEx",
                "getDefaultPath", null, null);
        final Uri destinationUri;
        // Order of choice: a given folder, else the FileUtils default when no device default path
        // exists, else the device default path plus the download folder name.
        if (!TextUtils.isEmpty(downloadPath)) {
            destinationUri = Uri.withAppendedPath(Uri.fromFile(new File(downloadPath)), fileName);
        } else if (TextUtils.isEmpty(defaultStoragePath)) {
            destinationUri = Uri.withAppendedPath(Uri.fromFile(new File(FileUtils.getDefaultDownloadPath())), fileName);
        } else {
            destinationUri = Uri.withAppendedPath(
                    Uri.fromFile(new File(defaultStoragePath + FileUtils.getDownloadDirName())), fileName);
        }
        try {
            request.setDestinationUri(destinationUri);
        } catch (IllegalStateException e) {
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(appContext, R.string.download_sdcard_busy_dlg_title);
                }
            });
            return;
        }
        // The system notification stays visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        request.setVisibleInDownloadsUi(true);
        // Off Wi-Fi, a first download waits for the user to allow mobile data. Redownloads started
        // from a descriptor skip this prompt.
        if (!NetworkUtils.isWifiConnected() && !isRedownload) {
            // 非WiFi网络下先确认是否使用移动网络下载
            Handler handler = new Handler(appContext.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BrowserDialog normalDialog = new BrowserDialog(appContext) {
                        @Override
                        public void onPositiveClick() {
                            super.onPositiveClick();
                            // Allowing overwrites an existing file: every DownloadManager row with
                            // the same title is removed and its file deleted before the new
                            // request runs.
                            if (FileUtils.fileExists(destinationUri.getPath())) {
                                try {
                                    for (DownloadUrlEntity tempEntity : BrowserDownloadManager.this.queryEntitiesByTitle(fileName)) {
                                        BrowserDownloadManager.this.downloadManager.remove(tempEntity.getRefrence());
                                        FileUtils.deleteFile(tempEntity.getUrl());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            request.setAllowedNetworkTypes(
                                    DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            try {
                                if (mimeType != null && mimeType.contains("image")) {
                                    // Images bypass DownloadManager: DownloadFilesTask fetches
                                    // them directly and registers the result afterwards.
                                    new DownloadFilesTask(fileName, mimeType, destinationUri).execute();
                                    // The toast uses the stored context field, not appContext, and
                                    // appears only when that field is an Activity.
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            final Context currentContext = BrowserDownloadManager.this.context;
                                            if (currentContext != null && currentContext instanceof Activity) {
                                                ((Activity) currentContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(BrowserDownloadManager.this.context,
                                                                BrowserDownloadManager.this.context.getResources()
                                                                        .getString(R.string.downloading),
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    // enqueue returns the new DownloadManager id, which becomes
                                    // the entity's reference; the destination path becomes its
                                    // url.
                                    BrowserDownloadManager.this.recordDownloadStart(appContext,
                                            BrowserDownloadManager.this.downloadManager.enqueue(request),
                                            destinationUri.getPath(), mimeType, fileName);
                                }
                            } catch (Exception e) {
                                BrowserDownloadManager.this.handleDownloadError(appContext, e);
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                            super.onNegativeClick();
                        }
                    };
                    normalDialog.setDialogMessage(R.string.download_allow_mobile);
                    normalDialog.setPositiveButton(R.string.allow_download);
                    normalDialog.setNegativeButton(R.string.cancel);
                    DialogUtils.showDialog(appContext, normalDialog);
                }
            });
        } else {
            // On Wi-Fi, or for a redownload, both network types are allowed at once with no
            // prompt.
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            try {
                if (mimeType != null && mimeType.contains("image")) {
                    // 图片直接通过DownloadFilesTask下载
                    new DownloadFilesTask(fileName, mimeType, destinationUri).execute();
                    if (context != null && context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getResources().getString(R.string.downloading),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    // Non-image files are handed to DownloadManager, and the returned id is
                    // recorded together with the destination path.
                    recordDownloadStart(appContext, downloadManager.enqueue(request), destinationUri.getPath(),
                            mimeType, fileName);
                }
            } catch (Exception e) {
                handleDownloadError(appContext, e);
            }
        }
    }

    private void handleStatus(int status) {
        // Every status takes the default branch and returns at once.
        switch (status) {
            default:
                return;
        }
    }

    private void handlePauseReason(final Context context, int reason) {
        Logger.debug(reason);
        switch (reason) {
            case DownloadManager.PAUSED_WAITING_TO_RETRY:
                Logger.debug("PAUSED_WAITING_TO_RETRY");
                break;
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                // While the download waits for a network and Wi-Fi is down, a toast is posted
                // using the text of R.string.cancel.
                if (!NetworkUtils.isWifiConnected()) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                ToastUtil.showToast(context, R.string.cancel);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public String getLocalFilePath(Uri pathUri) {
        String pathName = pathUri.getPath();
        // For a URI whose path is /my_downloads/42 the id is "42". A path whose only slash is the
        // first character gives no id, and the method returns null.
        int index = pathName.lastIndexOf("/");
        if (index != 0) {
            String downloadId = pathName.substring(index + 1);
            if (downloadManager == null) {
                downloadManager = (DownloadManager) Browser.applicationContext
                        .getSystemService(Context.DOWNLOAD_SERVICE);
            }
            if (downloadManager != null) {

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(Integer.parseInt(downloadId));
                Cursor cur = downloadManager.query(query);

                // The try/finally closes the cursor whether or not a row was found; no row means
                // null is returned.
                try {
                    if (cur.moveToFirst()) {
                        return cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                } finally {
                    cur.close();
                }
            }
        }
        return null;
    }

    private void parseDownloadDescriptor(String path, DownloadUrlEntity downloadEntity) {
        File file = new File(path);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        XmlPullParser parser = Xml.newPullParser();
        String type = null;
        String name = null;
        String objectUri = null;
        try {
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            String currentElement = "";

            // Walks every event until the end of the document; only start tags are acted on.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentElement = parser.getName();
                    if (currentElement.equals("objectURI")) {
                        // Steps one event past the start tag to read its text. An empty element is
                        // followed straight by its end tag, whose text is null, and a repeated
                        // element overwrites the earlier value.
                        parser.next();
                        objectUri = parser.getText();
                    } else if (currentElement.equals("name")) {
                        parser.next();
                        name = parser.getText();
                    } else if (currentElement.equals("type")) {
                        parser.next();
                        type = parser.getText();
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = parser.next();
            }
            // A download starts only when objectURI, name and type are all present and a context
            // has been stored.
            if (!TextUtils.isEmpty(objectUri) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(type) && context != null) {
                DownloadManager.Request request = null;
                try {
                    request = new DownloadManager.Request(Uri.parse(objectUri));
                } catch (IllegalArgumentException ie) {
                    ToastUtil.showToast(context, R.string.cannot_download);
                    return;
                }
                String extension = FileUtils.getFileExtension(objectUri);
                // Only the last path segment is kept, so "../x/y.apk" becomes "y.apk"; an empty
                // result, "." or ".." falls back to a name guessed from the URI and type.
                name = new File(name).getName();
                if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
                    name = FileUtils.guessFileName(objectUri, null, type);
                }
                // currentUrl must point at the object before startOrConfirmDownload, because an
                // image download task reads it when it is created.
                currentUrl = objectUri;
                // isRedownload is true, so the mobile-data prompt in enqueueToDestination is
                // skipped for the descriptor's object.
                startOrConfirmDownload(context, request, name, extension, type, true);
                // The descriptor's own entry is removed, together with its DownloadManager row and
                // file.
                removeEntity(downloadEntity);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测SD卡是否可用
     * @param context
     * @param path
     * @return
     */
    public boolean checkStorageAvailable(final Context context, String path) {
        boolean error = false;
        final String state = Environment.getExternalStorageState();
        String message = null;
        int title = 0;
        // Only a mounted external storage counts as available. A shared state shows the busy
        // message, and any other state shows the no-card message with the file name filled in.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else if (state.equals(Environment.MEDIA_SHARED)) {
            message = context.getString(R.string.download_sdcard_busy_dlg_msg);
            title = R.string.download_sdcard_busy_dlg_title;
            error = true;
        } else {
            message = context.getString(R.string.download_no_sdcard_dlg_msg, path);
            title = R.string.download_no_sdcard_dlg_title;
            error = true;
        }
        if (error) {
            final String finalMessage = message;
            final int finalTitle = title;
            // The dialog is posted to the main looper, and false is returned at once without
            // waiting for the user.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BrowserDialog download_no_sdcard = new BrowserDialog(context)
                            .setDialogTitle(finalTitle).setDialogMessage(finalMessage)
                            .setPositiveButton(R.string.ok);
                    download_no_sdcard.show();
                }
            });
            return false;
        }
        return true;
    }

}
