/*
 * Abstract scanner that walks external storage, adds up the sizes of entries accepted by a
 * subclass's FileFilter, and records those entries in foundFiles so that clean can delete them
 * later. scan must run off the main thread. It posts a start result, runs scanExternalStorage, and
 * then posts a finished result. Each update goes through notifyProgress, which posts a Message to
 * a main-looper Handler; that Handler hands the Result to every registered listener. Subclasses
 * supply createResult and may supply getFileFilter. cancel sets a volatile flag that the loops
 * check between entries, and it drops queued update messages.
 */
package com.ralsadex.clean.plugin.junk.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 扫描抽象类
 */
public abstract class Scanner
{
    public final int scanType = 1;

    /**
     * Snapshot of one scan step; subclasses return their own subtype from createResult so
     * listeners can tell scanners apart.
     */
    public static class Result
    {
        /**
         * STATE_NONE equals the -1 that state holds before any notify method sets it.
         */
        public static final int STATE_NONE = -1;

        public static final int STATE_START = 0;

        public static final int STATE_SCANNING = 1;

        public static final int STATE_FINISHED = 2;

        /**
         * 当前扫描的状态 STATE_SCANNING: 扫描中；STATE_FINISHED:扫描完成
         */
        public int state = -1;

        /**
         * 当前扫描的大小 单位：Byte
         */
        public long size = 0;

        /**
         * 当前扫描进度(0-100)
         */
        public int progress = 0;
    }

    /**
     * 类描述:扫描监听类
     */
    public static abstract class OnScanListener<T extends Result>
    {
        /**
         * Called on the main thread through the handler, and also directly on the scanning thread
         * for the listener passed to scan.
         */
        public abstract void onScanUpdate(T result);
    }

    /**
     * Appended to by every scan. Nothing in Scanner clears it, so repeated scans append the same
     * files again and clean walks the combined list.
     */
    protected List<File> foundFiles = new ArrayList<File>();

    /**
     * 手动取消扫描
     */
    protected volatile boolean cancelled = false;

