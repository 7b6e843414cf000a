/*
 * Implements IFile over SSH through JschExecTool. It uses sftp channels for cd, rename, listing
 * and stat, and shell scripts for delete and the parent lookup. cd records the current path once
 * the server enters it, and later calls join names onto that path with getPath(String). ls caches
 * its BaseFile entries by name in dirMap, and getChildFile reads that cache and otherwise stats
 * the single path. Links, sockets, pipes and device files are left out of listings and give null
 * from toBaseFile.
 */
package com.hh.frame.file_client;

import com.hh.frame.ssh.jsch.JschExecTool;
import com.hh.frame.ssh.jsch.JschMessage;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

public class SFtpFile extends PkgServerFile {
    private JschExecTool tool;
    private String path;
    private final HashMap<String,BaseFile> dirMap=new HashMap<>();
    private final static String seperate="/";
    private final static String root="/";
    private final static String up = "..";
    private final static String cur = ".";
    public SFtpFile(String host, int port, String user, String pass) throws Exception {
        super(host, port, user, pass);
        // Connects in the constructor, so a failed connection throws before the object is
        // returned.
        tool =new JschExecTool(host,user,pass,port,0);
        tool.connect();
    }
    public JschExecTool getTool() {
        return tool;
    }

    /**
     * 在当前目录下列出文件 对于连接引 系统不返回该文件信息
     * @return
     */
    @Override
    public List<BaseFile> ls() throws Exception {
        Vector<?> v = tool.ls(path);
        dirMap.clear();
        if(v!=null)
        {
            List<BaseFile> fs=new ArrayList<>();
            for(Object obj:v)
            {
                ChannelSftp.LsEntry entry=(ChannelSftp.LsEntry) obj;
                // Skips links, sockets, FIFOs and block or character devices, the same kinds that
                // toBaseFile turns into null.
                if(entry.getAttrs().isLink()||entry.getAttrs().isSock()||entry.getAttrs().isFifo()||entry.getAttrs().isBlk()||entry.getAttrs().isChr()) continue;
                // Also skips '..' and every name starting with a dot, so hidden files are not
                // listed.
                if(!up.equals(entry.getFilename())&&!entry.getFilename().startsWith(cur)){
                   BaseFile file=new BaseFile(this);
                   file.setName(entry.getFilename());
                   file.setDir(entry.getAttrs().isDir());
                   file.setSize(entry.getAttrs().getSize());
                   file.setAbsolutePath(getPath(entry.getFilename()));
                   // Times come in seconds. Multiplying by the long 1000l keeps the product a
                   // long, e.g. 1700000000 becomes 1700000000000 ms. The create time is taken from
                   // the modification time.
                   file.setAccessTime(entry.getAttrs().getATime()*1000l);
                   file.setCreateTime(entry.getAttrs().getMTime()*1000l);
                   file.setType(entry.getAttrs().isDir()? BaseFile.fileType.dir: BaseFile.fileType.file);
                   dirMap.put(file.getName(),file);
                    file.setPermissionsString(entry.getAttrs().getPermissionsString());
                   fs.add(file);
                }

            }
            return fs;
        }
        // A null listing throws with the path in the message.
        throw new Exception("文件夹读取出错"+path);

    }

    @Override
    public void close() throws Exception {
        // Closes only a live connection.
        if(tool.isConnected())
            tool.close();
    }

    /**
     * 跳转当前路径  当路径不存在时会抛出一个异常
     * @param  path
     */
    @Override
    public void cd(String path) throws Exception {
        // Opens a channel for this call and disconnects it in finally, whether the cd succeeds or
        // not.
        ChannelSftp channelSftp = null;
        try {
            channelSftp = tool.getChannelSftp();
            // An empty path means the server's working directory, as reported by pwd(). The path
            // is kept only once the server has entered it.
            if(StringUtils.isEmpty(path))
            {
                path=channelSftp.pwd();
            }
            channelSftp.cd(path);
            this.path=path;
            dirMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and rethrown with only its message, and path stays unchanged.
            throw new Exception(e.getMessage());
        }finally {
            if (null != channelSftp)
                channelSftp.disconnect();
        }
    }

    /**
     * 删除当前文件下的文件或者目录
     */
    @Override
    public void delete(String name) throws Exception {
        StringBuilder sb=new StringBuilder();
        // Directories get rm -rf and other entries get plain rm, after a cd into the current path.
        // A name containing "*" is refused.
        if(isDir(name) && !name.contains("*")) {
            // For path '/home/u' and name 'a b' this builds cd '/home/u' followed by rm -rf 'a b',
            // each on its own line.
            sb.append("cd ");
            sb.append(shellQuote(path));
            sb.append("\n");
            sb.append("rm -rf ");
            sb.append(shellQuote(name));
            sb.append(" \n");
        }
        else if(!isDir(name) && !name.contains("*")) {
            sb.append("cd ");
            sb.append(shellQuote(path));
            sb.append("\n");
            sb.append("rm ");
            sb.append(shellQuote(name));
            sb.append("\n");
        }
        else throw new Exception("不能删除含*的文件"+name);
        // The cache entry is dropped before the script runs, even if the removal then fails.
        dirMap.remove(name);
        JschMessage message=tool.run(sb.toString());
        // Any non-blank error output counts as a failure and is thrown as its text.
        if(!StringUtils.isBlank(message.getErrMsg())) throw new Exception(message.getErrMsg());
    }

