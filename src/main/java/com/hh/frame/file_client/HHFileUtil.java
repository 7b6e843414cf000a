/*
 * Builds IFile instances for the local disk, for FTP with a named or anonymous login, and for
 * SFTP. It also starts operating-system processes to open a file, run a program on a file, or open
 * a command window or terminal in a directory. The FTP and SFTP factories connect while
 * constructing, so they throw on a failed connection. The process helpers return once the process
 * is started and do not wait for it.
 */
package com.hh.frame.file_client;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class HHFileUtil {

    public static IFile newLocalFile(File f)
    {
        return new LocalFile(f);
    }

    public static IFile newFtpFile(String host,int port,String userName,String pass) throws Exception {
        return new FtpFile(host,port,userName,pass,false);
    }
    public static IFile newFtpFile(String host,int port) throws Exception {
        // Passes a null user and password with the anonymous flag set.
        return new FtpFile(host,port,null,null,true);
    }

    public static IFile newSFtpFile(String host,int port,String userName,String pass) throws Exception {
        return new SFtpFile(host,port,userName,pass);
    }

    /**
     * 可执行文件直接使用
     * @param filePath
     * @throws IOException
     */
    public  static  void deskOpenFile(String filePath) throws IOException {
        try {
            // Tries to run the path itself, with its parent as the working directory. exec(String)
            // splits the command on whitespace, and any failure to start falls through to the
            // desktop handlers below.
            Runtime.getRuntime().exec( filePath, null, new File(filePath).getParentFile() );
        }catch (Exception e)
        {
            // Opens the file with the platform's associated application when that is supported,
            // and otherwise hands the absolute path to explorer.exe.
            if(Desktop.isDesktopSupported())
            {
                Desktop desk = Desktop.getDesktop();
                if(desk != null && desk.isSupported(Desktop.Action.OPEN)){
                    desk.open( new File(filePath) );
                    return;
                }
            }
            Runtime.getRuntime().exec( new String[]{"explorer.exe",new File(filePath).getAbsolutePath()} );

        }

    }
    public  static  void exeOpenFile(String dirPath,String filePath) throws IOException {
        // dirPath is the program to run. The array form passes filePath as one argument even when
        // it contains spaces.
        String[] cmd={dirPath,filePath};
        Runtime.getRuntime().exec(cmd);
    }

    /**
     * 在指定目录打开命令行窗口
     * @param dirPath
     * @throws IOException
     */
    public static void openCmd(String dirPath) throws IOException {
       Runtime run= Runtime.getRuntime();
        if(dirPath!=null&&!dirPath.trim().isEmpty())
        {
            File dir=new File(dirPath);
           // A non-blank path that doesn't exist opens nothing. A blank or null path starts the
           // window in this process's own working directory.
           if(dir.exists())
           {
               run.exec("cmd.exe /k start",null,dir);
           }
        }else{
            run.exec("cmd.exe /k start");
        }
    }
    /**
     * 在指定目录打开终端
     * @param dirPath
     * @throws IOException
     */
   public static void openTerminal(String dirPath) throws IOException {
       Runtime run= Runtime.getRuntime();
        if(dirPath!=null&&!dirPath.trim().isEmpty())
        {
            File dir=new File(dirPath);
           // Follows the same rules as openCmd: a missing directory opens nothing, and a blank
           // path uses this process's working directory.
           if(dir.exists())
           {
               run.exec("/usr/bin/gnome-terminal",null,dir);
           }
       }else
       {
           run.exec("/usr/bin/gnome-terminal");
       }
   }

    public static void main(String[] args) throws IOException {
        String cmd="ksolaunch.exe";
        // The path begins with a space, which separates it from the program name when the two are
        // joined.
        String filepath=" H://hhdbcs工具测试.doc";
        Runtime.getRuntime().exec("cmd /c start "+cmd+filepath,null,new File("D:\\Users\\Administrator\\AppData\\Local\\Kingsoft\\WPS Office"));
    }
}
