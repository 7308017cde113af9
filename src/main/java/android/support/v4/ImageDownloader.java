/*
 * A background task that caches a remote image under a fixed subfolder of the shared download
 * directory. It downloads only when no file of that name exists yet, then decodes the file and
 * posts the bitmap to the UI thread through BitmapSetRunnable. On any failure it logs the
 * exception and deletes the file, so the progress bar is never hidden on that path.
 */
package android.support.v4;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageDownloader implements Runnable {
  public final Activity activity;
  public final String imageUrl;
  public final ImageView imageView;
  public final ProgressBar progressBar;

  public ImageDownloader(PelriTecGameProxy proxy, Activity activity, String imageUrl, ProgressBar progressBar, ImageView imageView) {
    this.activity = activity;
    this.imageUrl = imageUrl;
    this.progressBar = progressBar;
    this.imageView = imageView;
  }

  @Override
  public final void run() {
    // The folder is the shared download directory plus a fixed subfolder. mkdirs also creates any
    // missing parent directories.
    File fileDir = new File(new StringBuilder().append(PelriTecGameProxy.getDownloadDirectory(this.activity)).append("/pelritec").toString());
    if (!fileDir.exists()) {
      fileDir.mkdirs();
    }
    // The file name is the URL text after the last slash, so ".../img/banner.png" gives
    // "banner.png". A URL ending in a slash gives an empty name, which falls back to a fixed file
    // name. A URL with no slash gives lastIndexOf -1, so the whole URL becomes the name.
    String name = this.imageUrl.substring(this.imageUrl.lastIndexOf("/") + 1);
    if (TextUtils.isEmpty(name)) {
      name = "49ba59abbe56e057.png";
    }
    File imageFile = new File(fileDir, name);
    try {
      // 本地没有缓存时才下载
      if (!imageFile.exists()) {
        // Both streams are closed however the download ends.
        try (OutputStream outputStream = new FileOutputStream(imageFile);
             InputStream inputStream = new URL(this.imageUrl).openStream()) {
        // Copies the stream in 1 KB chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[1024];
        while (true) {
          int read = inputStream.read(buffer);
          if (read == -1) {
            break;
          }
          outputStream.write(buffer, 0, read);
        }
        }
      }
      // Reached after a fresh download and also on a cache hit. Decoding runs on this background
      // thread and only the view update goes to the UI thread.
      this.activity.runOnUiThread(new BitmapSetRunnable(this, BitmapFactory.decodeFile(imageFile.getAbsolutePath())));
    } catch (Exception e) {
      e.printStackTrace();
      // A failed download keeps no partial image as the cache, so the next run fetches it again.
      imageFile.delete();
    }
  }
}
