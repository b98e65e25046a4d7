/*
 * Holds the two members shown side by side in one row of the nearby list; each slot stays null
 * until set.
 */
package com.quaratec.bean;

/**
 * 附近列表的一行，并排显示两个会员，任一个都可以为空。
 */
public class User2_Fujin {
    private User user1;
    private User user2;

    public User getUser1() {
        return user1;
    }

    public void setUser1(User user1) {
        this.user1 = user1;
    }

    public User getUser2() {
        return user2;
    }

    public void setUser2(User user2) {
        this.user2 = user2;
    }
}
