package com.hh.frame.swingui.view.ftpserver;

/**
 * Stand-in for the host program's FTP server view. FtpFile only keeps a reference to one
 * (setServer, getServer) and calls nothing on it.
 */
public class HFtpServer {
}
