/*
 * Walks an SFTP directory tree depth-first from the given root while run() executes on a worker
 * thread, queuing each entry whose name matches the search text so that other threads can read
 * results as they arrive. Status moves from PREPARE to RUNNING to DONE, and DONE is set even if
 * the walk throws; the exception is printed and added to the log bean. stopSearch() sets a
 * volatile flag checked before each directory and each entry, so the walk can be cut short and its
 * partial results kept.
 */
package com.hh.frame.file_client.fileSearch;

import com.hh.frame.common.base.JobStatus;
import com.hh.frame.common.base.LogBean;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.SFtpFile;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;

class SftpFileSearch extends FileSearch {
	private SFtpFile f;
	private String text;
	private JobStatus status;
	private String currentSearchDesc;
	private LogBean bean;
	private final LinkedBlockingQueue<BaseFile> blockingQueue;
	private volatile boolean isRecStop = false;
	private boolean caseSensitive;
	private boolean isContainsHideFiles;

	public SftpFileSearch(IFile f, String text, boolean caseSensitive,boolean isContainsHideFiles) {
		super();
		this.f = (SFtpFile) f;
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
		}catch (Exception e) {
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
		// Clearing lets a repeated run start from an empty queue; blank or null text has just been
		// turned into an empty pattern.
		blockingQueue.clear();
		findFileList(text, caseSensitive, f, blockingQueue, Integer.MAX_VALUE);
	}

	private void findFileList(final String pattern, final boolean caseSensitive, final SFtpFile f, final LinkedBlockingQueue<BaseFile> bs,
			final int maxSize) throws Exception {
		if (this.isRecStop) {
			return;
		}
		// The same SFtpFile serves as lister and current-directory holder across the whole
		// recursion, so it is locked; recursive calls re-enter this lock on the same thread.
		synchronized (f) {
			List<BaseFile> files = f.ls();
			if (files == null) {
				return;
			}
			if (bs.size() > maxSize) {
				return;
			}
			for (BaseFile file : files) {
				if (this.isRecStop) {
					return;
				}
				this.currentSearchDesc = file.getAbsolutePath();
				if (FileSearchUtil.isMatch(pattern, caseSensitive, file.getName())) {
					if (bs.size() >= maxSize) {
						return;
					}
					// Names starting with a dot count as hidden; the filter only affects queuing,
					// and such directories are still searched below.
					if (!this.isContainsHideFiles) {
						if (!file.getName().startsWith(".")) {
							bs.put(file);
						}
					} else {
						bs.put(file);
					}
				}

				if (file.isDir()) {
					try {
						// ls() lists wherever the shared SFtpFile currently points, so it must cd
						// into the subdirectory before recursing; any failure there is ignored and
						// the next entry is tried.
						f.cd(file.getAbsolutePath());
						findFileList(pattern, caseSensitive, f, bs, maxSize);
					} catch (Exception e) {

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
