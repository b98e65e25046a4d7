/*
 * Groups four gifts into the fixed slots gf_1 to gf_4. The constructor fills them in argument
 * order and the setters can replace them; no slot is checked, so any of them may be null.
 */
package com.quaratec.bean;

public class GiftListBean {
    public GiftBean gf_1;
    public GiftBean gf_2;
    public GiftBean gf_3;
    public GiftBean gf_4;

    public GiftListBean(GiftBean g_1,GiftBean g_2,GiftBean g_3,GiftBean g_4 ){
        this.gf_1=g_1;
        this.gf_2=g_2;
        this.gf_3=g_3;
        this.gf_4=g_4;
    }

    public GiftBean getGf_1() {
        return gf_1;
    }

    public GiftBean getGf_2() {
        return gf_2;
    }

    public GiftBean getGf_3() {
        return gf_3;
    }

    public GiftBean getGf_4() {
        return gf_4;
    }

    public void setGf_1(GiftBean gf_1) {
        this.gf_1 = gf_1;
    }

    public void setGf_2(GiftBean gf_2) {
        this.gf_2 = gf_2;
    }

    public void setGf_3(GiftBean gf_3) {
        this.gf_3 = gf_3;
    }

    public void setGf_4(GiftBean gf_4) {
        this.gf_4 = gf_4;
    }
}
