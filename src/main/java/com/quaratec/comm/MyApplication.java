/*
 * Holds the app's process-wide state as static fields: server paths and operation keys, settings
 * sent by the server, the signed-in user, cached user lists, screen handles and the
 * message-session list. iniSessionVersion fills the session, version and the rate, call, gift,
 * signature and pay tables from a server JSON answer. iniUserUrl then sets the current user, along
 * with the refresh interval and upload limits chosen by that user's sex. The picker item arrays
 * are built once in the static initializer. addOfflineDataBean keeps the message list newest
 * first, saveBbsData writes it as JSON and inisaveBbsData reads it back under the same storage
 * key.
 */
package com.quaratec.comm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratec.Activity_Welcome_Login;
import com.quaratec.GiftActivity;
import com.quaratec.MainActivity;
import com.quaratec.MyFragment_Home_Guanzhu;
import com.quaratec.MyFragment_Msg;
import com.quaratec.ShipinActivity;
import com.quaratec.agora.activity.MessageActivity;
import com.quaratec.agora.saveorini.OffLineDataBaen;
import com.quaratec.bean.GiftBean;
import com.quaratec.bean.GiftListBean;
import com.quaratec.bean.User;
import com.quaratec.bean.User2_Fujin;
import com.quaratec.openduo.OpenDuoApplication;
import com.quaratec.openduo.activities.CallActivity;
import com.quaratec.openduo.utils.SPUtils;
import com.quaratec.tool.BOkHttpJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jsc.kit.wheel.base.WheelItem;

import org.json.JSONObject;

public class MyApplication {
    //活动页地址
    public static final String activity_address = "/activity.jsp";
    //收益记录地址
    public static final String shouyi_address = "/dia_tx/sy_history.jsp";
    //提现记录地址
    public static final String tixian_address = "/dia_tx/tx_history.jsp";

    //注册协议地址
    public static final String agree_address = "/register_agreement.jsp";
    //注册协议地址
    public static final String agree_address_1 = "/register_agreement_1.jsp";

    /**
     * Fixed at 7200; nothing in this class reads it.
     */
    public static final int Tx_Limit = 7200;//提现限额


    public static final float ZB_fc = 0.5f;//主播分成
    public static final float cost_vs_rmd = 0.7f;
    /**
     * The three ratios are plain constants; this class only declares them and never applies them.
     */
    public static final float rmd_vs_cost = 1.0f;//用户账户消耗系数

    /**
     * 1 * 60 * 1000 = 60 000 ms, one minute.
     */
    public static final long my_flashtime_limit = 1 * 60 * 1000;//个人中心更新时间
    /**
     * 30 * 60 * 1000 = 1 800 000 ms, thirty minutes.
     */
    public static final long order_flashtime_limit = 30 * 60 * 1000;//order页面更新时间


    /**
     * getUrl is declared further down but is a compile-time constant, so it is inlined here and
     * apkUrl gets its full value; if getUrl stopped being a constant, this line would read null
     * and build "null/update_signed.apk".
     */
    public static String apkUrl = MyApplication.getUrl + "/update_signed.apk";//安装包下载路径
    public static String updateTitle = "发现新版本";//提示框标题
    /**
     * Starts at the sex-0 value of 20 000 ms; iniUserUrl overwrites it with 20 000 or 10 000 once
     * a user is parsed.
     */
    public static int Flash_Time_Limit = 20 * 1000;//刷新时间间隔

    /**
     * Zero means no update has been recorded yet; iniUserUrl sets my_lasttime to the current time
     * whenever it parses a user.
     */
    public static long order_lasttime = 0;//上次更新order页面时间
    public static long my_lasttime = 0;//上次更新my页面时间

    /**
     * Integer key to float value, merged from the server's TradeMap by iniSessionVersion, e.g.
     * {"30":"0.9"} gives 30 -> 0.9f.
     */
    public static Map<Integer, Float> trade_Rate = new HashMap<>();//充值档次
    public static Map<Integer, Integer> talk_Set = new HashMap<>();//通话设置

