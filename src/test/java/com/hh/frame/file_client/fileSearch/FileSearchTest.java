/*
 * Runs FileSearch over local, FTP and SFTP trees built from five files whose names test case, a
 * leading dot and depth. search() creates the tool and checks that it starts in PREPARE. It then
 * runs the tool on a thread, waits with join and expects DONE before it collects the names of the
 * results.
 */
package com.hh.frame.file_client.fileSearch;

import static com.hh.frame.file_client.stubs.StandInServers.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hh.frame.common.base.JobStatus;
import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.stubs.StandInServers;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSearchTest {
	@TempDir
	static File dir;
	static StandInServers servers;

	@BeforeAll
	static void start() throws Exception {
		// Every name but other.txt contains alpha in some case; only alpha2.txt and .alpha_hidden
		// contain it in lower case, and sub and sub/deep give directories to recurse into.
		for (String name : new String[] { "Alpha.txt", "other.txt", ".alpha_hidden", "sub/alpha2.txt", "sub/deep/ALPHA3.log" }) {
			FileUtils.write(new File(dir, name), "x", "UTF-8");
		}
		servers = StandInServers.start(dir, 0, 0);
	}

	@AfterAll
	static void stop() throws Exception {
		servers.close();
	}

	private static TreeSet<String> search(IFile f, String text, boolean caseSensitive, boolean withHidden) throws Exception {
		FileSearch search = FileSearch.getSearchTool(f, text, caseSensitive, withHidden);
		assertEquals(JobStatus.PREPARE, search.getJobStatus());
		Thread thread = new Thread(search);
		thread.start();
		thread.join();
		assertEquals(JobStatus.DONE, search.getJobStatus());
		TreeSet<String> names = new TreeSet<>();
		for (BaseFile b : search.getSearchResult()) names.add(b.getName());
		return names;
	}

	private static TreeSet<String> names(String... names) {
		return new TreeSet<>(Arrays.asList(names));
	}

	@Test
	void searchesALocalTree() throws Exception {
		IFile f = HHFileUtil.newLocalFile(dir);
		assertEquals(names("ALPHA3.log", "Alpha.txt", "alpha2.txt"), search(f, "alpha", false, false));
		assertEquals(names(".alpha_hidden", "alpha2.txt"), search(f, "alpha", true, true));
		// A single space is expected to give all seven entries, directories included, although no
		// name holds a space.
		assertEquals(7, search(f, " ", false, true).size());

		// Calling stopSearch before run leaves the result empty, and run can also be called
		// directly on this thread.
		FileSearch stopped = FileSearch.getSearchTool(f, "", false, true);
		stopped.stopSearch();
		stopped.run();
		assertTrue(stopped.getSearchResult().isEmpty());
	}

	@Test
	void searchesOverFtp() throws Exception {
		IFile f = HHFileUtil.newFtpFile(HOST, servers.getFtpPort(), USER, PASS);
		f.cd("/");
		// Even with hidden entries asked for, .alpha_hidden is not expected over FTP, unlike the
		// local search.
		assertEquals(names("ALPHA3.log", "Alpha.txt", "alpha2.txt"), search(f, "alpha", false, true));
		f.cd("/");
		assertEquals(names("alpha2.txt"), search(f, "alpha", true, false));
		f.close();
	}

	@Test
	void searchesOverSftpAndLogsItsErrors() throws Exception {
		IFile f = HHFileUtil.newSFtpFile(HOST, servers.getSshPort(), USER, PASS);
		f.cd(dir.getPath());
		assertEquals(names("ALPHA3.log", "Alpha.txt", "alpha2.txt"), search(f, "alpha", false, true));
		f.cd(dir.getPath());
		// An empty pattern with hidden entries left out gives the six other entries.
		assertEquals(6, search(f, "", true, false).size());

		File gone = new File(dir, "gone");
		gone.mkdir();
		f.cd(gone.getPath());
		// The directory is removed after cd, so listing it fails; the error must be logged once
		// and the job must still end DONE.
		gone.delete();
		FileSearch failed = FileSearch.getSearchTool(f, "", false, false);
		failed.run();
		assertEquals(1, failed.getLogBean().getErrs().size());
		assertEquals(JobStatus.DONE, failed.getJobStatus());
		f.close();
	}
}
