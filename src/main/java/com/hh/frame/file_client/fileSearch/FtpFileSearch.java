/*
 * Walks an FTP directory tree depth-first from the given root while run() executes on a worker
 * thread, putting each entry whose name matches the search text into a blocking queue that other
 * threads can read as it fills. Status moves from PREPARE to RUNNING to DONE, and DONE is set even
 * when the walk throws; the error then goes to the log bean. stopSearch() sets a volatile flag
 * that the walk checks before each directory and each entry, so the search ends early and keeps
 * its partial results.
 */
package com.hh.frame.file_client.fileSearch;

import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.base.LogBean;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.FtpFile;
import com.hh.frame.file_client.IFile;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;

class FtpFileSearch extends FileSearch {
	private FtpFile f;
	private String text;
	private JobStatus status;
	private String currentSearchDesc;
	private LogBean bean;
	private final LinkedBlockingQueue<BaseFile> blockingQueue;
	private volatile boolean isRecStop = false;
	private boolean caseSensitive;
	private boolean isContainsHideFiles;
	public FtpFileSearch(IFile f, String text, boolean caseSensitive,boolean isContainsHideFiles) {
		super();
		this.f = (FtpFile) f;
		this.text = text;
		this.status = JobStatus.PREPARE;
		this.bean = new LogBean();
		this.caseSensitive = caseSensitive;
		blockingQueue = new LinkedBlockingQueue<BaseFile>();
		this.isContainsHideFiles = isContainsHideFiles;
	}

	@Override
	public void run() {
		this.status = JobStatus.RUNNING;
		try {
			search();
		} catch (Exception e) {
			e.printStackTrace();
			this.bean.addErr(e);
		}finally{
			this.status = JobStatus.DONE;
		}
		
	}
	
	@Override
	public LinkedBlockingQueue<BaseFile> getSearchResult() {
		return blockingQueue;
	}

	private void search() throws Exception {
		if(StringUtils.isBlank(text)){
			text = "";
		}
		// Clearing lets a rerun of run() start with an empty queue; before that, blank or null
		// text has been replaced by an empty pattern.
		blockingQueue.clear();
		findFileList(text,caseSensitive,f,blockingQueue,Integer.MAX_VALUE);
	}
	
	private void findFileList(final String pattern,final boolean caseSensitive, final FtpFile f, final LinkedBlockingQueue<BaseFile> bs, final int maxSize) throws Exception{
		if(this.isRecStop){
			return;
		}
		// The one FtpFile both lists entries and holds the current directory for the whole walk,
		// so it is locked; the recursive call re-enters the same lock on this thread.
		synchronized (f) {
			List<BaseFile> files = f.ls();
			if(files==null){
				return;
			}
			if(bs.size()>maxSize){
				return;
			}
			for (BaseFile file : files) {
				if(this.isRecStop){
					return;
				}
				this.currentSearchDesc = file.getAbsolutePath();
				if(FileSearchUtil.isMatch(pattern, caseSensitive, file.getName())){
					if (bs.size() >= maxSize) {
						return;
					}
					// The hide filter only decides what is queued: a directory whose name starts
					// with a dot is still descended into below.
					if (!this.isContainsHideFiles) {
						if (!file.getName().startsWith(".")) {
							bs.put(file);
						}
					} else {
						bs.put(file);
					}
				}
				
				if(file.isDir()){
					try{
						// ls() takes no path, so the shared FtpFile is first moved into the
						// subdirectory and the recursive ls() lists it; a failure there is dropped
						// and the loop goes on with the next entry.
						f.cd(file.getAbsolutePath());
						findFileList(pattern,caseSensitive, f, bs, maxSize);
					}catch(Exception e){
						
					}
					
				}
			}
		}
	}

	@Override
	public JobStatus getJobStatus() {
		return this.status;
	}

	@Override
	public String getCurrentSearchDesc() {
		return this.currentSearchDesc;
	}

	@Override
	public LogBean getLogBean() {
		return this.bean;
	}

	@Override
	public void stopSearch() {
		this.isRecStop = true;
	}

}
