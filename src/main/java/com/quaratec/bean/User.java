/*
 * Member record filled by Gson from server JSON. Besides plain getters it builds file URLs:
 * fileUrl joins the base address with regdate and id, and the list getters split the
 * comma-separated xiangce, avi and qianming fields before mapping each entry to a URL, a thumbnail
 * URL or a signature text from MyApplication.qianmingMap. equals and hashCode use only id.
 */
package com.quaratec.bean;

import com.quaratec.comm.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员，由 Gson 按字段名从服务器的 JSON 生成。
 * 文件地址：https://files.example/up/<regdate>/<id>/<文件名>
 * img1、img2 为 0 表示没有图像，否则文件名为 img1_<img1>.jpg、img2_<img2>.jpg；
 * xiangce 为逗号分隔的相册文件名；avi 为逗号分隔的视频文件名（<4位编号>.<扩展名>），缩略图为 img_<4位编号>.jpg；
 * qianming 为逗号分隔的 qianmingMap 编号。
 */
public class User {
    /**
     * Fixed at class load from MyApplication.up_path; fileUrl appends the per-member directory.
     */
    private static final String file_url = "https://files.example" + MyApplication.up_path;

    /**
     * Together with regdate, picks the directory every URL getter points into.
     */
    private int id;
    private String nickname;
    private int sex;
    private int age;
    private int shengao;
    private int tizhong;
    private int shouru;
    private int merray;
    private int xueli;
    private int zhiye;
    private int xingzuo;
    private String des;
    /**
     * No field from here on has a setter; Gson sets them by reflection, and only lasttimelong is
     * public.
     */
    private int img1;
    private int img2;
    private int status;
    private String reson;
    private String login_add;
    private String phone;
    private long vt;//vip到期时间，秒
    private int cost;//钻石余额
    private int cost_get;//可提现钻石
    private int dangci;
    private String fz_rb;
    private String at;
    private int ifbeauty;
    private int mingan;
    private float lightening;
    private float smoothness;
    private float redness;
    private double x;
    private double y;
    private String truename;
    private String cardcode;
    private String bank;
    private String bank_num;
    private int t_id;
    private String card_1;
    private String card_2;
    private int fuzhu_order;
    private String regdate;//文件目录日期 yyyyMMdd
    private String qianming;
    private String xiangce;
    private String avi;
    public long lasttimelong;//最后活动时间，秒

    /**
     * E.g. regdate R, id 42 and name a.jpg give file_url/R/42/a.jpg; a null regdate appears as the
     * text null in the path.
     */
    private String fileUrl(String name) {
        return file_url + "/" + regdate + "/" + id + "/" + name;
    }

    /**
     * Null or empty gives an empty list; String.split drops trailing empties, so "a,b," gives [a,
     * b], while "a,,b" keeps an empty middle entry.
     */
    private static List<String> split(String s) {
        ArrayList<String> list = new ArrayList<String>();
        if (s != null && s.length() > 0) {
            for (String it : s.split(",")) {
                list.add(it);
            }
        }
        return list;
    }

    /**
     * Returns regdate as stored, without any formatting.
     */
    public String dateFormat() {
        return regdate;
    }

    /**
     * Built even when img1 is 0, so check getImg1 first; img1 3 gives img1_3.jpg.
     */
    public String getSbowImg1() {
        return fileUrl("img1_" + img1 + ".jpg");
    }

    public String getSbowImg2() {
        return fileUrl("img2_" + img2 + ".jpg");
    }

    public String getCard_1() {
        // card_1 is already a file name; null or empty gives an empty string instead of a URL.
        return card_1 == null || card_1.length() == 0 ? "" : fileUrl(card_1);
    }

    public String getCard_2() {
        return card_2 == null || card_2.length() == 0 ? "" : fileUrl(card_2);
    }

    public List<String> getSbowXiangceNameList() {
        return split(xiangce);
    }

