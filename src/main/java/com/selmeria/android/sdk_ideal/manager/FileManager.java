/*
 * Singleton that creates files by path and remembers the last one in a shared field, which getFile
 * returns.
 */
package com.selmeria.android.sdk_ideal.manager;

import java.io.File;
import java.io.IOException;

/**
 * 临时文件管理对象
 * 
 */
public class FileManager {
	/**
	 * 文件引用
	 */
	private File file;
	private static FileManager instance = new FileManager();

	private FileManager() {

	}

	public static FileManager getInstance() {
		return instance;
	}

	/**
	 * 根据完整路径创建文件,路径为null时返回false
	 * 
	 * @param fullPath
	 *            文件的完整路径
	 * @throws IOException
	 */
	public boolean createFile(String fullPath) throws IOException {
		boolean result = false;
		if (fullPath != null) {
			file = new File(fullPath);
			if (!file.exists()) {
				result = file.createNewFile();
			} else {
				// An existing file counts as success, so the result is true whether the file was
				// made now or before.
				result = file.exists();
			}
		}
		return result;
	}

	/**
	 * 获取创建的文件对象
	 */
	public File getFile() {
		return file != null ? file : null;
	}

	/**
	 * 删除并重新建立一个文件
	 * 
	 * @return 是否删除了原有文件
	 * @throws IOException
	 */
	public boolean deleteAndRecreate(String path) throws IOException {
		File f = new File(path);
		boolean flag = false;
		if (f.exists()) {
			flag = f.delete();
		}
		// The result reports only the delete; whether creation worked is not returned.
		createFile(path);
		return flag;
	}
}
