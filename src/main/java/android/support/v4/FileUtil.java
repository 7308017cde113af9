/*
 * File helpers. ensureDir creates a directory and any missing ancestors by recursing up to the
 * first one that exists. readLines returns a file's lines with surrounding whitespace trimmed.
 */
package android.support.v4;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 对文件操作的助手类
 * 
 */
public final class FileUtil {

	/**
	 * 确保文件夹存在，不存在则创建
	 * 
	 * @param path 文件夹路径
	 * @return 文件
	 */
	public static File ensureDir(String path) {
		File file = new File(path);
		if (file.exists()) {
			return file;
		}
		// Each call climbs one level until an existing ancestor is found, and mkdir then runs on
		// the way back down.
		if (!file.getParentFile().exists()) {
			ensureDir(file.getParentFile().getAbsolutePath());
		}

		file.mkdir();
		return file;
	}

	/**
	 * 读取文件里的每行内容到列表
	 * 
	 * @param file
	 *            要读取的文件
	 * @return 返回文件里的行内容列表
	 */
	public static List<String> readLines(File file) throws IOException {
		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);
		List<String> lines = new ArrayList<String>();

		String line = null;
		while ((line = br.readLine()) != null) {
			// Leading and trailing spaces in stored lines are lost here.
			lines.add(line.trim());
		}
		fr.close();
		br.close();
		return lines;
	}
}
