/*
 * Downloads an APK through the system DownloadManager and, when the completion broadcast for it
 * arrives, opens the package installer on the file. enqueueDownload stores each download id with
 * its file name in a shared map. onReceive looks the id up to rebuild the path, so the download
 * must be queued through the same instance that gets the broadcast, which is the shared one from
 * getInstance.
 */
package android.support.v4;

import android.util.LongSparseArray;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class ApkDownloadReceiver extends BroadcastReceiver {

	public ApkDownloadReceiver() {
		this.downloadFileNames = new LongSparseArray<String>();
	}

	public static class InstanceHolder {
		public static final ApkDownloadReceiver instance = new ApkDownloadReceiver();

		public static ApkDownloadReceiver getInstance() {
			return instance;
		}
	}

	public static ApkDownloadReceiver getInstance() {
		return InstanceHolder.getInstance();
	}

	public LongSparseArray<String> downloadFileNames;
	public DownloadManager downloadManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			long downloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			// The path mirrors the destination set in enqueueDownload: the external storage root,
			// then the fixed sub-folder, then the file name stored under this id.
			Uri uri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory().toString()
					+ "/sandglass/"
					+ this.downloadFileNames.get(downloadId)));

			Intent mIntent = new Intent(Intent.ACTION_VIEW);

			mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(mIntent);
		}
	}

	public synchronized void enqueueDownload(Context cxt,
			final String downloadPath) {
		// The file name is everything after the last slash, so a URL ending in /files/game.apk
		// gives game.apk; with no slash, lastIndexOf returns -1 and the whole string is used.
		String fileName = downloadPath.substring(
				downloadPath.lastIndexOf("/") + 1, downloadPath.length());

		if (this.downloadManager == null) {
			this.downloadManager = (DownloadManager) cxt
					.getSystemService(Context.DOWNLOAD_SERVICE);
		}

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadPath));
		request.setTitle(fileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(false);
		request.setDestinationInExternalPublicDir("sandglass", fileName);
		long downloadId = downloadManager.enqueue(request);

		this.downloadFileNames.put(downloadId, fileName);
	}
}