    /**
     * Replaced as a whole, not merged, by iniSessionVersion; GiftList is rebuilt from it each
     * time.
     */
    public static Map<String, GiftBean> GiftMap = new HashMap<>();//礼物列表
    /**
     * Four pages of four gifts, taken from GiftMap keys "1" to "16" in order.
     */
    public static List<GiftListBean> GiftList = new ArrayList<>();//礼物分页列表

    /**
     * Static handles to live screens and fragments; they hold null unless some other code assigns
     * them.
     */
    public static Activity_Welcome_Login awl = null;
    public static ShipinActivity shipin = null;
    public static MainActivity mainActivity = null;
    public static MyFragment_Msg myFragment_Msg = null;
    public static MyFragment_Home_Guanzhu myFragment_Home_Guanzhu = null;
    public static OpenDuoApplication openDuoApplication = null;
    public static MessageActivity messageActivity = null;
    public static GiftActivity giftActivity = null;
    public static CallActivity callActivity = null;
    public static DiamondData diamondData = new DiamondData();//充值列表
    /**
     * Empty until iniSessionVersion reads SESSION_ID.
     */
    public static String sessionid = "";
    public static String u_id = "";
    public static String Ver = "1";
    public static String ifUp = "";
    public static String updateContent = "";
    /**
     * Default file name used by getIfActivityPath until the server sends its own ifActivity.
     */
    public static String ifActivity = "1.jpg";

    public static String phone = "";
    public static double x = 0;
    public static double y = 0;
    //信息列表
    public static int newMessageNum = 0;
    /**
     * One entry per peer, newest first; addOfflineDataBean keeps that order and inisaveBbsData may
     * replace the whole list object.
     */
    public static List<OffLineDataBaen> All_User_newMessage = new ArrayList<OffLineDataBaen>();//消息列表
    /**
     * Cache of users keyed by id; iniUserUrl adds the signed-in user and loadUser only fetches ids
     * that are absent here.
     */
    public static Map<Integer, User> all_user = new HashMap<Integer, User>();

    public static List<User> main_ReMen = new ArrayList<User>();//热门主播列表
    /**
     * Page counters for the lists above and below all start at page 1.
     */
    public static int main_ReMen_Now_Page = 1;
    public static List<User> main_XinRen = new ArrayList<User>();//新人主播列表
    public static int main_Xinren_Now_Page = 1;
    public static List<User> main_FuJin = new ArrayList<User>();//附近主播列表
    public static int main_Fujin_Now_Page = 1;
    public static List<User2_Fujin> main_FuJin_Use = new ArrayList<User2_Fujin>();//附近主播列表
    public static List<User> guanZhu_main = new ArrayList<User>();//关注列表
    public static int main_GuanZhu_Now_Page = 1;
    public static List<User> guanZhuWo_main = new ArrayList<User>();//关注我的列表
    public static int main_GuanZhuWo_Now_Page = 1;


    //订单列表
    public static List<User> order_1_day = new ArrayList<User>();
    public static List<User> order_1_week = new ArrayList<User>();
    public static List<User> order_2_day = new ArrayList<User>();
    public static List<User> order_2_week = new ArrayList<User>();

    /**
     * RobotList and RobotListMap are only declared here; no code in this class fills them.
     */
    public static List<User> RobotList = new ArrayList<User>();
    public static Map<Integer, User> RobotListMap = new HashMap<Integer, User>();

    /**
     * Greeting texts; iniSessionVersion overwrites both with the server's Man_Hi_Str and
     * WoMan_Hi_Str.
     */
    public static String Man_Hi_Str = "哈喽，美女，看你这么投缘，一起聊聊呗！";
    public static String WoMan_Hi_Str = "嗨！小哥哥，有空吗？一起聊聊呗，妹妹好寂寞！";

