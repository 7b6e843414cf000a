/*
 * Runs FtpFile against the FTP server of StandInServers, started once over a temporary home
 * holding a.txt (5 bytes) and sub/inner.txt, and stopped after all tests. One test takes a login
 * session through listing, lookup, changes on disk and reconnecting, in an order where each step
 * relies on what the earlier ones left; the other test lists anonymously.
 */
package com.hh.frame.file_client;

import static com.hh.frame.file_client.stubs.StandInServers.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hh.frame.file_client.stubs.StandInServers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FtpFileTest {
    @TempDir
    static File home;
    static StandInServers servers;

    @BeforeAll
    static void start() throws Exception {
        FileUtils.write(new File(home, "a.txt"), "hello", "UTF-8");
        FileUtils.write(new File(home, "sub/inner.txt"), "x", "UTF-8");
        // Ports of 0 let the servers take free ones, which are read back through getFtpPort.
        servers = StandInServers.start(home, 0, 0);
    }

    @AfterAll
    static void stop() throws Exception {
        servers.close();
    }

    @Test
    void browsesAndManagesWithALogin() throws Exception {
        assertThrows(IOException.class, () -> HHFileUtil.newFtpFile(HOST, servers.getFtpPort(), USER, "wrong"));
        FtpFile f = (FtpFile) HHFileUtil.newFtpFile(HOST, servers.getFtpPort(), USER, PASS);
        // A fresh client reports an empty path, and even the root reached by cd("/") has no
        // parent.
        assertEquals("", f.getPath());
        assertNull(f.getParentPath());
        f.cd("/");
        assertEquals("/", f.getPath());
        assertNull(f.getParentPath());
        Map<String, BaseFile> byName = new HashMap<>();
        for (BaseFile b : f.ls()) byName.put(b.getName(), b);
        // Only a.txt and sub exist yet, because the later steps add and rename entries.
        assertEquals(2, byName.size());
        assertTrue(byName.get("sub").isDir());
        assertEquals("/sub", byName.get("sub").getAbsolutePath());
        assertEquals(BaseFile.fileType.file, byName.get("a.txt").getType());
        assertEquals(5, byName.get("a.txt").getSize());
        assertTrue(byName.get("a.txt").getCreateTime() > 0);
        assertTrue(byName.get("a.txt").getPermissionsString().startsWith("-rw"));
        // getChildFile must return the very entry from the last ls, and must throw for an unknown
        // name rather than return null, unlike SFtpFile.
        assertSame(byName.get("a.txt"), f.getChildFile("a.txt"));
        assertThrows(FileNotFoundException.class, () -> f.getChildFile("missing"));

        assertTrue(f.mkdir("new dir"));
        assertTrue(new File(home, "new dir").isDirectory());
        assertTrue(f.rename("a.txt", "b c.txt"));
        assertTrue(new File(home, "b c.txt").isFile());
        f.delete("b c.txt");
        assertFalse(new File(home, "b c.txt").exists());
        assertThrows(Exception.class, () -> f.delete("b c.txt"));

        f.cd("/sub");
        // A failed cd leaves the current path unchanged.
        assertThrows(Exception.class, () -> f.cd("/missing"));
        assertEquals("/sub", f.getPath());
        assertEquals("/", f.getParentPath());
        assertEquals("/sub/inner.txt", f.getChildFile("inner.txt").getAbsolutePath());

        f.close();
        // After close the FTP client is disconnected; reConnect must restore the session in /sub,
        // which the single-entry listing shows.
        assertFalse(f.getFtpClient().isConnected());
        f.reConnect();
        assertEquals(1, f.ls().size());
        // The file is made behind the client's back, so delete must work on a name that no listing
        // has reported.
        FileUtils.touch(new File(home, "sub/gone.txt"));
        f.delete("gone.txt");
        assertFalse(new File(home, "sub/gone.txt").exists());
    }

    @Test
    void listsAnonymously() throws Exception {
        IFile f = HHFileUtil.newFtpFile(HOST, servers.getFtpPort());
        f.cd("/sub");
        List<String> names = f.ls().stream().map(BaseFile::getName).collect(Collectors.toList());
        assertEquals(Collections.singletonList("inner.txt"), names);
        f.close();
    }
}
