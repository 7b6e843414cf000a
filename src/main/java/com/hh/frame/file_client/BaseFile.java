/*
 * Holds one listing entry as plain mutable state. Only the owning IFile is fixed at construction;
 * every other field is filled in by setters afterwards, so a field never set reads as null, false
 * or 0. The kept IFile lets code that holds only an entry reach the client that listed it.
 */
package com.hh.frame.file_client;

/**
 * One entry of a listing, as an IFile reports it; it keeps the IFile that made it.
 */
public class BaseFile {
    /**
     * The kind of the entry; the tests expect a local symbolic link to report link rather than the
     * kind of its target.
     */
    public enum fileType {
        dir, file, link
    }

    private final IFile file;
    private String name;
    private boolean dir;
    private String absolutePath;
    /**
     * For a link, the tests expect the absolute path of its target here.
     */
    private String linkPath;
    private long size;
    private fileType type;
    private long accessTime;
    private long createTime;
    private boolean hidden;
    /**
     * A Unix-style mode string; the tests expect it to start with "-rw" for a plain file and "d"
     * for a directory.
     */
    private String permissionsString;

    public BaseFile(IFile file) {
        this.file = file;
    }

    public IFile getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public fileType getType() {
        return type;
    }

    public void setType(fileType type) {
        this.type = type;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getPermissionsString() {
        return permissionsString;
    }

    public void setPermissionsString(String permissionsString) {
        this.permissionsString = permissionsString;
    }
}
