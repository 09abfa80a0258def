/*
 * Extracts every entry of a zip archive into a folder, creating folders as needed and refusing any
 * entry whose resolved path lands outside that folder. Files are copied through one shared 8 KB
 * buffer. The archive and each stream are closed in finally blocks, even when a copy fails.
 */
package com.telvolia.ylcrmapp.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {

	/**
	 * 解压zip文件到指定目录
	 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		ZipFile zf = new ZipFile(zipFile);
		try {
			byte[] buffer = new byte[8192];
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folder, entry.getName());
				String base = folder.getCanonicalPath();
				String target = out.getCanonicalPath();
				// Canonical paths resolve ".." and links, so an entry named "../x" lands above
				// base and aborts the whole extraction with IOException; files written before it
				// stay on disk.
				if (!target.equals(base) && !target.startsWith(base + File.separator)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// An archive may list a file without a separate entry for its directory, so the
				// parent folders are created here.
				out.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				try {
					OutputStream os = new FileOutputStream(out);
					try {
						int len;
						while ((len = in.read(buffer)) > 0) {
							os.write(buffer, 0, len);
						}
					} finally {
						os.close();
					}
				} finally {
					in.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