    /**
     * 判断当前目录下的某个文件是否为目录
     * @param name
     * @return boolean
     */
    private boolean isDir(String name) throws Exception {
        // Checks the full path built from the current directory.
        return tool.isDir(getPath(name));
    }

    @Override
    public boolean rename(String oldName, String newName) throws Exception {
        // Renames within the current directory; false when the server refuses.
        ChannelSftp channelSftp = tool.getChannelSftp();
        dirMap.remove(oldName);
        try {
            // Both names are joined to the current path, so this renames within one directory.
            channelSftp.rename(getPath(oldName), getPath(newName));
            return true;
        } catch (SftpException e) {
            return false;
        } finally {
            channelSftp.disconnect();
        }
    }

    /**
     * 获取当前目录父目录路径
     * @return
     */
    @Override
    public String getParentPath() throws Exception {
        // Only '/' counts as the top; every other path asks the shell for its parent.
        if(path.equals(root)){
            return null;
        }else{
           return getDirPath();
        }
    }

    @Override
    public BaseFile getChildFile(String name) throws Exception {
        if(dirMap.containsKey(name))
            return dirMap.get(name);
        // A cache miss stats the path on the server, which may return null instead of throwing.
        return toBaseFile(getPath(name));


    }

    private BaseFile toBaseFile(String path) throws Exception {
        SftpATTRS attr=tool.lstat(path);
        if(attr==null) return null;
        // lstat does not follow links, so a link itself is seen here and yields null.
        if(attr.isLink()) return null;
        if(attr.isSock()) return null;
        if(attr.isFifo())  return null;
        if(attr.isBlk())  return null;
        if(attr.isChr())  return null;
        BaseFile file=new BaseFile(this);
        // The name is the last segment of the path, e.g. 'b.txt' from '/a/b.txt'.
        file.setName(FilenameUtils.getName(path));
        file.setDir(attr.isDir());
        file.setAbsolutePath(path);
        file.setSize(attr.getSize());
        file.setType(attr.isDir()?BaseFile.fileType.dir:BaseFile.fileType.file);
        file.setAccessTime(attr.getATime()*1000l);
        file.setCreateTime(attr.getMTime()*1000l);
        file.setPermissionsString(attr.getPermissionsString());
        return file;

    }

    /**
     * Runs cd into path, cd .. and pwd in one script and returns the trimmed output, e.g.
     * '/home/u' gives '/home'. getFormatePath leaves '..' unchanged.
     */
    private String getDirPath() throws Exception {
        StringBuilder sb=new StringBuilder();
        sb.append("cd ");
        sb.append(shellQuote(path));
        sb.append("\n");
        sb.append("cd ");
        sb.append(getFormatePath(".."));
        sb.append("\n");
        sb.append("pwd ");
        sb.append("\n");
        JschMessage message=tool.run(sb.toString());
        if(!StringUtils.isBlank(message.getErrMsg())) throw new Exception(message.getErrMsg());
        return message.getOutMsg().trim();

    }

    // 用单引号包裹参数，防止文件名中的特殊字符被 shell 解释
    private String shellQuote(String s)
    {
        if(s==null) return null;
        // Each single quote becomes a closing quote, an escaped quote and a reopening quote, e.g.
        // it's becomes 'it'\''s'.
        return "'"+s.replace("'","'\\''")+"'";
    }

    /**
     * Joins path and a name with one '/', e.g. '/home' + 'x' gives '/home/x' and '/' + 'x' gives
     * '/x'. cd must have set path first.
     */
    private String getPath(String fileName)
    {
        String fs;
        if(!path.endsWith(seperate)) {
            fs = path + seperate + fileName;
        }else fs=path+fileName;
        return fs;
    }

    /**
     * 获取当前文件路径
     * @return
     */
    @Override
    public String getPath() {
        try {
            if(path==null){
                // The first call without a cd goes to the server's working directory through
                // cd(""). A failure is printed, and null is returned.
                cd("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public boolean mkdir(String name)throws Exception {
        // getFormatePath double-quotes the joined path when it holds special characters. The
        // method returns true whenever mkDir does not throw.
        tool.mkDir(getFormatePath(getPath(name)));
        return true;
    }

    /**
     * 获取当前文件类型
     * @return
     */
    @Override
    public FileTypeEnum getType() {

        return FileTypeEnum.sftp;
    }

    @Override
    public void reConnect() throws Exception {
        // Only a dropped connection is replaced. path is kept, and later calls pass it in full.
        if(!tool.isConnected()){
            tool =new JschExecTool(host,user,pass,port,0);
            tool.connect();
        }
    }
}
