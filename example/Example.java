import com.hh.frame.file_client.BaseFile;
import com.hh.frame.file_client.HHFileUtil;
import com.hh.frame.file_client.IFile;
import com.hh.frame.file_client.fileSearch.FileSearch;

import java.io.File;

/**
 * Lists one directory on the local disk, over FTP (with a login and anonymously) and over SFTP,
 * then searches it by name, against the stand-in servers of stubs/ started over that directory.
 * Arguments: the directory, the FTP port, the SSH port, the text to search for.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]).getAbsoluteFile();
        int ftpPort = Integer.parseInt(args[1]);
        int sshPort = Integer.parseInt(args[2]);

        print("local", HHFileUtil.newLocalFile(dir));
        IFile ftp = HHFileUtil.newFtpFile("127.0.0.1", ftpPort, "test", "test");
        ftp.cd("/");
        print("ftp", ftp);
        IFile anonymous = HHFileUtil.newFtpFile("127.0.0.1", ftpPort);
        anonymous.cd("/");
        print("anonymous ftp", anonymous);
        IFile sftp = HHFileUtil.newSFtpFile("127.0.0.1", sshPort, "test", "test");
        sftp.cd(dir.getPath());
        print("sftp", sftp);

        FileSearch search = FileSearch.getSearchTool(sftp, args[3], false, false);
        Thread thread = new Thread(search);
        thread.start();
        thread.join();
        System.out.println("sftp search for \"" + args[3] + "\": " + search.getJobStatus());
        for (BaseFile f : search.getSearchResult()) {
            System.out.println("  " + f.getAbsolutePath());
        }
        ftp.close();
        anonymous.close();
        sftp.close();
    }

    private static void print(String title, IFile f) throws Exception {
        System.out.println(title + " " + f.getPath() + ":");
        for (BaseFile b : f.ls()) {
            System.out.println("  " + b.getName() + (b.isDir() ? "/" : "  " + b.getSize() + " bytes"));
        }
    }
}
