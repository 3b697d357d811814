/*
 * Uploads batches of analytics events to a statistics web server on one background thread and
 * reports the result to an Android JobService, a listener, or both. startUpload checks for a
 * network and claims the shared uploading flag, then hands an UploadJob to a one-thread executor.
 * run gathers events, either passed in or read from EventsDB, and wraps them with app and device
 * fields. It serializes them to JSON with Gson and calls sendLog up to three times; sendLog POSTs
 * the gzip-compressed JSON and follows at most one redirect by hand. The paths out of run end in
 * finishJob, which clears the flag so the next upload may start.
 */
package com.calsario.sdk.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsario.sdk.StatisticsSdk;
import com.calsario.sdk.db.EventsDB;
import com.calsario.sdk.model.AttrBean;
import com.calsario.sdk.model.CommomFieldBean;
import com.calsario.sdk.model.EventBean;
import com.calsario.sdk.model.ResponeBean;
import com.calsario.sdk.model.StatisticsBean;
import com.calsario.sdk.tools.LogUtils;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.SystemAttrTool;
import com.calsario.sdk.tools.ThreadManager;
import com.ralsadex.mibc.common.library.TCommon;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * One instance carries one upload request; the constructor sets its fields once, and run and
 * finishJob read them on the executor thread.
 */
@TargetApi(21)
public class UploadJob implements Runnable {

	/**
	 * May be null; finishJob then skips jobFinished, so an upload can run with only a listener.
	 */
	JobService jobService;
	JobParameters jobParameters;
	/**
	 * When false, the Android ID, account ID and UUID fields are sent as empty strings.
	 */
	boolean includeDeviceInfo;
    private Context context;
	/**
	 * Events supplied by the caller; when null, run reads them from EventsDB instead, and only
	 * such database batches are deleted after success.
	 */
	List<EventBean> events;
	private UploadListener listener;

	/**
	 * Entry point for a scheduled job: events come from the database and no listener is notified.
	 */
	public static void start(Context context, JobService jobService, JobParameters jobParameters, boolean includeDeviceInfo) {
		startUpload(context, jobService, jobParameters, includeDeviceInfo, null, null);
	}

	public static void startUpload(Context context, JobService jobService, JobParameters jobParameters, boolean includeDeviceInfo, List<EventBean> events, UploadListener listener) {
		// The network check runs first, so the single upload slot is claimed only when a network
		// exists. If the device is offline or another upload holds the flag, nothing is queued, a
		// job ends and the listener at once gets false.
		if (isNetworkAvailable(context) && uploading.compareAndSet(false, true)) {
			executor.execute(new UploadJob(context, jobService, jobParameters, includeDeviceInfo, events, listener));
		} else {
			if (jobService != null) {
				jobService.jobFinished(jobParameters, false);
			}
			if (listener != null) {
				listener.onUploadFinished(false);
			}
		}
	}

