package com.hh.frame.file_client;

import java.util.List;

/**
 * Directory-style view of a file system: each implementation keeps a current directory that cd()
 * changes and that the other calls resolve names against.
 */
public interface IFile {
    /**
     *根据当前目录的相对路径 删除文件  全路径由 底层去拼接
     * @param name
     */
    public void delete(String name) throws Exception;

    /**
     * 调整文件路径
     * @param oldName
     * @param newName
     * @return
     */
    public boolean rename(String oldName, String newName) throws Exception;

    /**
     * 列出当前目录下所有文件
     * @return
     */
    public List<BaseFile> ls() throws Exception;

    /**
     * 获取当前文件下某个文件相对于当前的文件 的抽象表示
     * @param name
     * @return
     */
    public BaseFile getChildFile(String name) throws Exception;

    /**
     * 创建文件夹
     * @param name
     * @return
     */
    public boolean mkdir(String name) throws Exception;

    /**
     * 更改当前文件路径
     * @param path
     */
    public void cd(String path) throws Exception;

    /**
     * 获取父文件夹路径
     * @return 如果已经跟目录 直接返回null
     */
    public String getParentPath() throws Exception;

    /**
     * 获取当前文件路径
     * @return
     */
    public String getPath();

    /**
     * 获取当前文件类型
     * @return
     */
    public FileTypeEnum getType();

    /**
     * Releases any connection; implementations without one do nothing.
     */
    public void close() throws Exception;
}
