/*
 * Helpers over a Cmd definition: filling defaults for blank required inputs into a caller's
 * parameter map, and collecting all response items, including those in defineObjects, into one
 * id-keyed map.
 */
package com.norvavel.om.client.storageservice.common;

import com.norvavel.om.client.storageservice.bean.Cmd;
import com.norvavel.om.client.storageservice.bean.Item;
import com.norvavel.om.client.util.StringUtils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @brief 命令
 */
public class CmdUtils {
    private static final Logger LOGGER = Logger.getLogger(CmdUtils.class);

    /**
     * @param params : 参数列表
     * @param cmd ：存储服务命令
     */
    public static void setCmdItemDefaultValue(Map<String, String> params, Cmd cmd) {
        // Writes into params in place; a missing or blank required value is replaced by the item's
        // default, while optional items are left as they are.
        for (Item item : cmd.getRequest()) {
            String itemValue = null;
            Object object = params.get(item.getName());
            if (null != object) {
                itemValue = object.toString();
            }
            if (item.getRequired() && StringUtils.isBlank(itemValue)) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("itemName=" + item.getName() + " use defaultValue=" + item.getDefaultValue());
                }
                params.put(item.getName(), item.getDefaultValue());
            }
        }
    }

    /**
     *
     * @param cmd : 存储服务命令
     * @return MAP
     */
    public static Map<Integer, Item> getResponseItemMap(Cmd cmd) {
        // This is the Cmd's own response map, so the merge changes the Cmd itself, and a
        // defineObjects item with an existing id replaces that response item.
        Map<Integer, Item> responseItemMap = cmd.getResponse();
        Map<String, Map<Integer, Item>> defineObjects = cmd.getDefineObjects();
        for (Map.Entry<String, Map<Integer, Item>> entry : defineObjects.entrySet()) {
            responseItemMap.putAll(entry.getValue());
        }
        return responseItemMap;
    }
}
