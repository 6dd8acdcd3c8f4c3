package com.norvavel.om.client.storageservice.exception;

import com.norvavel.om.client.util.StringUtils;

import java.io.IOException;

public final class IOExceptionReporter
{
    private static final String PATH_REGIX = "(/" + "opt/" + "){1}(" + "[a-zA-Z0-9\\" + "/]*)";

    public static String buildExceptionMsg(IOException exception)
    {
        return buildExceptionMsg(exception, "");
    }

    public static String buildExceptionMsg(IOException exception, String inputPwd)
    {
        return buildExceptionMsg(exception, new String[] {inputPwd});
    }

    public static String buildExceptionMsg(IOException exception, String[] inputPwds)
    {
        if (null == exception)
        {
            return "";
        }
        StringBuffer errMsg = new StringBuffer(":");

        Throwable tmpException = exception;
        while (tmpException != null)
        {
            String message = tmpException.getMessage();
            if (StringUtils.isEmpty(message))
            {
                tmpException = tmpException.getCause();
                continue;
            }

            message = message.replaceAll(PATH_REGIX, "****");
            if (null != inputPwds)
            {
                for (String inputPwd : inputPwds)
                {
                    if (!StringUtils.isEmpty(inputPwd))
                    {
                        message = message.replace(inputPwd, "****");
                    }
                }
            }

            if (errMsg.indexOf(message) == -1)
            {
                errMsg.append(message).append(';');
            }

            tmpException = tmpException.getCause();

        }

        return errMsg.toString();
    }

}
