package com.hh.frame.ssh.jsch;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One SSH session with a password login: SFTP calls each take a channel of their own, and run()
 * sends a shell script over an exec channel.
 */
public class JschExecTool {
    private final String host;
    private final String user;
    private final String pass;
    private final int port;
    private final int timeout;
    private Session session;

    /**
     * @param timeout connect timeout in milliseconds; 0 waits without limit
     */
    public JschExecTool(String host, String user, String pass, int port, int timeout) {
        this.host = host;
        this.user = user;
        this.pass = pass;
        this.port = port;
        this.timeout = timeout;
    }

    public void connect() throws Exception {
        session = new JSch().getSession(user, host, port);
        session.setPassword(pass);
        // No known_hosts file is kept, so the server's key is taken as it is.
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect(timeout);
    }

    public boolean isConnected() {
        return session != null && session.isConnected();
    }

    public void close() {
        session.disconnect();
    }

    /**
     * A connected SFTP channel; the caller disconnects it.
     */
    public ChannelSftp getChannelSftp() throws Exception {
        ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
        channel.connect(timeout);
        return channel;
    }

    /**
     * The entries of a directory, as ChannelSftp.LsEntry.
     */
    public Vector<?> ls(String path) throws Exception {
        ChannelSftp channel = getChannelSftp();
        try {
            return channel.ls(path);
        } finally {
            channel.disconnect();
        }
    }

    /**
     * The attributes of path itself (a link is not followed), or null when it does not exist.
     */
    public SftpATTRS lstat(String path) throws Exception {
        ChannelSftp channel = getChannelSftp();
        try {
            return channel.lstat(path);
        } catch (SftpException e) {
            if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) return null;
            throw e;
        } finally {
            channel.disconnect();
        }
    }

    public boolean isDir(String path) throws Exception {
        SftpATTRS attrs = lstat(path);
        return attrs != null && attrs.isDir();
    }

    /**
     * Runs a shell script on the server and waits for it to end.
     */
    public JschMessage run(String script) throws Exception {
        ChannelExec channel = (ChannelExec) session.openChannel("exec");
        try {
            channel.setCommand(script);
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            channel.setErrStream(err);
            InputStream in = channel.getInputStream();
            channel.connect(timeout);
            String out = IOUtils.toString(in, StandardCharsets.UTF_8);
            // Standard error is whole only once the channel has closed.
            while (!channel.isClosed()) Thread.sleep(10);
            return new JschMessage(out, new String(err.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            channel.disconnect();
        }
    }

    /**
     * Makes a directory through the shell, so a path in double quotes (see getFormatePath) is
     * taken as one name.
     */
    public void mkDir(String path) throws Exception {
        JschMessage message = run("mkdir " + path);
        if (!StringUtils.isBlank(message.getErrMsg())) throw new Exception(message.getErrMsg());
    }
}
