/*
 * Builds one text message from an IOException and its chain of causes, hiding file paths under
 * /opt/ and any given password strings. The two shorter overloads wrap their arguments into an
 * array and call the array version, which walks the cause chain, masks each message and appends
 * only messages not already in the result.
 */
package com.norvavel.om.client.storageservice.exception;

import com.norvavel.om.client.util.StringUtils;

import java.io.IOException;

/**
 * IOException处理逻辑.
 */
public final class IOExceptionReporter
{
    
    /**
     * Matches "/opt/" plus a run of letters, digits and slashes, so masking stops at other
     * characters: "/opt/app/conf.xml" becomes "****.xml".
     */
    private static final String PATH_REGIX = "(/opt/){1}([a-zA-Z0-9\\/]*)";
    
    /**
     * 组装异常信息.
     * 
     * @param exception
     *            异常
     * @return 包含IO异常描述信息的字符串
     */
    public static String buildExceptionMsg(IOException exception) {
        // Delegates with no password to mask, so only the path pattern is applied.
        return buildExceptionMsg(exception, "");
    }

    /**
     * 组装异常信息.
     * 
     * @param exception
     *            异常
     * @param inputPwd
     *            需要隐藏的密码
     * @return 包含IO异常描述信息的字符串
     */
    public static String buildExceptionMsg(IOException exception, String inputPwd) {
        return buildExceptionMsg(exception, new String[] {inputPwd});
    }
    
    /**
     * 组装异常信息.
     * 
     * @param exception
     *            异常
     * @param inputPwds
     *            需要隐藏的密码
     * @return 包含IO异常描述信息的字符串
     */
    public static String buildExceptionMsg(IOException exception, String[] inputPwds) {
        if (null == exception) {
            return "";
        }
        
        // Output starts with ":" and each kept message ends with ';', for example ":disk full;". A
        // null exception gives "" without the prefix.
        StringBuilder errMsg = new StringBuilder(":");
        Throwable tempException = exception;
        while (tempException != null) {
            String message = tempException.getMessage();
            // A cause with no message contributes nothing, but the walk still goes on to its own
            // cause.
            if (StringUtils.isEmpty(message)) {
                tempException = tempException.getCause();
                continue;
            }
            
            // Paths are masked before passwords, so a password inside a matched path disappears
            // with the path.
            message = message.replaceAll(PATH_REGIX, "****");
            if (null != inputPwds) {
                for (String inputPwd : inputPwds) {
                    if (!StringUtils.isEmpty(inputPwd)) {
                        message = message.replace(inputPwd, "****");
                    }
                }
            }
            // Deduplication is a substring test on the text built so far, so a message repeated by
            // a wrapping exception is kept once.
            if (errMsg.indexOf(message) == -1) {
                errMsg.append(message).append(';');
            }
            
            tempException = tempException.getCause();
        }
        
        return errMsg.toString();
    }
}
