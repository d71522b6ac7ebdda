/*
 * Resolves the app's storage folders and checks whether external storage is mounted. getPath
 * builds each folder from the lowercased enum name; for example, ERROR_LOG gives
 * <root>/error_log/.
 */
package com.torrito.hsfxh.util;

import android.content.Context;
import android.os.Environment;

import com.torrito.hsfxh.WsApplication;

import java.io.File;

public class FileUtils {
	public enum FolderType {
		DOWNLOAD, ERROR_LOG
	}

	/**
	 * 获取应用的各类文件目录,以"/"结尾
	 */
	public static String getPath(FolderType type) {
		Context context = WsApplication.getInstance();
		// Prefers the app-specific external files folder and falls back to internal storage when
		// it is unavailable (null).
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		return root.getAbsolutePath() + "/" + type.name().toLowerCase() + "/";
	}

	public static boolean isSdcardExist() {
		// Returns true only when the state is exactly MEDIA_MOUNTED, so a read-only mount counts
		// as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createDirFile(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
