/*
 * Returns 0 as the portrait resource id for whatever uid is given.
 */
package com.quaratec.openduo.ui.calling.conventional;

public class Portrait {
    public static int getPortraitRes(int uid){
        return 0;
    }
}