    public List<String> getSbowXiangceList() {
        // Same splitting as the name list, each mapped through fileUrl; an empty xiangce gives an
        // empty list.
        List<String> list = new ArrayList<String>();
        for (String name : split(xiangce)) {
            list.add(fileUrl(name));
        }
        return list;
    }

    public List<String> getSbowAviList() {
        List<String> list = new ArrayList<String>();
        for (String name : split(avi)) {
            list.add(fileUrl(name));
        }
        return list;
    }

    //视频编号，即文件名点号前的部分
    public List<String> getSbowAviListName() {
        List<String> list = new ArrayList<String>();
        for (String name : split(avi)) {
            // The dot is escaped because split takes a regex; "0007.mp4" gives "0007", and a name
            // without a dot stays whole.
            list.add(name.split("\\.")[0]);
        }
        return list;
    }

    public List<String> getSbowAviImgList() {
        List<String> list = new ArrayList<String>();
        // Reuses the numbers, so "0007.mp4" maps to img_0007.jpg in the same directory.
        for (String name : getSbowAviListName()) {
            list.add(fileUrl("img_" + name + ".jpg"));
        }
        return list;
    }

    public List<String> getSbowQianmingList() {
        List<String> list = new ArrayList<String>();
        for (String key : split(qianming)) {
            // Each entry must be an integer string or parseInt throws NumberFormatException;
            // numbers missing from the map are skipped.
            String text = MyApplication.qianmingMap.get(Integer.parseInt(key));
            if (text != null) {
                list.add(text);
            }
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getShengao() {
        return shengao;
    }

    public void setShengao(int shengao) {
        this.shengao = shengao;
    }

    public int getTizhong() {
        return tizhong;
    }

    public void setTizhong(int tizhong) {
        this.tizhong = tizhong;
    }

    public int getShouru() {
        return shouru;
    }

    public void setShouru(int shouru) {
        this.shouru = shouru;
    }

    public int getMerray() {
        return merray;
    }

    public void setMerray(int merray) {
        this.merray = merray;
    }

    public int getXueli() {
        return xueli;
    }

    public void setXueli(int xueli) {
        this.xueli = xueli;
    }

    public int getZhiye() {
        return zhiye;
    }

    public void setZhiye(int zhiye) {
        this.zhiye = zhiye;
    }

    public int getXingzuo() {
        return xingzuo;
    }

    public void setXingzuo(int xingzuo) {
        this.xingzuo = xingzuo;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getImg1() {
        return img1;
    }

    public int getImg2() {
        return img2;
    }

    public int getStatus() {
        return status;
    }

    public String getReson() {
        return reson;
    }

    public String getLogin_add() {
        return login_add;
    }

    public String getPhone() {
        return phone;
    }

    public long getVt() {
        return vt;
    }

    public int getCost() {
        return cost;
    }

    public int getCost_get() {
        return cost_get;
    }

    public int getDangci() {
        return dangci;
    }

    public String getFz_rb() {
        return fz_rb;
    }

    public String getAt() {
        return at;
    }

    public int getIfbeauty() {
        return ifbeauty;
    }

    public int getMingan() {
        return mingan;
    }

    public float getLightening() {
        return lightening;
    }

    public float getSmoothness() {
        return smoothness;
    }

    public float getRedness() {
        return redness;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getTruename() {
        return truename;
    }

    public String getCardcode() {
        return cardcode;
    }

    public String getBank() {
        return bank;
    }

    public String getBank_num() {
        return bank_num;
    }

    public int getT_id() {
        return t_id;
    }

    public int getFuzhu_order() {
        return fuzhu_order;
    }

    // 同一会员：all_user 里的对象每次取数据都换新的，关注列表按会员移除（InfoActivity）
    @Override
    public boolean equals(Object o) {
        // Compares only id, matching hashCode, so list remove and contains treat two fetched
        // copies of one member as equal.
        return o instanceof User && ((User) o).id == id;
    }

    @Override
    public int hashCode() {
        // Uses id directly so users equal by id hash alike.
        return id;
    }
}