    //定义Key
    public static final String MD5_key = "YOUR_MD5_KEY";
    public static String getMD5_key() {
        return MD5_key;
    }
    public static String getSessionid() {
        return sessionid;
    }

    public static final String fromtype = "0001";//安卓
    public static final String getUrl = "https://api.videochat.example";//服务器地址
    public static final String up_path = "/up";//上传路径
    /**
     * Returns "" when ifActivity is empty; otherwise it joins getUrl, up_path and "/activity/"
     * with the file name, e.g. "1.jpg" gives getUrl + "/up/activity/1.jpg".
     */
    public static String getIfActivityPath() {
        String ret = "";
        if (ifActivity.length() > 0) {
            ret = getUrl + up_path + "/activity/" + ifActivity;
        }
        return ret;
    }

    public static String OP_KEY_index = "index";//首页
    /**
     * Operation keys sent with server requests; the trailing comments give each one's action.
     */
    public static String OP_KEY_err = "outtime";


    public static String OP_KEY_ifhavephone = "ifhavephone";//验证手机号是否注册
    public static String OP_KEY_sendyzm = "sendyzm";//发送验证码
    public static String OP_KEY_reg = "reg";//注册
    public static String OP_KEY_setsex = "setsex";//设置性别
    public static String OP_KEY_setpassword = "setpassword";//设置密码
    public static String OP_KEY_login = "login";//登录
    public static String OP_KEY_main = "main";//主页
    public static String OP_KEY_main_data = "main_data";//主页数据
    public static String OP_KEY_main_data_next = "main_data_next";//主页数据下一页
    public static String OP_KEY_main_user = "main_user";//根据userid返回user数据
    public static String OP_KEY_main_userList = "main_userlist";//返回user列表数据

    public static String OP_KEY_guanzhu_add = "guanzhu_add";//添加关注
    public static String OP_KEY_guanzhu_del = "guanzhu_del";//取消关注
    public static String OP_KEY_guanzhu_wo = "guanzhu_wo";//返回关注我的人

    public static String OP_KEY_Vip_add = "vip_add";//开通vip
    public static String OP_KEY_Diamond_add = "diamond_add";//购买钻石
    public static String OP_KEY_Diamond_miu = "diamond_miu";//消费钻石

    public static String OP_KEY_tixian_add = "tixian_add";//提现
    public static String OP_KEY_tixian_list = "tixian_list";//提现记录

    public static String OP_KEY_yijian_add = "yijian_add";//意见反馈
    public static String OP_KEY_autoreturn = "autoreturn";

    public static String OP_KEY_nickname = "ifnickname";//是否有重名
    public static String OP_KEY_save_xinxi = "savexinxi";//保存个人信息
    public static String OP_KEY_save_qianming = "saveqianming";//保存签名

    public static String OP_KEY_up_picavi = "uppicavi";//上传图片或视频
    public static String OP_KEY_del_picavi = "deletepicavi";//删除图片视频

    public static String OP_KEY_order_list = "order_list";//订单列表
    public static String OP_KEY_search_list = "search_list";//搜索列表
    public static String OP_KEY_beauty = "beauty";//美颜接口

    public static final String gift_split = "==giftid==";//礼物拆分
    /**
     * Both this map and the two pay maps below are merged from the server answer by
     * iniSessionVersion, keyed by integer.
     */
    public static Map<Integer, String> qianmingMap = new HashMap<Integer, String>();//签名列表
    public static Map<Integer, String> payAddMap = new HashMap<Integer, String>();//payAddMap
    public static Map<Integer, Integer> payAddVipMap = new HashMap<Integer, Integer>();//payAddVipMap

    public static int Msg_Koufei = 20;//钻石提示
    public static float Rate_Vip = 0.8f;//vip折扣

