/*
 * Carries three 32-bit counts, snapSize, bitmapSize and blockSize, and lists them for
 * serialization as INT entries of 4 bytes each, so the record is 12 bytes long.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

public class NorvaVelBackupInfo implements SerialAttributes {
    private int snapSize;
    private int bitmapSize;
    private int blockSize;

    public int getSnapSize() {
        return snapSize;
    }

    public void setSnapSize(int snapSize) {
        this.snapSize = snapSize;
    }

    public int getBitmapSize() {
        return bitmapSize;
    }

    public void setBitmapSize(int bitmapSize) {
        this.bitmapSize = bitmapSize;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    @Override
    public String toString() {
        return "NorvaVelBackupInfo [snapSize=" + snapSize + ", bitmapSize=" + bitmapSize + ", blockSize="
                + blockSize + "]";
    }

    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        // Order fixes the offsets: snapSize at 0, bitmapSize at 4, blockSize at 8.
        // NorvaVelBackupInfoReserve repeats this prefix, so a change here has to be made there as
        // well to keep the two layouts matched.
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();

        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "snapSize", "setSnapSize"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "bitmapSize", "setBitmapSize"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "blockSize", "setBlockSize"));

        return arrList;
    }

}
