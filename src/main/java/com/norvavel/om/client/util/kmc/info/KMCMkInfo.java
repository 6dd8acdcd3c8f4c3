/*
 * Maps a native key-info record through JNA, with two date-time records embedded inline. toMKinfo
 * copies the scalar fields into an MKInfo and converts both times to epoch milliseconds.
 */
package com.norvavel.om.client.util.kmc.info;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class KMCMkInfo extends Structure{

    public int ulDomainId;
    public int ulKeyId;
    public short usType;
    public byte ucStatus;
    public byte ucGenStyle;
    /**
     * Both nested records are created up front so JNA can size them and place them inline within
     * this structure's memory.
     */
    public FsKMCDateTime stMkCreateTimeUtc = new FsKMCDateTime();
    public FsKMCDateTime stMkExpiredTimeUtc = new FsKMCDateTime();

    public KMCMkInfo(){
        super();
    }

    public KMCMkInfo(Pointer p){
        super(p);
        this.useMemory(p);
        this.read();
    }

    public MKInfo toMKinfo(){
        MKInfo mkInfo = new MKInfo(ulDomainId,ulKeyId,usType,ucStatus,ucGenStyle);
        // Each time is converted as GMT with milliseconds zeroed, as FsKMCDateTime.getTimeInMillis
        // does.
        mkInfo.setCreateTimeUtc(stMkCreateTimeUtc.getTimeInMillis());
        mkInfo.setExpiredTimeUtc(stMkExpiredTimeUtc.getTimeInMillis());
        return mkInfo;
    }

    @Override
    protected List<String> getFieldOrder() {
        // This order sets the byte layout and must match the native record, nested times included.
        return Arrays.asList("ulDomainId", "ulKeyId", "usType", "ucStatus", "ucGenStyle", "stMkCreateTimeUtc", "stMkExpiredTimeUtc");
    }

    public static class ByReference extends KMCMkInfo implements Structure.ByReference {}
    public static class ByValue extends KMCMkInfo implements Structure.ByValue{}
}
