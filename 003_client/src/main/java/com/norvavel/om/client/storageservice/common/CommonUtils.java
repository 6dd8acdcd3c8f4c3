package com.norvavel.om.client.storageservice.common;

import com.norvavel.om.client.storageservice.bean.Item;
import com.norvavel.om.client.util.StringUtils;

import java.util.Locale;

import org.apache.log4j.Logger;

public class CommonUtils
{
    private static final Logger LOGGER = Logger.getLogger(CommonUtils.class);

    public static boolean isLong(String number)
    {
        try
        {
            Long.parseLong(number);
        }
        catch (Exception e)
        {
            return false;
        }

        return true;

    }

    public static boolean isInteger(String number)
    {
        try
        {
            Integer.parseInt(number);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    public static boolean isShort(String number)
    {
        try
        {
            Short.parseShort(number);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    public static boolean isBool(String bool)
    {
        if (StringUtils.isBlank(bool))
        {
            return false;
        }
        return bool.toLowerCase(Locale.US).equals("true")
            || bool.toLowerCase(Locale.US).equals("false");
    }

    public static void logHidePassword(Item item, String data)
    {
        String value = data;
        String itemName = item.getName();
        if (StringUtils.containsIgnoreCase(itemName, "password"))
        {
            value = "******";
        }
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info(item.getValueType() + ","  + itemName + '=' + value);
        }
    }

    public static void logWithoutPassword(String key, Object value, boolean visible)
    {
        if (StringUtils.containsIgnoreCase(key, "password"))
        {
            if (LOGGER.isInfoEnabled())
            {
                LOGGER.info("key:"+key+", value:"+"******"+", visible:"+visible);
            }
        }
        else
        {
            if (LOGGER.isInfoEnabled())
            {
                LOGGER.info("key:"+key+", value:"+value+", visible:"+visible);
            }
        }
    }
}
