/*
 * Base for one way to open a file: each subclass supplies the program's display name, the
 * extensions it handles, and the open action.
 */
package com.hh.frame.file_client.openWay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础打开文件方法抽象类
 *
 */
public abstract class WayAbsTool {
    protected String appName;

    protected List<String> typeList = new ArrayList<>();

    /**
     * Both hooks run here, before subclass field initializers, so overrides must not rely on
     * subclass fields.
     */
    public WayAbsTool() {
        setTypeList();
        setAppName();
    }

    public String getAppName() {
        return appName;
    }


    public abstract void openFile(File flie,String charset) throws Exception;

    protected abstract void setTypeList();


    /**
     * 设置打开文件程序描述
     */
    protected abstract void setAppName();



}
