/*
 * Implements IFile over the local file system, with one File as the current directory. A null File
 * stands for the level above the drives: ls then lists File.listRoots(), getPath reports
 * File.separator, and mkdir refuses. delete, rename, mkdir and getChildFile resolve names against
 * the current directory. toBaseFile turns each File into a BaseFile owned by a new LocalFile on
 * that entry's parent.
 */
package com.hh.frame.file_client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class LocalFile implements IFile {
    private File f;
    public LocalFile(File f)
    {
        this.f=f;
    }
    @Override
    public void delete(String name) throws Exception {
        // forceDelete removes a directory together with its contents and throws if the target does
        // not exist.
        FileUtils.forceDelete(new File(f,name));
    }

    @Override
    public List<BaseFile> ls() throws Exception {
        List<BaseFile> l=new ArrayList<>();
        File[] files;
       if(this.f==null) files=File.listRoots();
       else files=this.f.listFiles();
        if(files!=null)
        {
            for(File ff:files)
            {
                l.add(toBaseFile(ff));
            }
        }
        return l;
    }

    @Override
    public void cd(String path) throws Exception {
        // Null or a lone backslash moves to the root level.
        if(path==null||path.equals("\\"))
        {
            this.f=null;
        }else{
            this.f=new File(path);
        }
    }

    @Override
    public boolean rename(String oldName, String newName) throws Exception {
        File fo=new File(this.f,oldName);
        File fn=new File(this.f,newName);
       // renameTo reports a failure as false rather than throwing.
       return fo.renameTo(fn);
    }

    @Override
    public String getParentPath() throws Exception {
        // A drive or filesystem root has no parent, so this is null there as well as at the root
        // level.
        return this.f==null?null:this.f.getParent();
    }

    @Override
    public String getPath() {
        return this.f==null?File.separator:this.f.getAbsolutePath();
    }

    @Override
    public BaseFile getChildFile(String name) throws Exception {
        File child;
        if(this.f==null)
        {
            // At the root level a drive name such as 'C:' becomes 'C:\', so it denotes the drive's
            // root rather than the drive's current directory.
            if(name.endsWith(":")) child=new File(name+File.separator);
            else   child=new File(name);
        }else child=new File(this.f,name);
        return toBaseFile(child);
    }

    @Override
    public boolean mkdir(String name) throws Exception {
        if(this.f==null) throw new Exception("Create dir faild,you can't create dir in a invalid path!");
        File ff=new File(this.f,name);
       return ff.mkdir();
    }

    @Override
    public FileTypeEnum getType() {
        return FileTypeEnum.local;
    }

    @Override
    public void close() throws Exception {

    }

    public BaseFile toBaseFile(File fi)
    {
        boolean isWindowsRoot=false;
        // On Windows a root is named by its path with the separators removed, e.g. 'C:\' becomes
        // 'C:', because a root has no plain name.
        if(File.separator.equals("\\")){
            for(File f:File.listRoots()){
                if(f.getAbsolutePath().equals(fi.getAbsolutePath())){
                    isWindowsRoot=true;
                    break;
                }
            }
        }
        // For a root getParentFile is null, so the owner of a root entry sits at the root level.
        BaseFile bsf=new BaseFile(new LocalFile(fi.getParentFile()));
        if(isWindowsRoot){
            bsf.setName(fi.getAbsolutePath().replace(File.separator,""));
        }else {
            bsf.setName(fi.getName());
        }
        bsf.setDir(fi.isDirectory());
        bsf.setAbsolutePath(fi.getAbsolutePath());
        // Starts as the absolute path and is replaced by the resolved path when toRealPath
        // succeeds.
        bsf.setLinkPath(fi.getAbsolutePath());
        bsf.setSize(fi.length());
        bsf.setType(fi.isDirectory()? BaseFile.fileType.dir: BaseFile.fileType.file);
        try {
            // toRealPath resolves links into the link path, and only a symbolic link itself is
            // marked as a link. If resolution fails, e.g. for a dangling link, the plain path and
            // type stay.
            Path path= fi.toPath().toRealPath();
          bsf.setLinkPath(path.toString());
          if(Files.isSymbolicLink(fi.toPath())){
              bsf.setType(BaseFile.fileType.link);
          }
        } catch (IOException e) {

        }
        Path path=Paths.get(fi.getAbsolutePath());
        try {
            // Attributes are read through links. If reading fails, both times stay unset.
            BasicFileAttributes ra= Files.readAttributes(path,BasicFileAttributes.class);
            bsf.setAccessTime(ra.lastAccessTime().toMillis());
            bsf.setCreateTime(ra.creationTime().toMillis());
        } catch (IOException e) {
        }
        bsf.setHidden(fi.isHidden());
        return bsf;
    }
}
