package com.hh.frame.file_client.stubs;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.nativefs.NativeFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * STAND-IN, not part of the library: the servers the library talks to, for trying and testing it,
 * both on 127.0.0.1 only.
 * - FTP (Apache FtpServer): user USER/PASS with write access, and anonymous login, both with the
 *   given directory as home ("/").
 * - SSH (Apache MINA SSHD): password login USER/PASS; SFTP on the machine's own file system,
 *   starting in this process's working directory; exec requests run as /bin/sh -c command.
 */
public class StandInServers implements AutoCloseable {
    public static final String HOST = "127.0.0.1";
    public static final String USER = "test";
    public static final String PASS = "test";

    private final FtpServer ftp;
    private final Listener ftpListener;
    private final SshServer ssh;

    private StandInServers(File dir, int ftpPort, int sshPort) throws Exception {
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(HOST);
        listenerFactory.setPort(ftpPort);
        ftpListener = listenerFactory.createListener();
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASS);
        user.setHomeDirectory(dir.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        users.save(user);
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(dir.getAbsolutePath());
        users.save(anonymous);
        FtpServerFactory ftpFactory = new FtpServerFactory();
        ftpFactory.addListener("default", ftpListener);
        ftpFactory.setUserManager(users);
        ftp = ftpFactory.createServer();
        ftp.start();

        ssh = SshServer.setUpDefaultServer();
        ssh.setHost(HOST);
        ssh.setPort(sshPort);
        ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        ssh.setPasswordAuthenticator((name, pass, session) -> USER.equals(name) && PASS.equals(pass));
        ssh.setFileSystemFactory(NativeFileSystemFactory.INSTANCE);
        ssh.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        ssh.setCommandFactory((channel, command) ->
                new ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel));
        ssh.start();
    }

    /**
     * Starts both servers; a port of 0 takes any free one.
     */
    public static StandInServers start(File dir, int ftpPort, int sshPort) throws Exception {
        return new StandInServers(dir, ftpPort, sshPort);
    }

    public int getFtpPort() {
        return ftpListener.getPort();
    }

    public int getSshPort() {
        return ssh.getPort();
    }

    @Override
    public void close() throws Exception {
        ftp.stop();
        ssh.stop(true);
    }

    /**
     * Arguments: the directory to serve, then the FTP and SSH ports (2121 and 2222 when left out).
     */
    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        int ftpPort = args.length > 1 ? Integer.parseInt(args[1]) : 2121;
        int sshPort = args.length > 2 ? Integer.parseInt(args[2]) : 2222;
        StandInServers servers = start(dir, ftpPort, sshPort);
        System.out.println("FTP " + HOST + ":" + servers.getFtpPort() + ", user " + USER + "/" + PASS
                + " or anonymous, home " + dir.getAbsolutePath());
        System.out.println("SSH " + HOST + ":" + servers.getSshPort() + ", user " + USER + "/" + PASS
                + ", SFTP and exec, starting in " + new File("").getAbsolutePath());
        Thread.currentThread().join();
    }
}
