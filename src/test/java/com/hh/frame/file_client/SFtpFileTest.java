/*
 * Runs SFtpFile against the SSH server of StandInServers, whose SFTP starts in this process's
 * working directory, over a directory whose name and entries contain spaces. A single test checks
 * listing, lookups, changes on disk, moving to the root and reconnecting in order, and each step
 * relies on what the earlier ones left.
 */
package com.hh.frame.file_client;

import static com.hh.frame.file_client.stubs.StandInServers.*;
import static org.junit.jupiter.api.Assertions.*;

import com.hh.frame.file_client.stubs.StandInServers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SFtpFileTest {
    @TempDir
    static File tmp;
    static StandInServers servers;

    @BeforeAll
    static void start() throws Exception {
        servers = StandInServers.start(tmp, 0, 0);
    }

    @AfterAll
    static void stop() throws Exception {
        servers.close();
    }

    @Test
    void browsesAndManages() throws Exception {
        File dir = new File(tmp, "with space");
        FileUtils.write(new File(dir, "a b.txt"), "hello", "UTF-8");
        FileUtils.write(new File(dir, "sub dir/inner.txt"), "x", "UTF-8");
        // The link to a b.txt is left out of the listing, so only two entries show and
        // getChildFile("link") gives null.
        Files.createSymbolicLink(new File(dir, "link").toPath(), new File(dir, "a b.txt").toPath());

        SFtpFile f = (SFtpFile) HHFileUtil.newSFtpFile(HOST, servers.getSshPort(), USER, PASS);
        // Before any cd the path is the server's starting directory, which is the working
        // directory of this test process.
        assertEquals(new File("").getAbsolutePath(), f.getPath());
        assertThrows(Exception.class, () -> f.cd(new File(tmp, "missing").getPath()));
        assertEquals(new File("").getAbsolutePath(), f.getPath());
        f.cd(dir.getPath());
        assertEquals(tmp.getPath(), f.getParentPath());
        Map<String, BaseFile> byName = new HashMap<>();
        for (BaseFile b : f.ls()) byName.put(b.getName(), b);
        assertEquals(2, byName.size());
        assertEquals(5, byName.get("a b.txt").getSize());
        assertEquals(BaseFile.fileType.file, byName.get("a b.txt").getType());
        assertTrue(byName.get("a b.txt").getCreateTime() > 0);
        assertTrue(byName.get("sub dir").isDir());
        assertTrue(byName.get("sub dir").getPermissionsString().startsWith("d"));
        assertSame(byName.get("a b.txt"), f.getChildFile("a b.txt"));
        // Unlike FtpFile, an unknown name gives null rather than an exception.
        assertNull(f.getChildFile("missing"));
        assertNull(f.getChildFile("link"));

        f.mkdir("new dir");
        assertTrue(new File(dir, "new dir").isDirectory());
        assertEquals(new File(dir, "new dir").getPath(), f.getChildFile("new dir").getAbsolutePath());
        assertTrue(f.rename("a b.txt", "c d.txt"));
        assertTrue(new File(dir, "c d.txt").isFile());
        // rename reports a missing source as false instead of throwing.
        assertFalse(f.rename("missing", "other"));
        f.delete("c d.txt");
        f.delete("sub dir");
        assertFalse(new File(dir, "c d.txt").exists());
        assertFalse(new File(dir, "sub dir").exists());

        f.cd("/");
        assertNull(f.getParentPath());
        f.cd(dir.getPath());
        f.close();
        assertFalse(f.getTool().isConnected());
        f.reConnect();
        // Only new dir is left after the deletes, and reConnect must return to the directory last
        // entered with cd.
        assertEquals("new dir", f.ls().get(0).getName());
        f.close();
    }
}
