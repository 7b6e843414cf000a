package com.hh.frame.file_client.fileSearch;

import org.apache.commons.lang3.StringUtils;

/**
 * Name matching shared by the searches.
 */
class FileSearchUtil {
	/**
	 * True when name contains pattern, ignoring case unless caseSensitive; "" matches every name.
	 */
	static boolean isMatch(String pattern, boolean caseSensitive, String name) {
		return caseSensitive ? name.contains(pattern) : StringUtils.containsIgnoreCase(name, pattern);
	}
}
