/*
 * Tests how OpenMgrTool keeps a default program and a history of programs per file extension in a
 * JSON file, and how OsTools launches. TxtTool is a minimal tool that claims .txt. An OsTools with
 * an app path is named after that program's file, and one without takes the system's name.
 */
package com.hh.frame.file_client.openWay;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenMgrToolTest {
	@TempDir
	File dir;

	public static class TxtTool extends WayAbsTool {
		@Override
		public void openFile(File flie, String charset) {
		}

		@Override
		protected void setTypeList() {
			typeList.add(".txt");
		}

		@Override
		protected void setAppName() {
			appName = "txt tool";
		}
	}

	private static List<String> names(List<WayAbsTool> tools) {
		return tools.stream().map(WayAbsTool::getAppName).collect(Collectors.toList());
	}

	@Test
	void keepsDefaultsAndHistoryInItsFile() throws Exception {
		File json = new File(dir, "method.json");
		FileUtils.write(json, "{\"way\":[],\"history\":[]}", "UTF-8");
		TxtTool txt = new TxtTool();
		OsTools editor = new OsTools();
		editor.setAppPath("C:\\程序\\editor.exe");
		String system = new OsTools().getAppName();
		OpenMgrTool mgr = new OpenMgrTool(json, txt);
		// With no saved default, the system tool is the default and heads the list, followed by
		// the tools that claim the type.
		assertEquals(system, mgr.getDefToos("a.txt").getAppName());
		assertEquals(Arrays.asList(system, "txt tool"), names(mgr.getToosList("a.txt")));

		// The default is stored per extension, so setting it for x.txt changes what b.txt gets.
		mgr.setDef(editor, "x.txt");
		assertEquals("C:\\程序\\editor.exe", ((OsTools) mgr.getDefToos("b.txt")).getAppPath());
		// A saved default comes first, then the claiming tools, then the system tool; once TxtTool
		// is the default it is listed only once.
		assertEquals(Arrays.asList("editor.exe", "txt tool", system), names(mgr.getToosList("b.txt")));
		mgr.setDef(txt, "x.txt");
		assertTrue(mgr.getDefToos("b.txt") instanceof TxtTool);
		assertEquals(Arrays.asList("txt tool", system), names(mgr.getToosList("b.txt")));

		mgr.addHistoryToos(editor, "a.zip");
		mgr.addHistoryToos(txt, "a.zip");
		mgr.addHistoryToos(editor, "b.zip");
		OpenMgrTool reread = new OpenMgrTool(json, txt);
		assertTrue(reread.getDefToos("c.txt") instanceof TxtTool);
		List<WayAbsTool> history = reread.getHistoryToos("c.zip");
		// History is also stored per extension, so a.zip and b.zip share it and c.zip reads it
		// back; the editor, added twice, appears once.
		assertEquals(Arrays.asList("editor.exe", "txt tool"), names(history));
		assertEquals("C:\\程序\\editor.exe", ((OsTools) history.get(0)).getAppPath());
		assertTrue(reread.getHistoryToos("a.doc").isEmpty());
	}

	@Test
	void mainPrintsTheHistoryOfZipFiles() throws Exception {
		// main uses the method.json next to the class, so the file's bytes are saved first and
		// written back after the run.
		File json = new File(OpenMgrTool.class.getResource("method.json").toURI());
		byte[] before = Files.readAllBytes(json.toPath());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			OpenMgrTool.main(new String[0]);
		} finally {
			System.setOut(out);
			Files.write(json.toPath(), before);
		}
		assertEquals(Arrays.asList(new OsTools().getAppName(), "notepad++123.exe"),
				Arrays.asList(printed.toString("UTF-8").trim().split("\\R")));
	}

	@Test
	void opensAFileWithAProgramOrRunsItDirectly() throws Exception {
		File opened = new File(dir, "opened");
		File app = new File(dir, "app.sh");
		// The script writes its first argument to a file, which shows that OsTools passed the
		// document's path to the program.
		FileUtils.write(app, "#!/bin/sh\necho \"$1\" > " + opened + "\n", "UTF-8");
		app.setExecutable(true);
		OsTools tool = new OsTools();
		tool.setAppPath(app.getPath());
		tool.openFile(new File(dir, "doc.txt"), "UTF-8");
		waitFor(opened);
		assertEquals(new File(dir, "doc.txt").getPath(), FileUtils.readFileToString(opened, "UTF-8").trim());

		File ran = new File(dir, "ran");
		File script = new File(dir, "script.sh");
		FileUtils.write(script, "#!/bin/sh\necho ran > " + ran + "\n", "UTF-8");
		script.setExecutable(true);
		// Without an app path, OsTools is expected to run the executable file itself.
		new OsTools().openFile(script, "UTF-8");
		waitFor(ran);
	}

	private static void waitFor(File f) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about five seconds, because the launched process runs on
		// its own.
		for (int i = 0; i < 100 && f.length() == 0; i++) Thread.sleep(50);
		assertTrue(f.length() > 0);
	}
}
