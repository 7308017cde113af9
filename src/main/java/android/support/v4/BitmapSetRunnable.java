package android.support.v4;

import android.graphics.Bitmap;

public class BitmapSetRunnable implements Runnable {
  public final Bitmap bitmap;
  public final ImageDownloader downloader;

  public BitmapSetRunnable(ImageDownloader downloader, Bitmap bitmap) {
    this.downloader = downloader;
    this.bitmap = bitmap;
  }

  @Override
  public final void run() {
    this.downloader.progressBar.setVisibility(8);
    this.downloader.imageView.setImageBitmap(this.bitmap);
  }
}
