/*
 * Opens a file with a program given by its path, or with the desktop's default handler when no
 * path is set; its display name is a fixed label until a path is set.
 */
package com.hh.frame.file_client.openWay;

import com.hh.frame.file_client.HHFileUtil;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * 程序对系统默认的操作方法
 *
 */
public class OsTools extends WayAbsTool {
	private String appPath = "";

	/**
	 * 获取操作系统内程序所在目录 如果openFile方法调用时不找到则默认调用OS方法让系统打开
	 * 
	 * @return
	 */
	public String getAppPath() {
		return appPath;
	}

	/**
	 * 设置操作系统内程序所在目录
	 * 
	 * @param appPath
	 */
	public void setAppPath(String appPath) {
		// A blank path is ignored, keeping the earlier path and name; otherwise the name is the
		// text after the last backslash, e.g. "C:\apps\viewer.exe" gives "viewer.exe".
		if (StringUtils.isNotBlank(appPath)) {
			String[] str = appPath.split("\\\\");
			this.appName = str[str.length - 1];
			this.appPath = appPath;
		}
	}


	@Override
	public void openFile(File flie, String charset) throws Exception {
		if (StringUtils.isNotBlank(appPath)) {
			HHFileUtil.exeOpenFile(appPath, flie.getPath());
		} else {
			HHFileUtil.deskOpenFile(flie.getPath());
		}
	}

	@Override
	public void setTypeList() {
		return;
	}

	@Override
	protected void setAppName() {
		this.appName = "系统默认程序";
	}

}
