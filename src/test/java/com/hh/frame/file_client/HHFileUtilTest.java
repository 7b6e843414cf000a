/*
 * Checks the launchers of HHFileUtil through their failures. A missing directory makes openCmd and
 * openTerminal return without trying anything, while an existing one makes them try a launch and
 * throw IOException.
 */
package com.hh.frame.file_client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * These hosts have neither Windows' cmd.exe nor gnome-terminal, so a launch that is tried fails.
 */
class HHFileUtilTest {
    @Test
    void commandWindowAndTerminalOpenOnlyInAnExistingDirectory(@TempDir File dir) throws Exception {
        String missing = new File(dir, "missing").getPath();
        HHFileUtil.openCmd(missing);
        HHFileUtil.openTerminal(missing);
        assertThrows(IOException.class, () -> HHFileUtil.openCmd(dir.getPath()));
        assertThrows(IOException.class, () -> HHFileUtil.openTerminal(dir.getPath()));
    }

    @Test
    void mainLaunchesTheWindowsOfficeProgram() {
        // main must throw IOException too, because its launch fails here.
        assertThrows(IOException.class, () -> HHFileUtil.main(new String[0]));
    }
}
