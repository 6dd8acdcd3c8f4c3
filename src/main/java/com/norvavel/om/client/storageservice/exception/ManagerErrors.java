/*
 * Turns agent error codes into the manager's code range and summarizes a list of per-IP agent
 * errors as text, grouping the IPs that share an error code. TlvUtils uses both when agent
 * responses report failures.
 */
package com.norvavel.om.client.storageservice.exception;

import com.norvavel.om.client.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ManagerErrors
{
    /**
     * 成功..
     */
    public static final int COMMON_SUCCESS = 0;
    
    /**
     * 中控错误码基准点.
     */
    public static final int NORVAVEL_AGENT_BASE_POINT = 32000000;

    /**
     * 构造器
     */
    private ManagerErrors() {
    }

    /**
     * 获取中控错误码.
     * @param agentErrorCode 节点错误码
     * @return 中控错误码
     */
    public static int getNorvaVelManagerErrorCode(int agentErrorCode) {
        // The sign is dropped, so -5 and 5 both become 32000005.
        return NORVAVEL_AGENT_BASE_POINT + Math.abs(agentErrorCode);
    }
    
    /**
     * 将错误码描述组装返回.
     * @param agentErrors 错误信息
     * @param stepName 步骤
     * @return 错误码描述
     */
    public static String getErrorDesc(List<NorvaVelAgentError> agentErrors, String... stepName) {
        // Null or empty input yields null, not an empty string.
        if (null == agentErrors || agentErrors.isEmpty()) {
            return null;
        }
        
        // Keyed by error code; as a HashMap it gives no fixed order of groups in the output.
        Map<Integer, String> errorMap = new HashMap<Integer, String>();
        for (NorvaVelAgentError error : agentErrors) {
            
            int errorCode = error.getErrorCode();
            String errMsg = errorMap.get(errorCode);
            if (StringUtils.isEmpty(errMsg)) {
                StringBuilder errMsgBuffer = new StringBuilder();
                if (null != stepName && stepName.length > 0) {
                    // Only the first step name is used; any others are ignored.
                    errMsgBuffer.append(stepName[0]).append(" failed. ");
                }
                errMsgBuffer.append("error code:").append(errorCode);
                errMsgBuffer.append(", ipList:").append(error.getIp());
                errMsg = errMsgBuffer.toString();
            } else {
                // Each later error with the same code adds only its IP, giving "custom cmd failed.
                // error code:32000005, ipList:A,B".
                errMsg += ',' + error.getIp();
            }
            
            errorMap.put(errorCode, errMsg);
        }
        
        // The collection's toString wraps the groups in brackets separated by ", ", for example
        // "[group1, group2]".
        return errorMap.values().toString();
    }
}
