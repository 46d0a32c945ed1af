package com.norvarel.platform.datatracker;

/**
 * When DataTracker sends: a batch goes out once this many events wait, at most this many go in one
 * request, and whatever waits goes out every period.
 */
public interface IStrategy {

    int getBatchEventCount();

    int getPostMaxEventCount();

    long getPostPeriodSeconds();
}
