/*
 * Runs on the UI thread once an image has been fetched. It hides the downloader's progress bar and
 * puts the decoded bitmap into the downloader's image view.
 */
package android.support.v4;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapSetRunnable implements Runnable {
  public final Bitmap bitmap;
  public final ImageDownloader downloader;

  public BitmapSetRunnable(ImageDownloader downloader, Bitmap bitmap) {
    this.downloader = downloader;
    this.bitmap = bitmap;
  }

  @Override
  public final void run() {
    this.downloader.progressBar.setVisibility(View.GONE);
    this.downloader.imageView.setImageBitmap(this.bitmap);
  }
}
