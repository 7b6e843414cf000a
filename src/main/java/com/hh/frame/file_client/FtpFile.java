/*
 * Browses and edits one remote directory over a single Apache Commons Net FTPClient connection,
 * behind the IFile interface. cd records the current path only after the server enters it. ls
 * lists that path, drops '..' and dot names, turns each entry into a BaseFile with an absolute
 * path from getPath(String), and caches the entries by name in dirMap. getChildFile reads that
 * cache and lists again on a miss, while cd, ls, delete and rename clear or prune it. delete and
 * rename send bare names, so the server's working directory must match path.
 */
package com.hh.frame.file_client;

import com.hh.frame.swingui.view.ftpserver.HFtpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;

public class FtpFile extends PkgServerFile {
    private String path;
    protected HFtpServer server;
    private FTPClient ftpClient;
    private final boolean isNmdl; //是否匿名登陆
    private final static String up = "..";
    private final static String cur = ".";
    private final static String root = "/";
     private final static  String seperate="/";
    /**
     * Entries from the last ls, keyed by name. cd and ls clear it, delete and rename drop one
     * name, and getChildFile answers from it without a server round trip.
     */
    private final HashMap<String,BaseFile> dirMap=new HashMap<>();


    /**
     * Connects and logs in at once, so a refused login throws IOException from the constructor.
     * isNmdl is assigned before getFtp runs because getFtp reads it.
     */
    public FtpFile(String host, int port, String user, String pass,boolean isNmdl) throws IOException {
        super(host, port, user, pass);
        this.isNmdl=isNmdl;
        ftpClient=getFtp();
    }
    public FTPClient getFtp() throws IOException {
        FTPClient ftpClient = new FTPClient();
        FTPClientConfig ftpClientConfig = new FTPClientConfig();
        // Listing timestamps are read in the local default time zone.
        ftpClientConfig.setServerTimeZoneId(TimeZone.getDefault().getID());
        ftpClient.configure(ftpClientConfig);
        // UTF-8 for commands and replies is set before connect, so file names with non-ASCII
        // characters are sent and listed as UTF-8.
        ftpClient.setControlEncoding(StandardCharsets.UTF_8.toString());
        // The connect timeout is 60 seconds (60*1000 ms), and the data timeout below uses the same
        // value.
        ftpClient.setConnectTimeout(60*1000);
        ftpClient.connect(host, port);
        try {
            boolean logged;
            if (isNmdl) {
                // Anonymous login uses an empty password, and user and pass are ignored here.
                logged = ftpClient.login("anonymous", "");
            } else {
                logged = ftpClient.login(user, pass);
            }
            if (!logged) throw new IOException("登录失败 " + ftpClient.getReplyString());

            // Passive mode, binary transfer and the data timeout are applied only after login.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            ftpClient.setBufferSize(2048);
            ftpClient.setDataTimeout(60*1000);
        } catch (IOException e) {
            // A refused login or a failed setup closes the connection before the error is passed on.
            ftpClient.disconnect();
            throw e;
        }
        return ftpClient;
    }

    @Override
    public void delete(String name) throws Exception {
        // The cached entry is removed even when the server then refuses the delete, and a refusal
        // throws with the server's reply text.
        dirMap.remove(name);
        if (!ftpClient.deleteFile(name)) throw new Exception(ftpClient.getReplyString());
    }

    @Override
    public List<BaseFile> ls() throws Exception {
        FTPFile[] ftpFiles=ftpClient.listFiles(path);
        dirMap.clear();
        if(ftpFiles!=null)
        {
            List<BaseFile> fs=new ArrayList<>();
            for(FTPFile ftpFile:ftpFiles)
            {
                // Skips '..' and every name starting with '.', which covers '.' and hidden entries
                // such as '.profile'.
                if(!up.equals(ftpFile.getName())&&!ftpFile.getName().startsWith(cur)){
                   BaseFile file=toBaseFile(getPath(ftpFile.getName()),ftpFile);
                   dirMap.put(file.getName(),file);
                    fs.add(file);
                }
            }
            return fs;
        }
        // A null listing throws with the current path appended to the message.
        throw new Exception("文件夹读取出错"+path);
    }

