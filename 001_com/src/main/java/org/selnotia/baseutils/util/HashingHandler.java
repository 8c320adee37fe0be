/*
 * Computes the MD5 digest of a file's contents as a lowercase hex string, streaming the file and
 * closing it with try-with-resources.
 */
package org.selnotia.baseutils.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;

/**
 * The Class HashingHandler.
 */
public class HashingHandler {

	public static String hashMD5(File file) throws IOException {
 
		// A missing file or a directory makes openInputStream throw an IOException to the caller.
		try (InputStream input = FileUtils.openInputStream(file)) {
			return DigestUtils.md5Hex(input);
		}
		 
	}
	
	/**
	 * Gives the same digest as hashMD5, locating the file from a path string.
	 */
	public static String fileHashMD5(String fileFullPath) throws IOException {
		
		try (InputStream input = FileUtils.openInputStream(FileUtils.getFile(fileFullPath))) {
			return DigestUtils.md5Hex(input);
		}
		 
	}
}
