/*
 * Holds the host, port, user and password that remote IFile types connect and reconnect with, and
 * leaves close and reConnect to them. getFormatePath wraps a path in double quotes when it
 * contains any listed character, e.g. 'my dir' becomes "my dir", and otherwise returns it
 * unchanged.
 */
package com.hh.frame.file_client;

import org.apache.commons.lang3.StringUtils;

abstract class PkgServerFile implements IFile {
    protected String host;
    protected int port;
    protected String user;
    protected String pass;

    public PkgServerFile(String host, int port, String user, String pass) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.pass = pass;
    }

    public boolean isSameHost(PkgServerFile f)
    {
       // Compares the host only; port and user are not checked.
       return this.host.equals(f.host);
    }


    @Override
    public abstract void close() throws Exception;

    public abstract void reConnect() throws Exception;

    protected String getFormatePath(String path)
    {
        String[] special_symbol={"?","*","@","#","$","&","%","(",")"," "};
        if(!StringUtils.containsAny(path,special_symbol))
            return path;
        return "\""+path+"\"";

    }

}