	/**
	 * Reports a network only when the system returns a non-null active network; any exception
	 * during the lookup counts as offline.
	 */
	private static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivityManager =
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null
					&& connectivityManager.getActiveNetworkInfo() != null) {
				return true;
			}
		} catch (Exception ignored) { }
		return false;
	}

	/**
	 * One worker thread and a SynchronousQueue with no capacity, so a task submitted while the
	 * worker is busy is rejected rather than queued. The handler then ends that job with false
	 * through finishJob, which also resets the uploading flag.
	 */
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>(), new RejectedExecutionHandler() {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			LogUtils.log("上传的动作过于频繁，请调节上传间隔");
			((UploadJob) r).finishJob(false);
		}
	});

	static {
		// Lets the only worker thread exit after 30 idle seconds instead of staying alive.
		executor.allowCoreThreadTimeOut(true);
	}

	public UploadJob(Context context, JobService jobService, JobParameters jobParameters, boolean includeDeviceInfo, List<EventBean> events, UploadListener listener) {
		this.jobService = jobService;
		this.jobParameters = jobParameters;
		this.includeDeviceInfo = includeDeviceInfo;
		this.context = context;
		this.events = events;
		this.listener = listener;
	}

	public static final String foregroundAlive = "foreground_alive";
	public static final String backgroundAlive = "background_alive";
	public static final String refuseToCollectData = "refuse_to_collect_data";
	public static final String deviceParam = "device_param";
	public static final String screenSize = "screen_size";
	public static final String romTotal = "rom_total";
	public static final String romAvail = "rom_avail";
	public static final String ramTotal = "ram_total";
	/**
	 * Compared with the redirect depth in sendLog; with 2, one redirect is followed and a second
	 * is refused.
	 */
	public static final int maxRedirects = 2;

	//正式web服务器Url
	private static final String logUrl = "https://statistics.example/api/stats/log";
	//测试web服务器Url
	private static final String testLogUrl = "https://statistics.example/api/stats/test/log";

	@Override
	public void run() {
		// RuntimeExceptions are caught so finishJob still clears the uploading flag; without this
		// the flag would stay set and every later startUpload would fail at once.
		try {
		final Context context = this.context;
		if (context == null) {
			finishJob(false);
			return;
		}
		final long time = System.currentTimeMillis();
		List<EventBean> events = null;
		long eventTime = 0;
		if (this.events != null) {
			events = this.events;
		} else {
			// Called with 40960 and a time 15 days before now; lastEventTime is kept so that,
			// after a successful send, events up to it can be removed.
			EventsDB.EventBeansByGetWapper wapper = EventsDB.getInstance().queryEvents(10240 * 4, time - fifteenDaysMillis);
			eventTime = wapper.lastEventTime;
			events = wapper.events;
		}

		if (events != null && !events.isEmpty()) {
			// Device parameters are added at most once per 30 days. The stored stamp is rewritten
			// only after a successful upload, so a failed run leaves it and the next run adds them
			// again. Example: a stamp 31 days old gives a difference above thirtyDaysMillis and
			// adds the event; a missing stamp reads as 0 and also qualifies.
			if (time - SPUtils.getValue(context, "KEY_STATISTICS_DEVICE_PARAMETERS_TIME", 0L) > thirtyDaysMillis) {
				List<AttrBean> attrs = new ArrayList<>();
				attrs.add(new AttrBean(screenSize, SystemAttrTool.getScreenSize(context)));
				attrs.add(new AttrBean(romTotal, SystemAttrTool.getTotalMemory(context)));
				attrs.add(new AttrBean(romAvail, SystemAttrTool.getAvailableMemory(context)));
				attrs.add(new AttrBean(ramTotal, SystemAttrTool.getTotalStorage(context)));
				// Adds to the list in place, which is the caller's own list when events were
				// passed in.
				events.add(new EventBean("device_param", String.valueOf(time), attrs));
			}

			String szVersion = null;
			try {
				// A failure here leaves szVersion null, and null is passed into the common fields.
				szVersion = TCommon.getVersion();
			} catch (Exception e) {

			}
			//webserver需要的字段
			CommomFieldBean commomFieldBean = new CommomFieldBean(
					SystemAttrTool.getVersionCode(context),
					SystemAttrTool.getPackageName(context),
					SystemAttrTool.getVersionName(context),
					SystemAttrTool.getLanguage(),   //系统语言
					SystemAttrTool.getSystemVersion(),
					SystemAttrTool.getDeviceModel(),
					SystemAttrTool.getDeviceBrand(),
					SystemAttrTool.getSdkVersion(),
					SystemAttrTool.getScreenResolution(),
					includeDeviceInfo ? SystemAttrTool.getAndroidId(context) : "",
					includeDeviceInfo ? SystemAttrTool.getAccountId() : "",
					SystemAttrTool.getChannel(context),
					SystemAttrTool.getCountry(context),
					SystemAttrTool.getNetworkType(context),
					SystemAttrTool.getCuref(),
					SystemAttrTool.getBluetoothName(context),
					SystemAttrTool.getTimeZoneName(),
					includeDeviceInfo ? SystemAttrTool.getUuid() : "",
					SystemAttrTool.getDeviceCodename(context),
					SystemAttrTool.isSystemApp(context),
					szVersion
			);

			StatisticsBean json = new StatisticsBean(commomFieldBean, events);

			String strjson = new Gson().toJson(json);
			LogUtils.log("上传的 json 串：" + strjson);
			// Prepare URL
			URL urlObj = null;
			// The system property "calsario.statistics.url" points a test run at a server on this machine.
			String url = System.getProperty("calsario.statistics.url", StatisticsSdk.isDebug ? testLogUrl : logUrl);
			try {
				urlObj = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			boolean success = false;
			//最多发送3次
			boolean judge = true;
			int count = 0;
			// Trace: a failure raises count to 1, sleeps a second and retries; a second failure
			// does the same with count 2; a third failure reaches count 3 and ends the loop. A
			// success skips the failure branch and the final assignment ends the loop at once, so
			// there are at most three POSTs and two one-second waits.
			while (judge) {
				success = sendLog(context, urlObj, 0, null, strjson);
				if (!success) {
					count++;
					if (count < 3) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					} else {
						judge = false;
					}
				}
				judge = false;
			}

			if (success) {
				LogUtils.log("统计数据上传成功!");
				long currentTime = System.currentTimeMillis();
				// Both timestamps are written only here, so the 30-day device-parameter check
				// counts from the last successful upload.
				SPUtils.putValue(context, "KEY_STATISTICS_UPLOAD_LAST_TIME", currentTime);
				SPUtils.putValue(context, "KEY_STATISTICS_DEVICE_PARAMETERS_TIME", currentTime);
				// eventTime stays 0 when the caller supplied the events, so rows are deleted only
				// for batches read from the database; the deletion is handed to ThreadManager.
				if (eventTime != 0) {
					final long finalEventTime = eventTime;
					ThreadManager.execute(new Runnable() {
						@Override
						public void run() {
							EventsDB.getInstance().deleteEventsBefore(finalEventTime);
						}
					});
				}
			} else {
				LogUtils.log("统计数据上传失败!");
			}
			finishJob(success);
		} else {
			finishJob(false);
		}
		} catch (RuntimeException e) {
			e.printStackTrace();
			finishJob(false);
		}
	}

	/**
	 * wantsReschedule is always false, so a failed upload does not ask the scheduler to retry; the
	 * listener still gets the real result. The uploading flag is cleared last, so a new upload
	 * cannot start before these callbacks return.
	 */
	private void finishJob(boolean success) {
		if (jobService != null) {
			jobService.jobFinished(jobParameters, false);
		}
		if (listener != null) {
			listener.onUploadFinished(success);
		}
		uploading.set(false);
	}

	/**
	 * Returns true only for a 2xx reply whose JSON body parses to a ResponeBean reporting success.
	 * redirects counts hops taken, and lastURL is the previous hop, used to stop a redirect that
	 * points back to the URL it came from.
	 */
	private boolean sendLog(Context context, final URL urlObj, int redirects, URL lastURL, String reportJsonString) {
		if (redirects >= maxRedirects) {
			return false;
		}
		if (lastURL != null) {
			try {
				if (urlObj.toURI().equals(lastURL.toURI())) {
					return false;
				}
			} catch (URISyntaxException ignored) {
			}
		}

		boolean success = false;
		String responseBody = null;
		HttpURLConnection connection = null;
		ByteArrayOutputStream baosResult = null;
		GZIPOutputStream gzipOutputStream = null;
		InputStream inputStream = null;
		try {
			try {
				// Tags socket traffic from this thread with the thread id, cast to int, so the
				// system's traffic statistics can attribute it.
				TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
				connection = openConnection(context, urlObj);
				connection.setDoOutput(true);
				connection.setDoInput(true);
				// Redirects are handled by hand below so that the hop limit, the loop check and
				// the HTTPS downgrade check apply.
				connection.setInstanceFollowRedirects(false);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setRequestProperty("Content-encoding", "gzip");
				connection.setRequestProperty("Accept-Encoding", "gzip");
				connection.setRequestProperty("charset", "utf-8");
				connection.setRequestProperty("Connection", "close");
				connection.connect();
				gzipOutputStream = new GZIPOutputStream(connection.getOutputStream());
				gzipOutputStream.write(reportJsonString.getBytes("UTF-8"));
				gzipOutputStream.flush();
				// Closing the gzip stream writes its trailer, so the server has a complete
				// compressed body before the response code is read.
				gzipOutputStream.close();
				//(1)获取返回结果
				int responseCode = connection.getResponseCode();
				// Integer division buckets the status: 200 and 204 give 2, 301 and 307 give 3. Any
				// other class falls through with success still false and is only logged.
				if (responseCode / 100 == 2) {
					byte[] buffer = new byte[1024];
					inputStream = connection.getInputStream();
					baosResult = new ByteArrayOutputStream();

					int count = 0;
					while ((count = inputStream.read(buffer)) != -1) {
						baosResult.write(buffer, 0, count);
					}

					responseBody = baosResult.toString("UTF-8");
					ResponeBean respone = new Gson().fromJson(responseBody, ResponeBean.class);
					if (respone != null && respone.isSuccess()) {
						success = true;
					}
				} else if (responseCode / 100 == 3) {
					String redirectLocation = connection.getHeaderField("Location");
					if (!TextUtils.isEmpty(redirectLocation)) {
						// A relative Location is resolved against the current URL.
						URL newUrl = new URL(urlObj, redirectLocation);
						// A redirect from HTTPS to any other scheme is refused and counts as a
						// failure.
						if ("https".equalsIgnoreCase(urlObj.getProtocol())
								&& !"https".equalsIgnoreCase(newUrl.getProtocol())) {
							return false;
						}
						// The recursive call is evaluated before the finally block runs, so this
						// connection is disconnected only after the redirected request has
						// finished.
						return sendLog(context, newUrl, redirects + 1, urlObj, reportJsonString);
					} else {
						// Thrown to reach the outer catch, which logs it and returns false.
						throw new Exception("Received empty or null redirect url");
					}
				}
				LogUtils.log("respone code:" + connection.getResponseCode() + " msg:" + responseBody);
			} finally {
				if (gzipOutputStream != null) {
					try {
						gzipOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (connection != null) {
					connection.disconnect();
				}

				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (baosResult != null) {
					try {
						baosResult.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Appends one line with the byte count and the current time to ByteCount.log in the app's
	 * external cache directory, creating the file if needed; exceptions while writing are
	 * swallowed. The hh pattern gives a 12-hour clock without an AM/PM marker.
	 */
	private void writeByteCountLog(long byteCount) {
		BufferedWriter bw = null;
		FileWriter fw = null;
		try {
			File file = new File(StatisticsSdk.appContext.getExternalCacheDir(), "ByteCount.log");
			System.out.println("test" + file.getAbsolutePath());
			// 如果文件存在，则追加内容；如果文件不存在，则创建文件
			if (file != null && !file.exists()) {
				file.createNewFile();
			}
			fw = new FileWriter(file.getAbsoluteFile(), true);
			bw = new BufferedWriter(fw);
			bw.write("本次上传byteCount:" + byteCount + " 时间：" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()).format(new Date()) + "\n");
		} catch (Exception e) {

		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets only 20-second connect and read timeouts on the connection the URL opens.
	 */
	public static HttpURLConnection openConnection(Context context, URL url) throws IOException {

		HttpURLConnection hc = (HttpURLConnection) url.openConnection();
		hc.setConnectTimeout(20 * 1000);
		hc.setReadTimeout(20 * 1000);

		return hc;
	}

	/**
	 * Wraps the socket factory of a default TLS context and, on each socket it creates, adds
	 * TLSv1.1 and TLSv1.2 to the enabled protocols.
	 */
	public static class TLSSocketFactory extends SSLSocketFactory {

		private SSLSocketFactory delegate;

		public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers, trust managers and random source make the context use the
			// platform defaults.
			context.init(null, null, null);
			delegate = context.getSocketFactory();
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return delegate.getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return delegate.getSupportedCipherSuites();
		}

		@Override
		public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
			return enableTlsProtocols(delegate.createSocket(s, host, port, autoClose));
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return enableTlsProtocols(delegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			return enableTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return enableTlsProtocols(delegate.createSocket(host, port));
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
		}

		/**
		 * Null and non-SSL sockets pass through unchanged; for SSL sockets the new list is the
		 * currently enabled protocols followed by TLSv1.1 and TLSv1.2.
		 */
		private Socket enableTlsProtocols(Socket socket) {
			if (socket != null && (socket instanceof SSLSocket)) {
				String[] enabledProtocols = ((SSLSocket) socket).getEnabledProtocols();
				List<String> enabledProtocolsList = new ArrayList<String>();
				if (enabledProtocols != null && enabledProtocols.length > 0) {
					enabledProtocolsList.addAll(Arrays.asList(enabledProtocols));
				}

				Collections.addAll(enabledProtocolsList, new String[]{"TLSv1.1", "TLSv1.2"});
				((SSLSocket) socket).setEnabledProtocols(enabledProtocolsList.toArray(new String[enabledProtocolsList.size()]));
			}

			return socket;
		}
	}

	/**
	 * Called once for each startUpload call: with false at once when no upload starts, otherwise
	 * with the value passed to finishJob.
	 */
	public interface UploadListener {
		void onUploadFinished(boolean success);
	}

	public static final long  oneDayMillis = TimeUnit.DAYS.toMillis(1);
	public static final long  fifteenDaysMillis = TimeUnit.DAYS.toMillis(15);
	public static final long  thirtyDaysMillis = TimeUnit.DAYS.toMillis(30);

	/**
	 * Shared single-upload flag: set by compareAndSet in startUpload and cleared in finishJob.
	 */
	public static AtomicBoolean uploading = new AtomicBoolean(false);

}
