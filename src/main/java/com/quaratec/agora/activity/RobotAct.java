package com.quaratec.agora.activity;

import android.content.Intent;

import com.quaratec.agora.model.MessageBean;
import com.quaratec.agora.saveorini.RtmMessageAll;
import com.quaratec.agora.saveorini.RtmMessageChangeRtmMessageAll;
import com.quaratec.agora.utils.MessageUtil;
import com.quaratec.bean.User;
import com.quaratec.comm.MyActivityManager;
import com.quaratec.comm.MyApplication;
import com.quaratec.openduo.activities.CallActivity;
import com.quaratec.openduo.utils.RtcUtils;
import com.quaratec.openduo.utils.UserUtil;
import com.quaratec.tool.DateTimeUtil;
import com.quaratec.tool.Rand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import io.agora.rtm.RtmMessageType;

/**
 * Sends robot messages and calls on a timer; the timer starts when the class is first loaded, and
 * nothing here stops it.
 */
public class RobotAct {
	
	
	/**
	 * Seconds between timer runs; the first run has no delay.
	 */
	public static final int time_loop=30;
	/**
	 * Cap on sends counted by fasong_num, which is never reset here, so after 50 sends the timer
	 * keeps running but sends nothing until the process restarts.
	 */
	public static final int fasong_Max=50;
	public static final int rate_robot=50;
	public static final int rate_robot_shipin=50;

	public static int fasong_num=0;
	/**
	 * Per-robot cooldown in minutes, compared against seconds: 10 × 60 = 600 s must pass between
	 * two sends from the same robot.
	 */
	public static final int fasong_jiange=10;

