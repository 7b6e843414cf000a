/*
 * Exercises the local IFile in a JUnit temporary directory. One test builds a plain file, a
 * subdirectory, a dot-file and a symbolic link, then checks the listing fields and the mkdir,
 * rename and delete calls; the other checks the level above the file-system roots.
 */
package com.hh.frame.file_client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalFileTest {
    @TempDir
    File dir;

    @Test
    void browsesAndManagesADirectory() throws Exception {
        FileUtils.write(new File(dir, "a.txt"), "hello", "UTF-8");
        FileUtils.write(new File(dir, "sub/inner.txt"), "x", "UTF-8");
        FileUtils.write(new File(dir, ".hidden"), "h", "UTF-8");
        // The link points at a.txt, so the listing must report it as link with the target's
        // absolute path, not as a file.
        Files.createSymbolicLink(new File(dir, "link").toPath(), new File(dir, "a.txt").toPath());

        IFile f = HHFileUtil.newLocalFile(dir);
        assertEquals(dir.getAbsolutePath(), f.getPath());
        assertEquals(dir.getParent(), f.getParentPath());
        Map<String, BaseFile> byName = new HashMap<>();
        for (BaseFile b : f.ls()) byName.put(b.getName(), b);
        // There are four entries: a.txt, sub, .hidden and link; the hidden one is listed too.
        assertEquals(4, byName.size());
        assertEquals(BaseFile.fileType.file, byName.get("a.txt").getType());
        assertEquals(5, byName.get("a.txt").getSize());
        assertTrue(byName.get("a.txt").getAccessTime() > 0);
        assertFalse(byName.get("a.txt").isHidden());
        assertTrue(byName.get(".hidden").isHidden());
        assertEquals(BaseFile.fileType.dir, byName.get("sub").getType());
        assertTrue(byName.get("sub").isDir());
        assertEquals(BaseFile.fileType.link, byName.get("link").getType());
        assertEquals(new File(dir, "a.txt").getAbsolutePath(), byName.get("link").getLinkPath());
        assertEquals(new File(dir, "sub").getAbsolutePath(), f.getChildFile("sub").getAbsolutePath());

        assertTrue(f.mkdir("made"));
        assertTrue(new File(dir, "made").isDirectory());
        assertTrue(f.rename("a.txt", "b.txt"));
        assertTrue(new File(dir, "b.txt").isFile());
        // sub still holds inner.txt, so delete must remove a non-empty directory.
        f.delete("sub");
        f.delete("b.txt");
        assertFalse(new File(dir, "sub").exists());
        assertFalse(new File(dir, "b.txt").exists());

        f.cd(new File(dir, "made").getPath());
        assertEquals(dir.getAbsolutePath(), f.getParentPath());
    }

    @Test
    void rootsLevelListsTheRootsAndRefusesMkdir() throws Exception {
        IFile f = HHFileUtil.newLocalFile(dir);
        // cd(null) moves to the level of the roots, whose path is File.separator and which lists
        // one entry for each File.listRoots() root.
        f.cd(null);
        assertEquals(File.separator, f.getPath());
        assertNull(f.getParentPath());
        assertEquals(File.listRoots().length, f.ls().size());
        assertThrows(Exception.class, () -> f.mkdir("x"));
        // A backslash also names that level, even where the separator is "/".
        f.cd("\\");
        assertEquals(File.separator, f.getPath());
    }
}
