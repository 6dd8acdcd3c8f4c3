/*
 * Runs one storage-service command for a UI request. The raw argument string is parsed into
 * key/value pairs, and the Cmd definition is looked up by their serviceType and subOp. Blank
 * required inputs get defaults, and everything is merged into one shared map for
 * ServiceCapacityUnit.sendMsg2Dest. The returned rows come back with a table header and a result
 * of 0, so getParaMap must run before anything reads serviceType or subOp.
 */
package com.norvavel.om.client.storageservice;

import com.norvavel.om.client.storageservice.bean.Cmd;
import com.norvavel.om.client.storageservice.common.CmdUtils;
import com.norvavel.om.client.storageservice.common.CommonUtils;
import com.norvavel.om.client.storageservice.common.Constants;
import com.norvavel.om.client.storageservice.common.ServiceCapacityUnit;
import com.norvavel.om.client.storageservice.exception.NorvaVelExcep;
import com.norvavel.om.client.storageservice.xml.XmlParser;
import com.norvavel.om.client.util.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @brief 存储服务命令相关（stor/ccpserver）
 */
public class ServiceCmd {
    /** Constant definition */
    private static final String SERVICE_CMD_TABLE_HEAD = "serviceCmdTableHead";

    private static final String SERVICE_CMD_DATA = "serviceCmdData";

    private static final Logger LOGGER = Logger.getLogger(ServiceCmd.class);

    /**
     * 发送存储服务命令
     * @param params ：
     * @return
     */
    public Map<String, Object> serviceCmd(Map<String, String> params) {
        Map<String, Object> resultMap = new HashMap<>();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("params=" + CommonUtils.hidePassword(params));
        }
        // 获取UI请求的参数参入到原用户请求参数列表
        Map<String, String> paraMap = getParaMap(params.get(Constants.STORAGE_SERVICE_ARGS));

        // 获取指定输入参数, 返回指定内容
        String serviceType = paraMap.get(Constants.SERVICE_TYPE);
        String subOp = paraMap.get(Constants.SUB_OP);

        // 根据servicetype及sub_op 解析XML获取指定Cmd命令
        Cmd cmd = XmlParser.getCmd(serviceType, subOp);
        LOGGER.info(cmd);

        // 必填项未填写时使用默认值
        CmdUtils.setCmdItemDefaultValue(paraMap, cmd);

        // 使用多个Map以方便获取各自参数
        Map<String, Object> globalVariableMap = new HashMap<>();

        // Order matters: request params go in first, then parsed UI pairs override any same-named
        // key, and cmd, destProcess and opcode are put last so they overwrite anything a user
        // supplied under those names.
        globalVariableMap.putAll(params);

        // 将MAP中UI填写的参数复制进去
        globalVariableMap.putAll(paraMap);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("globalVariableMap=" + CommonUtils.hidePassword(globalVariableMap));
        }
        globalVariableMap.put(Constants.CMD, cmd);

        // Header columns come only when the Cmd defines response items; an empty response leaves
        // no header unless an error row sets one below.
        if (!cmd.getResponse().isEmpty()) {
            resultMap.put(SERVICE_CMD_TABLE_HEAD, cmd.getTableHeader());
        }

        LOGGER.info("sendMsg2Dest.");
        globalVariableMap.put(Constants.DEST_PROCESS, cmd.getDestProcess());
        globalVariableMap.put(Constants.OPCODE, cmd.getOpcode());

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("globalVariableMap=" + CommonUtils.hidePassword(globalVariableMap));
        }

        // 调度agent/stor
        List<Map<String, Object>> resultMapList = ServiceCapacityUnit.sendMsg2Dest(globalVariableMap);

        for (Map<String, Object> map : resultMapList) {
            // One row whose result is anything but "0" swaps the header for a single "result"
            // column, so the UI shows codes instead of data columns; e.g. rows with results 0 and
            // 5 give header [result].
            if (!StringUtils.equalsIgnoreCase("0", String.valueOf(map.get(Constants.RESULT)))) {
                resultMap.put(SERVICE_CMD_TABLE_HEAD, Arrays.asList(new String[] {Constants.RESULT}));
                break;
            }
        }
        resultMap.put(SERVICE_CMD_DATA, resultMapList);
        // Set to 0 on every return from this method; send failures surface as exceptions from
        // sendMsg2Dest instead.
        resultMap.put(Constants.RESULT, 0);
        return resultMap;
    }

    /**
     *
     * @param storageServiceArgs ： 参数列表，以”##“为分格符
     * @return MAP
     */

    private Map<String, String> getParaMap(String storageServiceArgs) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("parse " + Constants.STORAGE_SERVICE_ARGS);
        }
        Map<String, String> resultMap = new HashMap<String, String>();
        if (storageServiceArgs == null) {
            String error = Constants.STORAGE_SERVICE_ARGS + " is null";
            LOGGER.error(error);
            throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, error);
        }
        // "serviceType==stor##subOp==list" gives {serviceType=stor, subOp=list}; each entry splits
        // on its first "==", so values may contain "==", and a repeated key keeps its last value.
        // An empty string or a leading "##" yields an entry without "==" and is rejected.
        String[] split = storageServiceArgs.split("##");
        for (String storageServiceArg : split) {
            String[] keyValue = storageServiceArg.split("==", 2);
            if (keyValue.length != 2) {
                String error = Constants.STORAGE_SERVICE_ARGS + " contains an invalid key-value pair";
                LOGGER.error(error);
                throw new NorvaVelExcep(Constants.STORAGE_SERVICE_ERROR, error);
            }
            resultMap.put(keyValue[0], keyValue[1]);
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("resultMap=" + CommonUtils.hidePassword(resultMap));
        }
        return resultMap;
    }
}