    /**
     * Null until iniUserUrl parses a user, and it stays unchanged if that parse fails.
     */
    public static User user;//当前用户
    /**
     * 30 * 1024 = 30 720 bytes for sex 0, against 81 920 bytes for any other sex value.
     */
    private static final int pic_up_size_limit_Sex_0 = 30 * 1024;//图片尺寸=30K
    private static final int pic_up_size_limit_Sex_1 = 80 * 1024;//图片尺寸=80K
    /**
     * 4 * 1024 * 1024 = 4 194 304 bytes for sex 0 and 8 388 608 bytes otherwise.
     */
    private static final int avi_up_size_limit_Sex_0 = 4 * 1024 * 1024;//视频尺寸=4M
    private static final int avi_up_size_limit_Sex_1 = 8 * 1024 * 1024;//视频尺寸=8M

    private static final int Flash_Time_Limit_Sex_0 = 20 * 1000;//刷新时间间隔
    private static final int Flash_Time_Limit_Sex_1 = 10 * 1000;//刷新时间间隔

    /**
     * Both limits stay 0 until iniUserUrl copies in the pair that fits the user's sex.
     */
    public static long pic_up_size_limit = 0;//图片尺寸上限
    public static long avi_up_size_limit = 0;//视频尺寸上限

    /**
     * Each array's length sets how many picker entries its init method creates; all of them are
     * filled by the static initializer below.
     */
    public static WheelItem[] age_witem = new WheelItem[100];
    public static WheelItem[] shengao_witem = new WheelItem[30];
    public static WheelItem[] tizhong_witem = new WheelItem[30];
    public static WheelItem[] shouru_witem = new WheelItem[5];
    public static WheelItem[] merray_witem = new WheelItem[4];
    public static WheelItem[] xueli_witem = new WheelItem[5];
    public static WheelItem[] zhiye_witem = new WheelItem[6];
    public static WheelItem[] xingzuo_witem = new WheelItem[12];

    static {
        // Static initializers run in text order, so the arrays declared above already exist when
        // these fill methods run.
        initItemsAge();
        initItemsShengao();
        initItemsTizhong();
        initItemsShouru();
        initItemsMerray();
        initItemsXueli();
        initItemsZhiye();
        initItemsXingzuo();
    }

    /**
     * Index i holds "i岁", so the entries run from "0岁" to "99岁".
     */
    public static void initItemsAge() {

        for (int i = 0; i < age_witem.length; i++) {
            age_witem[i] = new WheelItem(i + "岁");
        }
    }

    /**
     * Index i maps to i * 10 cm; index 17 is "170cm" and the last index, 29, is "290cm".
     */
    public static void initItemsShengao() {

        for (int i = 0; i < shengao_witem.length; i++) {
            shengao_witem[i] = new WheelItem(i * 10 + "cm");
        }
    }

    /**
     * Same 10-step scale as height, from "0kg" to "290kg".
     */
    public static void initItemsTizhong() {

        for (int i = 0; i < tizhong_witem.length; i++) {
            tizhong_witem[i] = new WheelItem(i * 10 + "kg");
        }
    }

    /**
     * Fixed labels; each index matches its slot in the array of length 5.
     */
    public static void initItemsShouru() {

        shouru_witem[0] = new WheelItem("2000以下");
        shouru_witem[1] = new WheelItem("2000--5000");
        shouru_witem[2] = new WheelItem("5000--10000");
        shouru_witem[3] = new WheelItem("10000--20000");
        shouru_witem[4] = new WheelItem("20000以上");
    }

    public static void initItemsMerray() {
        merray_witem[0] = new WheelItem("未婚");
        merray_witem[1] = new WheelItem("已婚");
        merray_witem[2] = new WheelItem("离异");
        merray_witem[3] = new WheelItem("丧偶");
    }

    public static void initItemsXueli() {
        xueli_witem[0] = new WheelItem("初中");
        xueli_witem[1] = new WheelItem("高中");
        xueli_witem[2] = new WheelItem("大学");
        xueli_witem[3] = new WheelItem("硕士");
        xueli_witem[4] = new WheelItem("博士");
    }

