/*
 * Names the three IFile backends that getType reports: local, sftp and ftp.
 */
package com.hh.frame.file_client;

public enum FileTypeEnum {
    local,sftp,ftp;
}
