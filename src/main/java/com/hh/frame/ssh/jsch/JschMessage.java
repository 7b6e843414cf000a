package com.hh.frame.ssh.jsch;

/**
 * What a script run by JschExecTool printed on standard output and on standard error.
 */
public class JschMessage {
    private final String outMsg;
    private final String errMsg;

    public JschMessage(String outMsg, String errMsg) {
        this.outMsg = outMsg;
        this.errMsg = errMsg;
    }

    public String getOutMsg() {
        return outMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