    public static void initItemsZhiye() {
        zhiye_witem[0] = new WheelItem("学生");
        zhiye_witem[1] = new WheelItem("军人");
        zhiye_witem[2] = new WheelItem("白领");
        zhiye_witem[3] = new WheelItem("自由职业");
        zhiye_witem[4] = new WheelItem("CEO");
        zhiye_witem[5] = new WheelItem("其他");

    }

    /**
     * Twelve labels in array order, filling every slot of xingzuo_witem.
     */
    public static void initItemsXingzuo() {
        xingzuo_witem[0] = new WheelItem("白羊座");
        xingzuo_witem[1] = new WheelItem("金牛座");
        xingzuo_witem[2] = new WheelItem("双子座");
        xingzuo_witem[3] = new WheelItem("巨蟹座");
        xingzuo_witem[4] = new WheelItem("狮子座");
        xingzuo_witem[5] = new WheelItem("处女座");
        xingzuo_witem[6] = new WheelItem("天秤座");
        xingzuo_witem[7] = new WheelItem("天蝎座");
        xingzuo_witem[8] = new WheelItem("射手座");
        xingzuo_witem[9] = new WheelItem("魔羯座");
        xingzuo_witem[10] = new WheelItem("水瓶座");
        xingzuo_witem[11] = new WheelItem("双鱼座");
    }

