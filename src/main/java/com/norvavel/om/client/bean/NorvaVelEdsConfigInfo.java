/*
 * Holds an exit code and a ByteBuffer result. getAttributeSerial lays out only the 4-byte INT
 * exitcode, so result is set through setResult and not from that layout.
 */
package com.norvavel.om.client.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class NorvaVelEdsConfigInfo implements SerialAttributes {
    private int exitcode;
    private ByteBuffer result;

    public int getExitcode() {
        return exitcode;
    }

    public void setExitcode(int exitcode) {
        this.exitcode = exitcode;
    }

    public ByteBuffer getResult() {
        return result;
    }

    public void setResult(ByteBuffer result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // A ByteBuffer's toString shows its position, limit and capacity, not its contents.
        return "exitcode=" + exitcode + ",result" + result;

    }

    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "exitcode", "setExitcode"));
        return arrList;
    }
}
