/*
 * Holds one gift's id, name, cost and display time, and maps the id to a bundled drawable.
 * AnimActivity reads time as a delay in milliseconds and passes the resource id from getShowImg to
 * Glide.
 */
package com.quaratec.bean;

import com.quaratec.R;

public class GiftBean {
    /**
     * Widened to long in AnimActivity and passed to postDelayed as milliseconds.
     */
    public int time;
    public int cost;
    public String id;
    public String name;
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
    /**
     * Matches the id exactly against the strings "1" to "16" and picks gift_1 to gift_16; any
     * other id, such as "17" or "01", falls back to gift_1. A null id throws NullPointerException
     * on the first equals call.
     */
    public int getShowImg(){
        int img=R.drawable.gift_1;
        if(this.id.equals("1")){
            img=R.drawable.gift_1;
        }else if(this.id.equals("2")){
            img=R.drawable.gift_2;
        }else if(this.id.equals("3")){
            img=R.drawable.gift_3;
        }else if(this.id.equals("4")){
            img=R.drawable.gift_4;
        }else if(this.id.equals("5")){
            img=R.drawable.gift_5;
        }else if(this.id.equals("6")){
            img=R.drawable.gift_6;
        }else if(this.id.equals("7")){
            img=R.drawable.gift_7;
        }else if(this.id.equals("8")){
            img=R.drawable.gift_8;
        }else if(this.id.equals("9")){
            img=R.drawable.gift_9;
        }else if(this.id.equals("10")){
            img=R.drawable.gift_10;
        }else if(this.id.equals("11")){
            img=R.drawable.gift_11;
        }else if(this.id.equals("12")){
            img=R.drawable.gift_12;
        }else if(this.id.equals("13")){
            img=R.drawable.gift_13;
        }else if(this.id.equals("14")){
            img=R.drawable.gift_14;
        }else if(this.id.equals("15")){
            img=R.drawable.gift_15;
        } else if(this.id.equals("16")){
            img=R.drawable.gift_16;
        }
        return img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
