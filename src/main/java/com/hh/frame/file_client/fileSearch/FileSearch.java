/*
 * Picks a search job for a directory tree by its transport type, and defines what callers poll
 * while that job runs on its own thread: a queue that fills with matches, the job status, the path
 * being examined and a log of errors, plus a stop request.
 */
package com.hh.frame.file_client.fileSearch;

import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.base.LogBean;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.IFile;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class FileSearch implements Runnable{
	public static FileSearch getSearchTool(IFile f,String searchText,boolean caseSensitive,boolean isContainsHideFiles){
		switch(f.getType()){
		case local:
			return new LocalFileSearch(f, searchText, caseSensitive,isContainsHideFiles);
		case sftp:
			return new SftpFileSearch(f,searchText,caseSensitive,isContainsHideFiles);
		case ftp:
			return new FtpFileSearch(f,searchText,caseSensitive,isContainsHideFiles);
		}
		// Any type other than local, sftp or ftp yields null, so callers must check the result
		// before starting a thread.
		return null;
	}
	
	public  abstract LinkedBlockingQueue<BaseFile> getSearchResult();
	public abstract String getCurrentSearchDesc();
	public abstract JobStatus getJobStatus();
	public abstract LogBean getLogBean();
	public abstract void stopSearch();
}
