/*
 * Stand-in for the channel SDK's Extend (the channel's service is not rebuilt): the channel type is
 * what a run or test sets, 0 by default.
 */
package com.quicksdk;

public class Extend {

    private static final Extend instance = new Extend();
    private int channelType;

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