	/**
	 * Robot id to its last send time in seconds; a missing id means that robot has never sent.
	 */
	public static Map<String, Long> ifHaveSend=new HashMap<String, Long>();
	
	
	public static Timer timer=new Timer(); 
	static{
		 
		timer.schedule(new TimerTask() {  
	            public void run() {    
	                // Catching everything keeps the Timer alive; an exception escaping run() would
	                // cancel the timer for good.
	                try {
	                	 System.out.println("时间定时器-----------------------------------1-机器人");
						//机器人最多发送50条信息
	                	if(fasong_num<fasong_Max){
							int ran=Rand.getRandom(100);
							System.out.println("时间定时器-----------------------------------2-机器人"+ran);
							
							if (ran<rate_robot){//机器人发送的概率50%
								List<User> RobotList=MyApplication.RobotList;
								if(MyApplication.user.getSex()==0){
									
									int ran2=Rand.getRandom(100);
									
									//过滤视通话
									String namechuankou = MyActivityManager.getInstance().getCurrentActivity().getClass().getName();
								 	boolean ifhavetonghua=false;
									// Matches on part of the class name, so any activity whose
									// name contains either word counts as being in a call.
									if(namechuankou.indexOf("CallActivity")>-1 || namechuankou.indexOf("VideoActivity")>-1){
										ifhavetonghua=true;
									}
									
									if( ran2< rate_robot_shipin  &&  !ifhavetonghua) {//发送视频通话
										int Rand_ind=Rand.getRandom(RobotList.size());
										User senduser=RobotList.get(Rand_ind);
										String sendid=senduser.getId()+"";
										Long sendtime= ifHaveSend.get(sendid);
										long nowtime=DateTimeUtil.getLongTimeSecond();
										
										// A missing entry becomes 0, so a robot's first send
										// always passes the cooldown.
										if(sendtime==null){sendtime=0l;}
										if(senduser!=null && (nowtime-sendtime)> fasong_jiange*60){
											ifHaveSend.put(sendid, nowtime);
											String u_id_my=UserUtil.myuserIdFormat(MyApplication.user.getId());
											String peerid=UserUtil.myuserIdFormat(senduser.getId());
											String channel=RtcUtils.channelName(peerid,u_id_my);
											RobotAct.robotAddShipin(channel,peerid);//发送视频通话---------------视频通话
											fasong_num++;
										}
									}else {
										
										int Rand_ind=Rand.getRandom(RobotList.size());
										User senduser=RobotList.get(Rand_ind);
										String all_robotcent=senduser.getFz_rb();
										if(all_robotcent==null){
											all_robotcent="";
										}
										// Splits on the literal "||"; a null or empty text gives
										// one empty element, so parts[0] always exists.
										String[] parts= all_robotcent.split("\\|\\|");
										
										String sendid=senduser.getId()+"";
										Long sendtime= ifHaveSend.get(sendid);
										long nowtime=DateTimeUtil.getLongTimeSecond();
										
										if(sendtime==null){sendtime=0l;}
										if(senduser!=null && (nowtime-sendtime)> fasong_jiange*60){
											ifHaveSend.put(sendid, nowtime);
											String sendstr=parts[0];//只发送第一条
											RobotAct.robotAddMessage(sendid,sendstr);//发送文字信息-------------------文字信息
											fasong_num++;
										}
									}
								}else{
									int Rand_ind=Rand.getRandom(RobotList.size());
									User senduser=RobotList.get(Rand_ind);
									// Like the branch above, only the first "||" part is sent, and a
									// missing text becomes "".
									String sendstr=senduser.getFz_rb();
									if(sendstr==null){
										sendstr="";
									}
									sendstr=sendstr.split("\\|\\|")[0];
									
									String sendid=senduser.getId()+"";
									Long sendtime= ifHaveSend.get(sendid);
									long nowtime=DateTimeUtil.getLongTimeSecond();;
									
									if(sendtime==null){sendtime=0l;}
									if(senduser!=null && (nowtime-sendtime)> fasong_jiange*60){
										ifHaveSend.put(sendid, nowtime);
										
										RobotAct.robotAddMessage(sendid,sendstr);//发送文字信息-------------------文字信息
										fasong_num++;
									}
									
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }    
	        },
		0,time_loop*1000);
 
	}
	
	
	public static void robotAddMessage(String peerid,String content){
		// peerid comes from getId()+"", so parseInt expects digits; any NumberFormatException ends
		// up in the timer's catch.
		String peerId = UserUtil.myuserIdFormat(Integer.parseInt(peerid));
		RtmMessageAll msg =new  RtmMessageAll();
		msg.setMsgType(RtmMessageType.TEXT);
 		msg.setOfflineMessage(true);
		msg.setText(content);
		msg.setRawData(null);
		msg.setServerReceivedTs(System.currentTimeMillis());
 		MessageUtil.addMessageBean(peerId,RtmMessageChangeRtmMessageAll.changeRtmMessage(msg));
   
	}
	/**
	 * 测试发送图片
	 */
	public void robotAddMessageImage(){
		String testcontent="test content";
		String peerId = UserUtil.myuserIdFormat(62);
		RtmMessageAll msg =new  RtmMessageAll();
		msg.setMsgType(RtmMessageType.IMAGE);//图片
 		msg.setOfflineMessage(true);
		msg.setText(testcontent);
		msg.setRawData(null);
		msg.setServerReceivedTs(System.currentTimeMillis());
 		MessageBean messageBean=MessageUtil.addMessageBean(peerId,RtmMessageChangeRtmMessageAll.changeRtmMessage(msg));
		messageBean.setCacheFile("https://files.example/up/20200923/61/1.jpg");
   		messageBean.setIf_jia_data(1);
	}
	
	public static void robotAddShipin(String channelid,String peerid){
		
		// The current activity serves as both context and starter, so an activity must be in
		// front.
		Intent intent = new Intent(MyActivityManager.getInstance().getCurrentActivity(), CallActivity.class);
		
		intent.putExtra("key-calling-channel", channelid);
		intent.putExtra("key-calling-peer",peerid);
		intent.putExtra("key-calling-role", 1);
		MyActivityManager.getInstance().getCurrentActivity().startActivity(intent);
	}


}
