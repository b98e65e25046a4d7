/*
 * Joins two uid strings into a channel name, so swapping the arguments changes the result.
 */
package com.quaratec.openduo.utils;

public class RtcUtils {

    public static String channelName(String myUid, String peerUid) {
        return myUid + peerUid;
    }
}
