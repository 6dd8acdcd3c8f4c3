/*
 * Backup counts record with a trailing reserved field, laid out by getAttributeSerial and filled
 * through the setters named in each entry.
 */
package com.norvavel.om.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Same three counts as NorvaVelBackupInfo, followed by an 8-byte reserved string.
 */
public class NorvaVelBackupInfoReserve implements SerialAttributes {
    private int snapSize;
    private int bitmapSize;
    private int blockSize;
    /**
     * Occupies bytes 12 to 19 of the record, after the three 4-byte counts.
     */
    private String reserveString;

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
        // Uses the NorvaVelBackupInfo label and leaves out reserveString, so the output cannot
        // tell the two record types apart.
        return "NorvaVelBackupInfo [snapSize=" + snapSize + ", bitmapSize=" + bitmapSize + ", blockSize="
                + blockSize + "]";
    }

    /**
     * The first three entries match NorvaVelBackupInfo. reserveString adds 8 bytes at the end, so
     * the total is 4 + 4 + 4 + 8 = 20 bytes.
     */
    @Override
    public List<NorvaVelAttribute> getAttributeSerial() {
        // A new list is built on each call, so a caller that changes the returned list does not
        // affect later calls.
        List<NorvaVelAttribute> arrList = new ArrayList<NorvaVelAttribute>();

        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "snapSize", "setSnapSize"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "bitmapSize", "setBitmapSize"));
        arrList.add(new NorvaVelAttribute(4, BaseTypeEnum.INT, "blockSize", "setBlockSize"));
        // The setter name here matches setReserveString below by spelling, as the other three
        // entries do with theirs.
        arrList.add(new NorvaVelAttribute(8 ,BaseTypeEnum.STRING, "reserveString", "setReserveString"));

        return arrList;
    }

    public String getReserveString() {
        return reserveString;
    }

    public void setReserveString(String reserveString) {
        this.reserveString = reserveString;
    }
}
