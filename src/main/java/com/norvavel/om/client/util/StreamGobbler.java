/*
 * A thread that drains an input stream line by line as UTF-8 into a list, so a caller can start
 * it, wait for it to finish, and then read getOutput. The list is created only when run begins, so
 * getOutput returns null before then and may return a partial list while the thread is still
 * reading.
 */
package com.norvavel.om.client.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.LineIterator;
import org.apache.log4j.Logger;

/**
 * 类描述：线程类，逐行读取输入流内容
 *
 */
class StreamGobbler extends Thread {

    private static final Logger LOGGER = Logger.getLogger(StreamGobbler.class);

    private InputStream is = null;

    private List<String> output = null; // 对于程序的输出进行记录

    /**
     * The output list stays null here and is created only in run.
     */
    public StreamGobbler(InputStream is) {
        this.is = is;
        this.output = null;
    }

    public List<String> getOutput() {
        return this.output;
    }

    @Override
    public void run() {
        BufferedReader reader = null;
        String line = "";
        LineIterator lineItr;
        try {
            this.output = new ArrayList<String>();
            reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            lineItr = new LineIterator(reader);
            while (lineItr.hasNext()) {
                line = lineItr.next();
                output.add(line);
            }
        } catch (Exception e) {
            LOGGER.error("unkown error", e);
        } finally {
            // Closing the reader also closes the wrapped input stream.
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOGGER.error("close reader error");
                }
            }
        }
    }
}
