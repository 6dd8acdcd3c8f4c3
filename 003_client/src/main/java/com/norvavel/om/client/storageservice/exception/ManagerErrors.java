package com.norvavel.om.client.storageservice.exception;

import com.norvavel.om.client.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ManagerErrors
{
    public static final int COMMON_SUCCESS = 0;

    public static final int NORVAVEL_AGENT_BASE_POINT = 32000000;

    private ManagerErrors()
    {

    }

    public static int getNorvaVelManagerErrorCode(int agentErrorCode)
    {
        return NORVAVEL_AGENT_BASE_POINT + Math.abs(agentErrorCode);
    }

    public static String getErrorDesc(List<NorvaVelAgentError> errors, String... stepName)
    {
        if (null == errors || errors.isEmpty())
        {
            return null;
        }

        Map<Integer, String> errorMap = new HashMap<Integer, String>();
        for (NorvaVelAgentError error : errors)
        {
            int errorCode = error.getErrorCode();
            String errMsg = errorMap.get(errorCode);
            if (StringUtils.isEmpty(errMsg))
            {
                StringBuffer errMsgBuffer = new StringBuffer();
                if (null != stepName && stepName.length > 0)
                {
                    errMsgBuffer.append(stepName[0]).append(" failed. ");
                }
                errMsgBuffer.append("error code:").append(errorCode);
                errMsgBuffer.append(", ipList:").append(error.getIp());
                errMsg = errMsgBuffer.toString();
            }
            else
            {
                errMsg += ',' + error.getIp();
            }
            errorMap.put(errorCode, errMsg);
        }

        return errorMap.values().toString();
    }

}