    /**
     * Set to a fresh copy when a scan finishes without cancellation, and reset to null by clean.
     */
    public volatile Result latestResult;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread posts.
     * msg.obj is the same Result object that the scan keeps mutating, so a listener can see values
     * newer than those at posting time.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler(Looper.getMainLooper())
    {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            if (listeners != null)
            {
                for (OnScanListener listener : listeners)
                {
                    listener.onScanUpdate((Result) msg.obj);
                }

            }
        }
    };

    protected ArrayList<OnScanListener> listeners = new ArrayList<OnScanListener>();

    /**
     * The listener must not be null, because handleMessage calls every entry of the list.
     */
    public Scanner(OnScanListener listener)
    {
        listeners.add(listener);
    }

    public void addListener (OnScanListener listener) {
        listeners.add(listener);
    }

    /**
     * @param context
     * @param listener
     *            功能描述: 扫描方法
     */
    public void scan(Context context, OnScanListener<Result> listener)
    {
        // Throws a RuntimeException on the main thread, because the directory walk below blocks
        // until done.
        checkNotMainThread();
        // Start and finish each use a fresh Result from createResult, separate from the one that
        // scanExternalStorage reuses for progress.
        notifyStarted(context, createResult());

        long scannedSize = scanExternalStorage(context, listener);

        notifyFinished(context, createResult(), scannedSize);
    }

    /**
     * @param obj
     *            功能描述: 在主线程通知所有监听者
     */
    protected void notifyProgress(Result obj)
    {
        // what is 1 because cancel removes queued messages by that code.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * @param context
     * @param result
     * @param scannedSize
     *            功能描述: 扫描完成
     */
    protected void notifyFinished(Context context, Result result,
            long scannedSize)
    {
        // After cancel, no finished result is posted and latestResult keeps its previous value.
        if (cancelled)
        {
            return;
        }
        if (listeners != null && result != null)
        {
            result.state = Result.STATE_FINISHED;
            result.size = scannedSize;
            result.progress = 100;
            // Stores a separate copy instead of the posted object.
            latestResult = createResult();
            latestResult.size = result.size;
            latestResult.progress = result.progress;
            latestResult.state = Result.STATE_FINISHED;
            notifyProgress(result);
        }
    }

    /**
     * @param context
     * @param result
     *            功能描述: 扫描开始
     */
    protected void notifyStarted(Context context, Result result)
    {
        if (listeners != null && result != null)
        {
            result.state = Result.STATE_START;
            notifyProgress(result);
        }
    }

    /**
     * @param context
     * @param listener
     * @return 功能描述: 扫描外部
     */
    protected long scanExternalStorage(Context context,
            OnScanListener<Result> listener)
    {
        long totalSize = 0;
        File root = Environment.getExternalStorageDirectory();

        int fileCount = 0;
        Result scanResult = createResult();
        if (scanResult == null)
        {
            // A null Result from createResult ends the scan before any progress is reported.
            return 0;
        }

        FileFilter filter = getFileFilter();

        // 开始扫描信号
        if (listeners.size() > 0)
        {
            // The initial 0-byte, 0% update is sent only when at least one listener is registered.
            scanResult.state = Result.STATE_SCANNING;
            scanResult.size = 0;
            scanResult.progress = 0;
            if (listener != null)
            {
                listener.onScanUpdate(scanResult);
            }
            notifyProgress(scanResult);
        }
        try
        {
            // listFiles returns null when the directory cannot be read; files.length then throws,
            // the catch swallows it and the method returns 0.
            File[] files = root.listFiles();
            int rootCount = files.length;
            for (int i = 0; i < rootCount && !cancelled; i++)
            {
                // 扫描的文件计数递增
                fileCount++;

                if (files[i].isDirectory())
                {

                    // With maxDepth 2 and depth 0, files are counted down to three directory
                    // levels below the storage root: root/a/b/c/x counts, but root/a/b/c/d/x does
                    // not.
                    long gCurrentSize = scanDirectory(files[i], filter, 2,
                            0);

                    totalSize += gCurrentSize;

                    // 扫描结果
                    if (listeners.size() > 0)
                    {
                        scanResult.state = Result.STATE_SCANNING;
                        scanResult.size = totalSize;
                        // Progress counts top-level entries only: with rootCount 8, the third
                        // entry gives (int)(3*100/8.0) = 37.
                        scanResult.progress = (int) ((float) fileCount * 100 / rootCount);
                        if (listener != null)
                        {
                            listener.onScanUpdate(scanResult);
                        }
                        notifyProgress(scanResult);

                    }

                }
                else
                {
                    // Top-level files are counted only when a filter exists and accepts them.
                    if (filter != null && filter.accept(files[i]))
                    {
                        totalSize += files[i].length();

                        // 用于之后的清理操作.
                        foundFiles.add(files[i]);
                    }

                    if (listeners.size() > 0)
                    {
                        scanResult.state = Result.STATE_SCANNING;
                        scanResult.size = totalSize;
                        scanResult.progress = (int) ((float) fileCount * 100 / rootCount);
                        if (listener != null)
                        {
                            listener.onScanUpdate(scanResult);
                        }
                        notifyProgress(scanResult);
                    }

                }

            }
        }
        catch (Exception e)
        {

        }

        // Exceptions above are swallowed, so the total covers only entries summed before any
        // failure.
        return totalSize;
    }

    /**
     * 手动取消
     */
    public void cancel ()
    {
        // Running loops stop at their next check of the flag; the entry being processed finishes
        // first.
        cancelled = true;
        // Drops only updates not yet delivered; callbacks already run are unaffected.
        handler.removeMessages(1);
    }

    public void resume ()
    {
        // Only clears the flag; a new scan call is still needed.
        cancelled = false;
    }

    public void clean (Context context)
    {
        checkNotMainThread();
        // The result of delete is ignored. A directory entry is removed only if it is empty by
        // then, and scanDirectory puts a directory's contents before the directory itself.
        int countFiles = foundFiles.size();

        for (int i = 0; i < countFiles; i++)
        {
            File file = foundFiles.get(i);
            if (file == null)
            {
                continue;
            }
            file.delete();
        }

        // foundFiles is kept; only the summary is reset.
        latestResult = null;

    }

    private void checkNotMainThread ()
    {
        // Compares the current thread with the main looper's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            throw new RuntimeException("Cannot run in the main thread ");
        }
    }

    /**
     * @return 功能描述:获得FileFilter
     */
    protected FileFilter getFileFilter()
    {
        // The base has no filter; subclasses override this to choose what gets counted.
        return null;
    }

    /**
     * @return 功能描述: 创建扫描结果对象
     */
    protected abstract Result createResult();

    /**
     * @param root
     * @param filter
     * @param maxDepth
     *            最大深度
     * @param depth
     *            当前深度
     * @return 功能描述: 扫描文件夹
     */
    public long scanDirectory(File root, FileFilter filter, int maxDepth,
            int depth)
    {

        long totalSize = 0;

        // Past the depth limit nothing is counted.
        if (depth > maxDepth)
        {
            return 0;
        }
        // Incremented before recursing, so each child listing runs one level deeper.
        depth++;

        try
        {
            // A null listing throws inside the try; the stack trace is printed and the total so
            // far is returned.
            File[] files = root.listFiles();

            for (int i = 0; i < files.length; i++)
            {
                if (cancelled)
                {
                    break;
                }

                if (files[i].isDirectory())
                {
                    // The recursion runs before the directory itself is tested, so accepted
                    // contents enter foundFiles ahead of their parent.
                    totalSize += scanDirectory(files[i], filter, maxDepth,
                            depth);

                    files[i].listFiles();
                    if (files[i] != null && filter.accept(files[i]))
                    {
                        // Each accepted entry adds 10 bytes on top of its length: a 1000-byte file
                        // adds 1010.
                        totalSize = totalSize + files[i].length() + 10;

                        // 用于之后的清理操作.
                        foundFiles.add(files[i]);
                    }
                }
                else
                {
                    if (filter != null && filter.accept(files[i]))
                    {
                        totalSize = totalSize + files[i].length() + 10;

                        // 用于之后的清理操作.
                        foundFiles.add(files[i]);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return totalSize;
    }

    /**
     * Sums every regular file below root with no depth limit and no filter, and adds each one to
     * foundFiles. Directories themselves are neither sized nor recorded.
     */
    public long calculateSize(File root)
    {
        long totalSize = 0;
        try
        {
            File[] files = root.listFiles();

            for (int i = 0; i < files.length; i++)
            {
                if (cancelled)
                {
                    break;
                }

                if (files[i].isDirectory())
                {
                    totalSize = totalSize + calculateSize(files[i]);
                }
                else
                {
                    totalSize += files[i].length();
                    // 用于之后的清理操作.
                    foundFiles.add(files[i]);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return totalSize;
    }
}
