/*
 * Keeps one value in a file at the root of external storage, named by CommonUtils.getName("").
 * saveData writes a single line of the form "name,value". loadData returns the text after the
 * comma from the first line whose first part matches that name. Both methods lock on the instance,
 * so reads and writes through one instance never overlap.
 */
package android.support.v4;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * 外存存储
 */
public final class ExternalMidStorage extends BaseStorage {

	public ExternalMidStorage(Context context) {
		super(context);
	}

	@Override
	public final boolean isEnabled() {
		// Needs both the write permission and mounted storage.
		return CommonUtils.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
				&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	public final void saveData(String md5) {
		synchronized (this) {
			String path = Environment.getExternalStorageDirectory() + "/" + CommonUtils.getName("");
			// Creates the target's parent directory first, because FileWriter cannot create it.
			FileUtil.ensureDir(new File(path).getParent());
			File file = new File(Environment.getExternalStorageDirectory(), CommonUtils.getName(""));

			try {
				FileWriter fileWriter = new FileWriter(file);
				BufferedWriter write = new BufferedWriter(fileWriter);
				// FileWriter truncates the file, so it holds only this one line.
				write.write(CommonUtils.getName("") + "," + md5);
				write.write("\n");
				write.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final String loadData() {
		synchronized (this) {
			File file = new File(Environment.getExternalStorageDirectory(), CommonUtils.getName(""));
			List<String> pairs;
			try {
				pairs = FileUtil.readLines(file);
				for (String pair : pairs) {
					String[] arrays = pair.split(",");
					// A value containing a comma splits into more than two parts and is skipped.
					if (arrays.length == 2) {
						if (arrays[0].equals(CommonUtils.getName(""))) {
							return arrays[1];
						}
					}
				}
			} catch (IOException e) {
			}
			// Reached when the file is missing or unreadable, or when no line matches.
			return null;
		}
	}
}
