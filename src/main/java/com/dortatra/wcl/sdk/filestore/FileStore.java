/*
 * Routes file operations to a storage backend chosen by the scheme at the front of a path string,
 * so callers use one static API for local files, assets, HTTP(S) and base64 data. schema() takes
 * the text before the first colon, lowercases it, and falls back to "file" when there is no colon,
 * the colon is first, or the scheme has no backend. The backend map is filled once in the static
 * initializer and shared by every caller. The package-private stream factories serve
 * FileStoreInputStream and FileStoreOutputStream, while rename() works on resolved full paths
 * through java.io.File instead of dispatching to a backend.
 */
package com.dortatra.wcl.sdk.filestore;

import android.text.TextUtils;

import com.dortatra.wcl.AppSettingsHandler;
import com.dortatra.wcl.sdk.filestore.asset.FileStoreAsset;
import com.dortatra.wcl.sdk.filestore.base64.FileStoreBase64;
import com.dortatra.wcl.sdk.filestore.filesystem.FileStoreFS;
import com.dortatra.wcl.sdk.filestore.http.FileStoreHTTP;
import com.dortatra.wcl.sdk.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class FileStore {
	private static final String SCHEMA_FILE = "file";
	/**
	 * Keys are lowercase scheme names, matching what schema() produces; "http" and "https" each
	 * map to their own FileStoreHTTP instance.
	 */
	private static HashMap<String, IFileStore> FILESTORE_MAP = new HashMap<String, IFileStore>();

	static {
		FILESTORE_MAP.put(SCHEMA_FILE, new FileStoreFS());
		FILESTORE_MAP.put(new String("asset"), new FileStoreAsset());
		FILESTORE_MAP.put(new String("http"), new FileStoreHTTP());
		FILESTORE_MAP.put(new String("https"), new FileStoreHTTP());
		FILESTORE_MAP.put(new String("base64"), new FileStoreBase64());
	}

	public static boolean exists(FileStorePath path) {
		return instance(path).exists(path);
	}

	public static String extension(FileStorePath path) {
		return instance(path).extension(path);
	}

	public static boolean delete(FileStorePath path) {
		return instance(path).delete(path);
	}

	public static String filename(FileStorePath path) {
		return instance(path).filename(path);
	}

	public static String fullpath(FileStorePath path) {
		return instance(path).fullpath(path);
	}

	public static boolean isBase64(FileStorePath path) {
        String schema = FileStore.schema(path);
		return "base64".equals(schema);
	}

    public static boolean isHTTP(FileStorePath path) {
        String schema = FileStore.schema(path);
		return "http".equals(schema) || "https".equals(schema);
	}

	public static void makeUnique(FileStorePath path) {
		instance(path).makeUnique(path);
	}

	public static boolean rename(FileStorePath src, FileStorePath dst) {
		return rename(src, dst, false);
	}

	/**
	 * With overwrite set, an existing destination is deleted first; if that delete fails the
	 * method returns false and the source is left in place.
	 */
	public static boolean rename(FileStorePath src, FileStorePath dst, boolean overwrite) {
		boolean result = false;
		final String srcPath = fullpath(src);
		final String tempPath = fullpath(dst);
		// A backend whose fullpath() yields null or empty for either side makes this return false
		// without touching the file system.
		if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(tempPath)) {
			final File srcFile = new File(srcPath);
			final File dstFile = new File(tempPath);
			if (overwrite && dstFile.exists()) {
				if (dstFile.delete()) {
					result = srcFile.renameTo(dstFile);
				} else {
					result = false;
				}
			} else {
				result = srcFile.renameTo(dstFile);
			}
		}

		return result;
	}

	public static long size(FileStorePath path) {
		return instance(path).size(path);
	}

	static IFileStoreInputStream createInputStream(FileStorePath path) throws IOException {
		IFileStore implementation = FILESTORE_MAP.get(schema(path));
		if (implementation != null) {
			return implementation.createInputStream(path);
		}

		throw new UnsupportedOperationException("Not implemented");
	}

	static IFileStoreOutputStream createOutputStream(FileStorePath path) throws IOException {
		IFileStore implementation = FILESTORE_MAP.get(schema(path));
		if (implementation != null) {
			return implementation.createOutputStream(path);
		}

		throw new UnsupportedOperationException("Not implemented");
	}

	/**
	 * Every public per-path operation except rename and the scheme checks goes through this
	 * lookup, so they all act on the same backend for a given path.
	 */
	private static IFileStore instance(FileStorePath path) {
		IFileStore implementation = FILESTORE_MAP.get(schema(path));
		if (implementation != null) {
			return implementation;
		}

		throw new UnsupportedOperationException("Not implemented");
	}

	public static String schema(FileStorePath path) {
		final String storagePath = path.getPath();
		int schemaPos;
		if (storagePath == null || (schemaPos = storagePath.indexOf(':')) <= 0) {
			return SCHEMA_FILE;
		}

		final String result = storagePath.substring(0, schemaPos).toLowerCase();
		// A drive-letter path such as "C:\data" yields "c", which has no backend, so it is treated
		// as a local file.
		if (! FILESTORE_MAP.containsKey(result)) {
			return SCHEMA_FILE;
		}

		return result;
	}

	/**
	 * Builds <temporary dir>/<scheme>/<MD5 of str()>-<filename>. The hash input str() includes the
	 * view and metadata, so two views of one path get separate temp files.
	 */
	public static String tempPath(FileStorePath path) {
		File temp = new File(AppSettingsHandler.getTemporaryFilesPath(), FileStore.schema(path));
		temp = new File(temp, MD5.hash(path.str()) + "-" + FileStore.filename(path));
		return temp.getAbsolutePath();
	}
}
