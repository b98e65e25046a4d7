/*
 * Static per-peer store of SDK messages that arrived while no chat screen listened, shared with
 * ChatManager. The save method and the load method convert the whole map to and from JSON under
 * the key bbs_rtmMessagePool through SPUtils. Each message is stored as an RtmMessageAll copy and
 * turned back into an SDK message on load.
 */
package com.quaratec.agora.rtmtutorial;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratec.agora.saveorini.RtmMessageAll;
import com.quaratec.agora.saveorini.RtmMessageChangeRtmMessageAll;
import com.quaratec.openduo.utils.SPUtils;

import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 没有聊天界面打开时收到的消息，按对方 id（8 位）存放，打开那人的聊天时取走。
 * 存储时转成 RtmMessageAll（Gson 不能重建 SDK 的消息对象）。
 */
public class RtmMessagePool {
    public static Map<String, List<RtmMessage>> mOfflineMessageMap = new HashMap<>();

    public static void saveHistoryData() {
        Map<String, List<RtmMessageAll>> save = new HashMap<>();
        for (Map.Entry<String, List<RtmMessage>> e : mOfflineMessageMap.entrySet()) {
            List<RtmMessageAll> list = new ArrayList<>();
            for (RtmMessage m : e.getValue()) {
                list.add(RtmMessageChangeRtmMessageAll.changeRtmMessageAll(m));
            }
            save.put(e.getKey(), list);
        }
        // Every call writes the whole pool again, including peers with empty lists.
        SPUtils.saveBbsData(new Gson().toJson(save), "bbs_rtmMessagePool");
    }

    public static void iniSaveHistoryData() {
        String data = SPUtils.getSaveBbsData("bbs_rtmMessagePool");
        // Nothing saved yet, so the in-memory map is left as it is.
        if (data == null || data.length() == 0) {
            return;
        }
        Map<String, List<RtmMessageAll>> save = new Gson().fromJson(data, new TypeToken<Map<String, List<RtmMessageAll>>>() {
        }.getType());
        // Cleared only after parsing has returned, so a parse exception leaves the current map
        // intact; on success, the saved data replaces anything added in memory before.
        mOfflineMessageMap.clear();
        for (Map.Entry<String, List<RtmMessageAll>> e : save.entrySet()) {
            List<RtmMessage> list = new ArrayList<>();
            for (RtmMessageAll m : e.getValue()) {
                list.add(RtmMessageChangeRtmMessageAll.changeRtmMessage(m));
            }
            mOfflineMessageMap.put(e.getKey(), list);
        }
    }
}