    @Override
    public void cd(String path) throws Exception {
        // The path is kept only once the server has entered it; an empty path stays in the login
        // directory even where the server refuses a CWD without a name.
        if(!ftpClient.changeWorkingDirectory(path) && !path.isEmpty())
            throw new Exception("文件夹打开出错"+path);
        // The cache belongs to the old directory, so it is emptied once path changes.
        this.path=path;
        dirMap.clear();
    }
    /**
     * Joins the current path and a name with one '/', e.g. '/pub' + 'a.txt' gives '/pub/a.txt' and
     * '/' + 'a.txt' gives '/a.txt'. path must already be set by cd.
     */
    private String getPath(String fileName)
    {
       String fs;
       if(!path.endsWith(seperate)) {
           fs = path + seperate + fileName;
       }else fs=path+fileName;
       return fs;
    }

    @Override
    public void close() throws Exception {
        // Closing a connection that is already closed does nothing.
        if (ftpClient.isConnected())
            ftpClient.disconnect();
    }

    @Override
    public boolean rename(String oldName, String newName) throws Exception {
        // Names are relative to the server's working directory. The result is the server's yes or
        // no, and the old cache entry is dropped either way.
        dirMap.remove(oldName);
        return ftpClient.rename(oldName,newName);
    }

    @Override
    public BaseFile getChildFile(String name) throws Exception {
         // A cache hit needs no listing. A miss runs ls again, which rebuilds the cache, and then
         // scans the result; a name that is still absent throws FileNotFoundException.
         if(dirMap.containsKey(name))
             return dirMap.get(name);
         List<BaseFile> bs=ls();
         for(BaseFile f:bs)
         {
             if(f.getName().equals(name))
                 return f;
         }
        throw new FileNotFoundException();
    }

    @Override
    public boolean mkdir(String name) throws Exception {
       // Uses the full path from getPath(name), unlike delete and rename, and returns the server's
       // result without throwing.
       return ftpClient.makeDirectory(getPath(name));

    }

    @Override
    public String getParentPath() throws Exception {
        // Returns null at "/" and at the empty path of the login directory, as IFile expects at the
        // root.
        if(StringUtils.isEmpty(path)||path.equals(root)){
            return null;
        }else{
            // Cuts at the last '/': '/pub/docs' gives '/pub', and '/pub' gives an empty string,
            // which becomes '/'.
            String parent=path.substring(0,path.lastIndexOf(seperate));
            return StringUtils.isEmpty(parent)?root:parent;
        }
    }

    @Override
    public String getPath() {
        try {
            // The first call without a cd enters the login directory and leaves path as the empty
            // string. A failure there is printed, and null is returned.
            if(path==null){
                cd("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public FileTypeEnum getType() {
        return FileTypeEnum.ftp;
    }

    public FTPClient getFtpClient() {
        return ftpClient;
    }

    @Override
    public void reConnect() throws Exception {
        // Only a dropped connection is replaced, and a live one is kept as is.
        if(!ftpClient.isConnected()){
            ftpClient=getFtp();
            // The new connection starts in the login directory; delete and rename resolve names
            // in the server's directory, so it goes back to the current path.
            if(path!=null) cd(path);
        }
    }

    public void setServer(HFtpServer server) {
        this.server = server;
    }

    public HFtpServer getServer() {
        return server;
    }

    public String getUsername() {
        return user;
    }
    private BaseFile toBaseFile(String path ,FTPFile ftpFile)
    {
        BaseFile file=new BaseFile(this);
        file.setName(ftpFile.getName());
        file.setDir(ftpFile.isDirectory());
        file.setSize(ftpFile.getSize());
        file.setAbsolutePath(path);
        // A date the listing parser cannot read leaves no timestamp, and both times stay unset.
        if(ftpFile.getTimestamp()!=null) {
            // Access time and create time both take the listing's single timestamp.
            file.setAccessTime(ftpFile.getTimestamp().getTimeInMillis());
            file.setCreateTime(ftpFile.getTimestamp().getTimeInMillis());
        }
        // The first whitespace-separated field of the formatted listing is the permission text,
        // e.g. 'drwxr-xr-x' for a directory.
        String[] ss=ftpFile.toFormattedString().split("\\s+");
        if(ss.length>0)  file.setPermissionsString(ss[0]);
        file.setType(ftpFile.isDirectory()?BaseFile.fileType.dir:BaseFile.fileType.file);
        return file;
    }

}