    /**
     * Each table is parsed in its own try, so a malformed one leaves the others intact. Maps are
     * merged into and never cleared, so keys from an earlier call stay; GiftList is rebuilt from
     * each answer's GiftMap.
     */
    public static void iniSessionVersion(JSONObject retMap) {
        // Plain string fields are read first and outside any try, so an exception here stops the
        // method before any table is parsed.
        sessionid = BOkHttpJson.parseDataToStr(retMap, "SESSION_ID");
        Ver = BOkHttpJson.parseDataToStr(retMap, "Ver");
        ifUp = BOkHttpJson.parseDataToStr(retMap, "ifUp");
        updateContent = BOkHttpJson.parseDataToStr(retMap, "updateContent");
        ifActivity = BOkHttpJson.parseDataToStr(retMap, "ifActivity");
        Man_Hi_Str = BOkHttpJson.parseDataToStr(retMap, "Man_Hi_Str");
        WoMan_Hi_Str = BOkHttpJson.parseDataToStr(retMap, "WoMan_Hi_Str");

        // Each block below reads a nested JSON string under its key, then parses every key as an
        // int; a bad key throws in the middle of the loop, keeping the entries already put and
        // skipping the rest of that table.
        System.out.println(retMap);
        try {
            String TradeMap = BOkHttpJson.parseDataToStr(retMap, "TradeMap");
            JSONObject json = BOkHttpJson.parseDataToMap(TradeMap);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = json.getString(key);
                // Example: key "50" with value "1.2" stores 50 -> 1.2f.
                trade_Rate.put(Integer.parseInt(key), Float.parseFloat(val));
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            String TalkSetMap = BOkHttpJson.parseDataToStr(retMap, "TalkSetMap");
            JSONObject json = BOkHttpJson.parseDataToMap(TalkSetMap);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = json.getString(key);
                talk_Set.put(Integer.parseInt(key), Integer.parseInt(val));
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            String Str = BOkHttpJson.parseDataToStr(retMap, "GiftMap");
            // GiftList is cleared only after this call returns, so if getGiftMap throws, the old
            // pages stay as they were.
            GiftMap = BOkHttpJson.getGiftMap(Str);
            System.out.println("GiftMap===================" + GiftMap.size());
            GiftList.clear();
            // Each page takes four consecutive keys, so page 2 holds gifts "5" to "8"; a gift with
            // an id above 16 never appears on a page.
            GiftListBean giftList_1 = new GiftListBean(GiftMap.get("1"), GiftMap.get("2"), GiftMap.get("3"), GiftMap.get("4"));
            GiftList.add(giftList_1);
            GiftListBean giftList_2 = new GiftListBean(GiftMap.get("5"), GiftMap.get("6"), GiftMap.get("7"), GiftMap.get("8"));
            GiftList.add(giftList_2);
            GiftListBean giftList_3 = new GiftListBean(GiftMap.get("9"), GiftMap.get("10"), GiftMap.get("11"), GiftMap.get("12"));
            GiftList.add(giftList_3);
            GiftListBean giftList_4 = new GiftListBean(GiftMap.get("13"), GiftMap.get("14"), GiftMap.get("15"), GiftMap.get("16"));
            GiftList.add(giftList_4);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            String qianmigMap = BOkHttpJson.parseDataToStr(retMap, "QianmingMap");
            JSONObject json = BOkHttpJson.parseDataToMap(qianmigMap);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = json.getString(key);
                qianmingMap.put(Integer.parseInt(key), val);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            String PayAddMap = BOkHttpJson.parseDataToStr(retMap, "payAddMap");
            JSONObject json = BOkHttpJson.parseDataToMap(PayAddMap);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = json.getString(key);
                payAddMap.put(Integer.parseInt(key), val);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            String PayAddVipMap = BOkHttpJson.parseDataToStr(retMap, "payAddVipMap");
            JSONObject json = BOkHttpJson.parseDataToMap(PayAddVipMap);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = json.getString(key);
                // Both key and value must parse as integers here, unlike payAddMap, which keeps
                // its values as strings.
                payAddVipMap.put(Integer.parseInt(key), Integer.parseInt(val));
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public static void iniUserUrl(JSONObject retMap) {
        try {
            // A missing or unparsable user leaves every field below unchanged, and any exception
            // is printed and swallowed.
            user = (User) BOkHttpJson.parseDataToBean(retMap, "user", User.class);
            if (user != null) {
                my_lasttime = System.currentTimeMillis();
                // Caches the signed-in user so that loadUser will not fetch it again.
                MyApplication.all_user.put(user.getId(), user);
                phone = user.getPhone();
                // The int id turned into a string, e.g. 1024 becomes "1024".
                u_id = user.getId() + "";
                // Only sex 0 gets the 20 s interval and 30 KB / 4 MB limits; every other value,
                // not only 1, gets 10 s and 80 KB / 8 MB.
                if (user.getSex() == 0) {
                    Flash_Time_Limit = Flash_Time_Limit_Sex_0;
                    pic_up_size_limit = pic_up_size_limit_Sex_0;
                    avi_up_size_limit = avi_up_size_limit_Sex_0;
                } else {
                    Flash_Time_Limit = Flash_Time_Limit_Sex_1;
                    pic_up_size_limit = pic_up_size_limit_Sex_1;
                    avi_up_size_limit = avi_up_size_limit_Sex_1;
                }
                // Called only after the user fields and limits are set, and only when a user was
                // parsed.
                ErrorData.login2Error();
                ErrorData.loginLimit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed package's versionCode, or 0 if the lookup throws.
     */
    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Shrinks the top compound drawable (index 1) to half its minimum size, e.g. 48x48 becomes
     * 24x24, and sets it back as the only drawable, which clears left, right and bottom; the
     * button must have a top drawable.
     */
    public static void mianTabImg(RadioButton tb) {
        Drawable[] drawables_msg = tb.getCompoundDrawables();//返回包含Drawable的数组
        Rect r = new Rect(0, 0, drawables_msg[1].getMinimumWidth() * 4 / 8, drawables_msg[1].getMinimumHeight() * 4 / 8);
        drawables_msg[1].setBounds(r);
        tb.setCompoundDrawables(null, drawables_msg[1], null, null);
    }

    /**
     * Same halving as the RadioButton version, applied to a plain Button.
     */
    public static void mianTabImg(Button tb) {
        Drawable[] drawables_msg = tb.getCompoundDrawables();//返回包含Drawable的数组
        Rect r = new Rect(0, 0, drawables_msg[1].getMinimumWidth() * 4 / 8, drawables_msg[1].getMinimumHeight() * 4 / 8);
        drawables_msg[1].setBounds(r);
        tb.setCompoundDrawables(null, drawables_msg[1], null, null);
    }

    public static Map<String, String> Hi_UserMap = new HashMap<String, String>();
    public static String Hai_Time = "";

    /**
     * Linear search returning the first bean whose peer equals the given one, or null if none
     * does; each stored bean must have a non-null peer.
     */
    public static OffLineDataBaen getOfflineDataBean(String peer) {
        OffLineDataBaen ret = null;
        Iterator<OffLineDataBaen> iterator = All_User_newMessage.iterator();
        while (iterator.hasNext()) {
            OffLineDataBaen bean = iterator.next();
            if (bean.getPeer().equals(peer)) {
                ret = bean;
                break;
            }
        }
        return ret;
    }

    public static void addOfflineDataBean(OffLineDataBaen oldb) {
        // An addtime of "0" or "" is replaced by the current epoch milliseconds as a string.
        if (oldb.getAddtime().equals("0") || oldb.getAddtime().length() == 0) {
            oldb.setAddtime(System.currentTimeMillis() + "");
        }

        //同一会话只保留一条，新的放到最前面
        for (OffLineDataBaen bean : All_User_newMessage) {
            if (bean.getPeer().equals(oldb.getPeer())) {
                // Removing during a for-each works only because break follows at once; iterating
                // further after remove would throw ConcurrentModificationException.
                All_User_newMessage.remove(bean);
                break;
            }
        }

        // Put at the head, so re-adding peer B to [A, B, C] gives [B', A, C].
        All_User_newMessage.add(0, oldb);
    }

    /**
     * Serializes the whole list with Gson under the key "bbs_xiaoxiList1", the same key
     * inisaveBbsData reads back.
     */
    public static void saveBbsData() {
        Gson gson = new Gson();
        String data = gson.toJson(All_User_newMessage);
        System.out.println("--- save bbs_xiaoxiList ---" + data);
        SPUtils.saveBbsData(data, "bbs_xiaoxiList1");
    }
    /**
     * Replaces the whole message list with the saved copy; newMessageNum is recounted from it.
     */
    public static void inisaveBbsData() {
        String data = SPUtils.getSaveBbsData("bbs_xiaoxiList1");
        System.out.println("--- save bbs_xiaoxiList ---" + data);
        // With no saved data, the list and newMessageNum are left as they were.
        if(data !=null && data.length()>0) {
            Gson gson = new Gson();
            All_User_newMessage = gson.fromJson(data, new TypeToken<List<OffLineDataBaen>>() {
            }.getType());
            newMessageNum = 0;
            if (All_User_newMessage != null && All_User_newMessage.size() > 0) {
                for (OffLineDataBaen bean : All_User_newMessage) {
                    // The count is the sum of new_num across beans, e.g. 2 and 3 give 5.
                    newMessageNum += bean.getNew_num();
                }
            }
        }
    }

    /**
     * Converts the id to a string, e.g. 57 becomes "57", and delegates.
     */
    public static void loadUser(int userid) {
        loadUser(userid+"");
    }
    public static void loadUser(String userid) {
        if(userid !=null && userid.length()>0) {
            try {
                // A non-numeric id throws NumberFormatException, which the catch below does not
                // handle.
                int u_id_temp = Integer.parseInt(userid);
                if (MyApplication.all_user.get(u_id_temp) == null) {
                    IniReadMainData.getDataUser(u_id_temp);
                    // Blocks the calling thread for 1500 ms after requesting an uncached user,
                    // then returns whether or not all_user holds that id yet.
                    Thread.sleep(1500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
