/*
 * Walks a local directory tree depth-first from the given path, or from every filesystem root,
 * while run() executes on a worker thread. Each entry whose name matches the search text is
 * converted to a BaseFile and put into a blocking queue that other threads can read as it fills.
 * Status moves from PREPARE to RUNNING to DONE, with DONE set even after an error, which goes to
 * the log bean. A volatile stop flag set by stopSearch() is checked before each directory and each
 * entry.
 */
package com.hh.frame.file_client.fileSearch;

import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.base.LogBean;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.LocalFile;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;

class LocalFileSearch extends FileSearch {
	private LocalFile f;
	private String text;
	private JobStatus status;
	private String currentSearchDesc;
	private LogBean bean;
	private final LinkedBlockingQueue<BaseFile> blockingQueue;
	private volatile boolean isRecStop = false;
	private boolean caseSensitive;
	private boolean isContainsHideFiles;

	public LocalFileSearch(IFile f, String text, boolean caseSensitive,boolean isContainsHideFiles) {
		super();
		this.f = (LocalFile) f;
		this.text = text;
		this.status = JobStatus.PREPARE;
		this.bean = new LogBean();
		this.caseSensitive = caseSensitive;
		this.isContainsHideFiles = isContainsHideFiles;
		blockingQueue = new LinkedBlockingQueue<BaseFile>();
	}

	@Override
	public void run() {
		this.status = JobStatus.RUNNING;
		try {
			search();
		} catch (Exception e) {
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
		// Clearing lets a rerun start with an empty queue; blank or null text has already become
		// an empty pattern.
		blockingQueue.clear();
		// A path of a single backslash stands for the whole machine: each root from
		// File.listRoots() is searched in turn, all feeding the same queue.
		if (f.getPath().equals("\\")) {
			File[] fs = File.listRoots();
			for (File s : fs) {
				findFileList(text, caseSensitive,s, blockingQueue, Integer.MAX_VALUE);
			}
		} else {
			findFileList(text, caseSensitive,new File(f.getPath()), blockingQueue, Integer.MAX_VALUE);
		}
	}

	private void findFileList(final String pattern,final boolean caseSensitive, final File fi, final LinkedBlockingQueue<BaseFile> bs, final int maxSize)
			throws InterruptedException {

		if(this.isRecStop){
			return;
		}
		
		// listFiles() returns null for a non-directory or an unreadable one, so such a folder adds
		// nothing and the walk continues with its siblings.
		File[] files = fi.listFiles();

		if (files == null)
			return;

		if (bs.size() > maxSize)
			return;

		for (File file : files) {
			
			if(this.isRecStop){
				return;
			}
			
			this.currentSearchDesc = file.getAbsolutePath();
			if(FileSearchUtil.isMatch(pattern, caseSensitive, file.getName())){
				if (bs.size() >= maxSize) {
					return;
				}
				if (!this.isContainsHideFiles) {
										
					// Hidden here follows File.isHidden(), so the platform's rule applies; a
					// hidden directory is still descended into below.
					if (!file.isHidden()) {
						// toBaseFile turns the java.io.File into the BaseFile type, so the local
						// search fills the same kind of queue as the remote ones.
						bs.put(f.toBaseFile(file));
					}
				} else {
					bs.put(f.toBaseFile(file));
				}
			}

			if (file.isDirectory()) {
				findFileList(pattern,caseSensitive, file, bs, maxSize);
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
