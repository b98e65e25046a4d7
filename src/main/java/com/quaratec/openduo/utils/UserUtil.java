/*
 * Produces user id strings: a random four-digit id, and eight-digit zero-padded forms of numeric
 * user ids.
 */
package com.quaratec.openduo.utils;

import com.quaratec.bean.User;
import com.quaratec.comm.MyApplication;

import java.util.Random;

public class UserUtil {

    private static final int MAX_ID_NUMBER = 9999;

    public static String randomUserId() {
        String id = "";
        // nextInt(9999) yields 0 to 9998, and the checks below left-pad it to four digits, e.g. 7
        // becomes 0007 and 452 becomes 0452.
        int number = new Random().nextInt(MAX_ID_NUMBER);
        if (number < 1000) {
            id += "0";
        }
        if (number < 100) {
            id += "0";
        }
        if (number < 10) {
            id += "0";
        }
        id += number;
        return id;
    }

    /**
     * Pads to at least eight digits, e.g. 42 gives 00000042; MyApplication.user must be set before
     * this is called.
     */
    public static String myuserIdFormat(){
        return String.format("%08d", MyApplication.user.getId());
    }
    public static String myuserIdFormat(int u_id){
        return String.format("%08d", u_id);
    }
    public static String myuserIdFormat(User u){
        return String.format("%08d", u.getId());
    }


}
