/*
 * Maps a native date-time record onto Java fields through JNA: a short year followed by six
 * single-byte fields. The pointer constructor fills the fields from existing native memory.
 * getTimeInMillis turns those fields into epoch milliseconds, read as GMT.
 */
package com.norvavel.om.client.util.kmc.info;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FsKMCDateTime extends Structure{
    public short year;
    public byte month;
    public byte date;
    public byte hour;
    public byte minute;
    public byte second;
    public byte dayInWeek;

    public FsKMCDateTime(){
        super();
    }

    public FsKMCDateTime(Pointer p){
        super(p);
        // Binding to p and calling read() copies the native bytes into the fields, so they are
        // usable as soon as the constructor returns.
        this.useMemory(p);
        this.read();
    }

    public Long getTimeInMillis(){
        autoRead();
        Calendar calendar = Calendar.getInstance();
        // GMT keeps the result independent of the JVM's default zone; for example, 1970-01-01
        // 00:00:00 gives 0.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // native month is 1-based, Calendar month is 0-based
        calendar.set(year, month - 1, date, hour, minute, second);
        // Calendar.getInstance starts from the current instant, so milliseconds must be cleared or
        // they would leak into the result.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();

    }

    @Override
    public String toString(){
        // Returns only the day-in-week number; no other field appears.
        return Byte.toString(dayInWeek);
    }

    @Override
    protected List<String> getFieldOrder() {
        // JNA lays out memory in this order, so it must match the native record.
        return Arrays.asList("year", "month", "date", "hour", "minute", "second", "dayInWeek");
    }

    public static class ByReference extends FsKMCDateTime implements Structure.ByReference{}
    public static class ByValue extends FsKMCDateTime implements Structure.ByValue{}
}
