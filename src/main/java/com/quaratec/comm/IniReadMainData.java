/*
 * Loads the main-screen data from the server and caches it in static fields of MyApplication. Each
 * request builds a parameter map, adds a sign computed over that map, and POSTs it through
 * OkhttpUtil with the session id in the URL. Each callback does nothing more when
 * ErrorData.sessionOutTime returns true; otherwise it calls MyApplication.iniUserUrl and parses
 * only when OP_KEY equals the expected constant, toasting the raw response on a mismatch. Parsed
 * users are stored in MyApplication.all_user by id, and the per-tab methods also replace or extend
 * that tab's list and record its page number. Toasts use context_now, which only iniData and
 * iniDataOrder set.
 */
package com.quaratec.comm;

import android.content.Context;
import android.widget.Toast;

import com.quaratec.bean.User;
import com.quaratec.bean.User2_Fujin;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.WebUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class IniReadMainData {
	
	/**
	 * Page, tab type and refresh mode of the latest iniData call, read when building the next-page
	 * request.
	 */
	public static int page_now = 1;
	public static int page_type = 0;//0:热门，1：附近，2：新人，3:关注，4：关注我
	public static int from_temp = 0;//0为主页刷新，1为下页刷新
	public static void getDataUser(int u_id){
		try{
			Map<String,String> parpMap = new HashMap<>();
			parpMap.put("g_u_id", ""+u_id);
			
			// The sign is computed before it is added, so it covers only g_u_id; a parameter put
			// after this line would be sent unsigned.
			String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
			parpMap.put("sign", sign);
			
			// The session id goes into the URL, not the signed body.
			String weburl = WebUrl.getUrlParp(null, "https://api.service.example/main/get_user.jsp", MyApplication.getSessionid(), "");
			
			OkhttpUtil.okHttpPost(weburl, parpMap, new CallBackUtil.CallBackString() {
				
				@Override
				public void onFailure(Call call, Exception e) {
					// This method never sets context_now, so the toast uses whichever context the
					// last iniData or iniDataOrder call stored.
					Toast.makeText(context_now,"网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onResponse(String response) {
					JSONObject retMap = BOkHttpJson.parseDataToMap(response);
					// When sessionOutTime returns true, nothing is cached and no toast is shown
					// here.
					if(!ErrorData.sessionOutTime(retMap)){
						MyApplication.iniUserUrl(retMap);
						if(BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_main_user)){
							User getuser= (User)BOkHttpJson.parseDataToBean(retMap, "user_Date", User.class);
							// Replaces any cached user with the same id, so later lookups in
							// all_user see this copy.
							MyApplication.all_user.put(getuser.getId(), getuser);
						}else{
							Toast.makeText(context_now,response, Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void getDataUserList(String u_id_list){
		try{
			Map<String,String> parpMap = new HashMap<>();
			// The string is sent unchanged; the method does not split or check it.
			parpMap.put("u_id_list", u_id_list);
			
			String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
			parpMap.put("sign", sign);
			
			String weburl = WebUrl.getUrlParp(null, "https://api.service.example/main/get_userlist.jsp", MyApplication.getSessionid(), "");
			
			OkhttpUtil.okHttpPost(weburl, parpMap, new CallBackUtil.CallBackString() {
				
				@Override
				public void onFailure(Call call, Exception e) {
					Toast.makeText(context_now,"网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onResponse(String response) {
					JSONObject retMap = BOkHttpJson.parseDataToMap(response);
					if(!ErrorData.sessionOutTime(retMap)){
						MyApplication.iniUserUrl(retMap);
						if(BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_main_userList)){
							List<Object> list_user = BOkHttpJson.parseDataToBeanList(retMap, "user_DateList", User.class);
							// A null or empty list leaves all_user untouched.
							if(list_user != null && list_user.size() > 0){
								for(Object oj:list_user){
									User user = (User)oj;
									MyApplication.all_user.put(user.getId(), user);
								}
							}
						}else{
							Toast.makeText(context_now,response, Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Context for every toast in this class, overwritten by each iniData or iniDataOrder call.
	 */
	public static  Context context_now = null;
	//from:0为主页刷新，1为下页刷新
	public static void iniData(Context cont,int from,int type,int page){
		// Stored before the request so the next-page branch below can send page_type and page_now.
		context_now = cont;
		page_type = type;
		page_now = page;
		from_temp = from;
		// A home refresh (from 0) fetches all five tabs, the order lists and the robot list in one
		// request, each tab at page 1. Any other value fetches one page of one tab.
		if (from == 0){
			Map<String,String> parpMap = new HashMap<>();
			parpMap.put("phone", MyApplication.phone);
			
			String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
			parpMap.put("sign", sign);
			
			String weburl = WebUrl.getUrlParp(null, "https://api.service.example/main/main.jsp", MyApplication.getSessionid(), "");
			
			OkhttpUtil.okHttpPost(weburl, parpMap, new CallBackUtil.CallBackString() {
				
				@Override
				public void onFailure(Call call, Exception e) {
					Toast.makeText(context_now,"网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onResponse(String response) {
					JSONObject retMap = BOkHttpJson.parseDataToMap(response);
					if(!ErrorData.sessionOutTime(retMap)){
						MyApplication.iniUserUrl(retMap);
						if(BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_main_data)){
							List<Object> list_man_main_ReMen = BOkHttpJson.parseDataToBeanList(retMap, "main_ReMen", User.class);
							// Page 1 makes each tab method replace its list rather than append.
							iniRemen((List)list_man_main_ReMen,from,1);
							System.out.println("====================================="+"数组=="+list_man_main_ReMen.size());
							List<Object> list_man_main_FuJin = BOkHttpJson.parseDataToBeanList(retMap, "main_FuJin", User.class);
							iniFujin((List)list_man_main_FuJin,from,1);
							System.out.println("====================================="+"数组=="+list_man_main_FuJin.size());
							List<Object> list_man_main_XinRen = BOkHttpJson.parseDataToBeanList(retMap, "main_XinRen", User.class);
							iniXinren((List)list_man_main_XinRen,from,1);
							System.out.println("====================================="+"数组=="+list_man_main_XinRen.size());
							List<Object> list_guanzhu = BOkHttpJson.parseDataToBeanList(retMap, "guanZhu", User.class);
							iniGuanZhu((List)list_guanzhu,from,1);
							System.out.println("====================================="+"数组=="+list_guanzhu.size());
							List<Object> list_guanzhuwo = BOkHttpJson.parseDataToBeanList(retMap, "guanZhuWo", User.class);
							iniGuanZhuWo((List)list_guanzhuwo,from,1);
							System.out.println("====================================="+"数组=="+list_guanzhuwo.size());
							// The home response also carries the order lists, so no separate
							// iniDataOrder call is needed after a home refresh.
							iniOrderData(retMap);
							iniRoboData(retMap);
						}else{
							Toast.makeText(context_now,response, Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}else{
			Map<String,String> parpMap = new HashMap<>();
			parpMap.put("phone", MyApplication.phone);
			// Tab type and page number are signed together with phone.
			parpMap.put("type", ""+page_type);
			parpMap.put("page", ""+page_now);
			
			String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
			parpMap.put("sign", sign);
			String weburl = WebUrl.getUrlParp(null, "https://api.service.example/main/main_next.jsp", MyApplication.getSessionid(), "");
			
			OkhttpUtil.okHttpPost(weburl, parpMap, new CallBackUtil.CallBackString() {
				
				@Override
				public void onFailure(Call call, Exception e) {
					Toast.makeText(context_now,"网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onResponse(String response) {
					JSONObject retMap = BOkHttpJson.parseDataToMap(response);
					if(!ErrorData.sessionOutTime(retMap)){
						MyApplication.iniUserUrl(retMap);
						if(BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_main_data_next)){
							// The call's own type and page, not the statics a later call may have
							// changed: type picks the response key: 0 main_ReMen, 1 main_FuJin, 2
							// main_XinRen, 3 guanZhu, 4 guanZhuWo. Any other value ignores the
							// response. An empty page leaves the stored list and its page counter
							// unchanged.
							if(type == 0){
								List<Object> list_man_main_ReMen = BOkHttpJson.parseDataToBeanList(retMap, "main_ReMen", User.class);
								if(list_man_main_ReMen !=null && list_man_main_ReMen.size() >0 ){
									iniRemen((List)list_man_main_ReMen,from,page);
									System.out.println("=================="+"next==================="+"数组=="+list_man_main_ReMen.size()+",page="+MyApplication.main_ReMen_Now_Page);
								}
							}else if(type == 1){
								List<Object> list_man_main_FuJin = BOkHttpJson.parseDataToBeanList(retMap, "main_FuJin", User.class);
								if(list_man_main_FuJin !=null && list_man_main_FuJin.size() >0 ){
									iniFujin((List)list_man_main_FuJin,from,page);
									System.out.println("=================="+"next==================="+"数组=="+list_man_main_FuJin.size());
								}
							}else if(type == 2){
								List<Object> list_man_main_XinRen = BOkHttpJson.parseDataToBeanList(retMap, "main_XinRen", User.class);
								if(list_man_main_XinRen !=null && list_man_main_XinRen.size() >0 ){
									iniXinren((List)list_man_main_XinRen,from,page);
									System.out.println("=================="+"next==================="+"数组=="+list_man_main_XinRen.size());
								}
							}else if(type == 3){
								List<Object> list_guanzhu = BOkHttpJson.parseDataToBeanList(retMap, "guanZhu", User.class);
								if(list_guanzhu !=null && list_guanzhu.size() >0 ){
									iniGuanZhu((List)list_guanzhu,from,page);
									System.out.println("=================="+"next==================="+"数组=="+list_guanzhu.size());
								}
							}else if(type == 4){
								List<Object> list_guanzhuwo = BOkHttpJson.parseDataToBeanList(retMap, "guanZhuWo", User.class);
								if(list_guanzhuwo!=null && list_guanzhuwo.size() >0 ){
									iniGuanZhuWo((List)list_guanzhuwo, from, page);
									System.out.println("=================="+"next==================="+"数组=="+list_guanzhuwo.size());
								}
							}
						}else{
							Toast.makeText(context_now,response, Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
		
	}
	
	/**
	 * Empty or null input changes nothing, including the page counter. Page 1 replaces main_ReMen;
	 * any other page appends to it, which needs main_ReMen already set to a list that accepts
	 * additions.
	 */
	public static void iniRemen(List<User> list,int from,int page_num){
		//1、更新列表
		if(list != null && list.size() != 0){
			if(page_num == 1){
				// When ifActivity is non-empty, a placeholder user with id -1 is put at the front
				// of a first page. The loops below also store it in all_user under -1. This
				// mutates the caller's list.
				if( MyApplication.ifActivity != null && MyApplication.ifActivity.length() > 0){
					User u1 = new User();
					u1.setId(-1);
					list.add(0, u1);
				}
			}
			// Both page-1 branches do the same work: cache each user and keep the received list
			// itself as main_ReMen.
			if(from != 0 && page_num == 1){
				for(User oj:list){
					MyApplication.all_user.put(oj.getId(), oj);
				}
				MyApplication.main_ReMen = list;
			}else if(from == 0 && page_num == 1) {
				for(User oj:list){
					MyApplication.all_user.put(oj.getId(), oj);
				}
				MyApplication.main_ReMen = list;
			}else{
				// Appends the entry just written to all_user, which for a new id is this same
				// object.
				for(User user2:list){
					MyApplication.all_user.put(user2.getId(), user2);
					MyApplication.main_ReMen.add(MyApplication.all_user.get(user2.getId()));
				}
			}
			// Example: a next-page call with page 3 and 10 users appends 10 entries and sets the
			// counter to 3.
			MyApplication.main_ReMen_Now_Page = page_num;
		}
	}
	
	//Fujin数据处理
	public static void iniFujin(List<User> list,int from,int page_num){
		// Keeps two views of the same users: main_FuJin as a flat list and main_FuJin_Use as rows
		// of two. Every page, including later ones, replaces both views rather than appending.
		if(list != null && list.size() != 0){
			if(from != 0 && page_num==1){
				List<User2_Fujin> main_FuJin_Use_tem = new ArrayList<User2_Fujin>();
				int i_use_2=0;
				for(User oj:list){
					MyApplication.all_user.put(oj.getId(), oj);
					// two users per row
					int index_now = i_use_2/2;
					User2_Fujin row = null;
					// A new row starts whenever the index reaches the row count. With five users
					// the indexes are 0,0,1,1,2, giving rows [u0,u1], [u2,u3] and [u4] with user2
					// unset.
					if(index_now == main_FuJin_Use_tem.size()){
						row = null;
					}else{
						row = main_FuJin_Use_tem.get(index_now);
					}
					if(row == null){
						row = new User2_Fujin();
						row.setUser1(oj);
						main_FuJin_Use_tem.add(row);
					}else{
						row.setUser2(oj);
					}
					i_use_2++;
				}
				MyApplication.main_FuJin =  list;
				MyApplication.main_FuJin_Use =  main_FuJin_Use_tem;
			}else {
				// Taken for a home refresh and for every page after the first; the flat list is
				// rebuilt from all_user lookups instead of keeping the received list.
				List<User2_Fujin> main_FuJin_Use_tem = new ArrayList<User2_Fujin>();
				int i_use_2=0;
				List<User> list_temp = new ArrayList<>();
				for(User oj:list){
					MyApplication.all_user.put(oj.getId(), oj);
					list_temp.add(MyApplication.all_user.get(oj.getId()));
					// two users per row
					int index_now = i_use_2/2;
					User2_Fujin row = null;
					if(index_now == main_FuJin_Use_tem.size()){
						row = null;
					}else{
						row = main_FuJin_Use_tem.get(index_now);
					}
					if(row == null){
						row = new User2_Fujin();
						row.setUser1(oj);
						main_FuJin_Use_tem.add(row);
					}else{
						row.setUser2(oj);
					}
					i_use_2++;
				}
				MyApplication.main_FuJin =  list_temp;
				MyApplication.main_FuJin_Use =  main_FuJin_Use_tem;
			}
			// Set only when at least one user arrived, so an empty page keeps the previous page
			// number.
			MyApplication.main_Fujin_Now_Page = page_num;
		}
	}
	//Xinren数据处理
	public static void iniXinren(List<User> list,int from,int page_num){
		// Same pattern as iniFujin without pairing: page 1 outside a home refresh keeps the
		// received list, every other case builds a new list from all_user. Either way the stored
		// list is replaced, not extended.
		if(list != null && list.size() != 0){
			if(from != 0 && page_num==1){
				for(User oj:list){
					MyApplication.all_user.put(oj.getId(), oj);
				}
				MyApplication.main_XinRen =  list;
			}else {
				List<User> list_temp = new ArrayList<>();
				for(User oj:list){
					MyApplication.all_user.put(oj.getId(), oj);
					list_temp.add(MyApplication.all_user.get(oj.getId()));
				}
				MyApplication.main_XinRen =  list_temp;
			}
			MyApplication.main_Xinren_Now_Page = page_num;
		}
	}
	//guanzhu数据处理
	public static void iniGuanZhu(List<User> list,int from,int page_num){
		// Same replace-only handling as iniXinren, for guanZhu_main and its page counter.
		if(list != null && list.size() != 0){
			if(from != 0 && page_num==1){
				for(User oj:list){
					MyApplication.all_user.put(oj.getId(), oj);
				}
				MyApplication.guanZhu_main =  list;
			}else {
				List<User> list_temp = new ArrayList<>();
				for(User oj:list){
					MyApplication.all_user.put(oj.getId(), oj);
					list_temp.add(MyApplication.all_user.get(oj.getId()));
				}
				MyApplication.guanZhu_main =  list_temp;
			}
			MyApplication.main_GuanZhu_Now_Page = page_num;
		}
	}
	//guanzhuWo数据处理
	public static void iniGuanZhuWo(List<User> list,int from,int page_num){
		// Same replace-only handling as iniXinren, for guanZhuWo_main and its page counter.
		if(list != null && list.size() != 0){
			if(from != 0 && page_num==1){
				for(User oj:list){
					MyApplication.all_user.put(oj.getId(), oj);
				}
				MyApplication.guanZhuWo_main =  list;
			}else {
				List<User> list_temp = new ArrayList<>();
				for(User oj:list){
					MyApplication.all_user.put(oj.getId(), oj);
					list_temp.add(MyApplication.all_user.get(oj.getId()));
				}
				MyApplication.guanZhuWo_main =  list_temp;
			}
			MyApplication.main_GuanZhuWo_Now_Page = page_num;
		}
	}
	
	//将查询的人放在all_user中
	public static void iniPutSearch(List<User> list){
		// Only fills the shared cache; no tab list or page counter changes.
		if(list != null && list.size() != 0){
			for(User oj:list){
				MyApplication.all_user.put(oj.getId(), oj);
			}
		}
	}
	
	
	//订单的获取
	
	public static void iniDataOrder(Context cont){
		context_now = cont;
		// No request parameters besides the sign, which is computed over the empty map.
		Map<String,String> parpMap = new HashMap<>();
		
		String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
		parpMap.put("sign", sign);
		
		String weburl = WebUrl.getUrlParp(null, "https://api.service.example/order/list.jsp", MyApplication.getSessionid(), "");
		
		OkhttpUtil.okHttpPost(weburl, parpMap, new CallBackUtil.CallBackString() {
			
			@Override
			public void onFailure(Call call, Exception e) {
				Toast.makeText(context_now,"网络异常，请稍后再试", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onResponse(String response) {
				// Follows the same session, iniUserUrl and OP_KEY checks as the main requests, but
				// expects OP_KEY_order_list.
				JSONObject retMap = BOkHttpJson.parseDataToMap(response);
				if(!ErrorData.sessionOutTime(retMap)){
					MyApplication.iniUserUrl(retMap);
					if(BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_order_list)){
						iniOrderData(retMap);
					}else{
						Toast.makeText(context_now,response, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	
	/**
	 * Reads four lists from the same response, order_1_day, order_1_week, order_2_day and
	 * order_2_week. Each one replaces its MyApplication field and has its users cached in
	 * all_user. Unlike the tab methods, there is no check for empty input.
	 */
	public static void iniOrderData(JSONObject retMap){
		List<Object> list_order = BOkHttpJson.parseDataToBeanList(retMap, "order_1_day", User.class);
		MyApplication.order_1_day = (List)list_order;
		for(Object oj:list_order){
			User user = (User)oj;
			MyApplication.all_user.put(user.getId(), user);
		}
		
		System.out.println("====================================="+"数组=="+MyApplication.order_1_day.size());
		
		list_order = BOkHttpJson.parseDataToBeanList(retMap, "order_1_week", User.class);
		MyApplication.order_1_week = (List)list_order;
		for(Object oj:list_order){
			User user = (User)oj;
			MyApplication.all_user.put(user.getId(), user);
		}
		System.out.println("====================================="+"数组=="+MyApplication.order_1_week.size());
		
		list_order = BOkHttpJson.parseDataToBeanList(retMap, "order_2_day", User.class);
		MyApplication.order_2_day = (List)list_order;
		for(Object oj:list_order){
			User user = (User)oj;
			MyApplication.all_user.put(user.getId(), user);
		}
		System.out.println("====================================="+"数组=="+MyApplication.order_2_day.size());
		
		list_order = BOkHttpJson.parseDataToBeanList(retMap, "order_2_week", User.class);
		MyApplication.order_2_week = (List)list_order;
		for(Object oj:list_order){
			User user = (User)oj;
			MyApplication.all_user.put(user.getId(), user);
		}
		System.out.println("====================================="+"数组=="+MyApplication.order_2_week.size());
	}
	
	
	
	public static void iniRoboData(JSONObject retMap){
		List<Object> list_robot = BOkHttpJson.parseDataToBeanList(retMap, "robot", User.class);
		// An empty or missing robot list keeps the previous RobotList and RobotListMap.
		if(list_robot != null&&list_robot.size()>0){
			MyApplication.RobotList = (List)list_robot;
			//放在我的管理里面的，和都管理map里面。
			Map<Integer, User> RobotListMap_temp = new HashMap<>();
			for(User it:MyApplication.RobotList){
				MyApplication.all_user.put(it.getId(), it);
				RobotListMap_temp.put(it.getId(), it);
			}
			MyApplication.RobotListMap = RobotListMap_temp;
		}
	}
}
