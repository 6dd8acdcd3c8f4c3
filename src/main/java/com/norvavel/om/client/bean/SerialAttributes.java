package com.norvavel.om.client.bean;

import java.util.List;

/**
 * Implemented by records that list their serialized fields in order.
 */
public interface SerialAttributes
{
    /**
     * Every implementation builds a new list per call.
     */
    List<NorvaVelAttribute> getAttributeSerial();
}
