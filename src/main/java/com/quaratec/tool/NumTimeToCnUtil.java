/*
 * Turns spans given in seconds into short Chinese text, and small integers into Chinese numerals,
 * circled digits, weekday names or counts shortened with 万 or 千. The duration methods all take
 * whole units by dividing by DAY, HOUR and MINUTE, and use remainders to strip the larger units
 * first. They differ in whether a day count ends the text early, which suffix they add, and what
 * they write for under a minute. Only getCnTime_bbs measures the span itself, from the current
 * clock.
 */
package com.quaratec.tool;

public class NumTimeToCnUtil {
	/**
	 * These constants count seconds, so every time argument must be in seconds, not milliseconds.
	 */
	public final static long HOUR = 60*60;
	public final static long DAY = 60*60*24;
	public final static long MINUTE = 60;
  public static String getCnTime_M(long time){
	  StringBuffer sb=new StringBuffer();
 
	   // A span of a day or more always gives the same fixed text. Below that only whole hours
	   // appear, then the idle suffix: 7300 gives 2小时前空闲中.
	   if (time/DAY>0) {
		   return "1天前";
	   }else {
		   time=time%DAY;
		   
		   if (time/HOUR>0) {
			   sb.append(time/HOUR+"小时前");
		   }
		   
		   sb.append("空闲中");

		return sb.toString(); 
	   }
 
  }
  
  
  /**
   * Reads time as seconds since midnight: 30600 gives 8点30分, while 28800 drops the minute part and
   * gives 8点.
   */
  public static String getZeroTimeStr(long time) {
		StringBuffer sb = new StringBuffer();
		long hour = time / HOUR;
		sb.append(hour +"点");
		long minute = time % HOUR / MINUTE;
		if (minute > 0) {
			sb.append(minute+"分");
		}
		return sb.toString();
  }
  
  
  public static String getCnTime(long time) {
	StringBuffer sb = new StringBuffer();

	// A day count ends the text early, so 90000 gives only 1天. Below a day, 3720 gives 1小时2分钟, and
	// seconds appear only when the whole span is under a minute.
	if (time / DAY > 0) {
	 return (time / DAY) + "天";
	} else {
	 long tem = time % DAY;

	 if (tem / HOUR > 0) {
	  sb.append((tem / HOUR) + "小时");
	 }

	 tem = time % HOUR;
	 if (tem / MINUTE > 0) {
	  sb.append((tem / MINUTE) + "分钟");
	 }
	 if (time < MINUTE) {
	  sb.append(time + "秒");
	 }
	 return sb.toString();
	}
 }
  
  
	public static String getCnTime_jt(long time) {
		StringBuffer sb = new StringBuffer();

		if (time / DAY > 0) {
			return (time / DAY) + "天前";
		} else {
			long tem = time % DAY;

			if (tem / HOUR > 0) {
				sb.append((tem / HOUR) + "小时");
			}

			tem = time % HOUR;
			if (tem / MINUTE > 0) {
				sb.append((tem / MINUTE) + "分钟前");
			} else if (time >= HOUR) {
				sb.append("前");
			}
			if (time < MINUTE) {
				 sb.append("刚刚");
			}
			return sb.toString();
		}
	}

	public static String getCnTime_bbs(long mubitime) {
		StringBuffer sb = new StringBuffer();
		// mubitime is a Unix time in seconds. For a day or more the absolute time is formatted
		// instead, so it is multiplied by 1000 to give milliseconds.
		long time=System.currentTimeMillis()/1000-mubitime;
		if (time / DAY > 0) {
			return DateTimeUtil.format("yyyy-MM-dd HH:mm:ss", mubitime*1000);
		} else {
			long tem = time % DAY;

			if (tem / HOUR > 0) {
				sb.append((tem / HOUR) + "小时");
			}

			tem = time % HOUR;
			if (tem / MINUTE > 0) {

				sb.append((tem / MINUTE) + "分钟前");

			} else if (time >= HOUR) {
				sb.append("前");
			}
			if (time < MINUTE) {
				sb.append("刚刚");
			}
			return sb.toString();
		}
	}
	
	

	  public static String getCnTime_1(long time){
		  StringBuffer sb=new StringBuffer();
	 
		   if (time/DAY>0) {
			   return (time/DAY)+"天";
		   }else {
			   long tem=time%DAY;
			   
			   if (tem/HOUR>0) {
				   sb.append((tem/HOUR)+"小时");
			   }
			   
			   tem=time%HOUR;
			   if (tem/MINUTE>0) {
				   sb.append((tem/MINUTE)+"分钟");
			   }
			   
			   // Unlike getCnTime, a span under a minute reads as 1分钟内 rather than as a count of
			   // seconds.
			   if (time<MINUTE) {
				   sb.append("1分钟内");
			   }
			   return sb.toString();  
		   }
	 
	  }
  
	  public static String getCnTime_2(long time){
		  StringBuffer sb=new StringBuffer();
		  
		   // Days do not end the text here, so the smaller units still follow: 90060 gives
		   // 1天1小时1分钟.
		   if (time/DAY>0) {
			   sb.append(time/DAY+"天");
		   }
		   long tem=time%DAY;
		   if (tem/HOUR>0) {
			   sb.append((tem/HOUR)+"小时");
		   }
		   tem=time%HOUR;
		   if (tem/MINUTE>0) {
			   sb.append((tem/MINUTE)+"分钟");
		   }
		   if (time<MINUTE) {
			   sb.append("1分钟内");
		   }
		   
		   return sb.toString();  
	 
	  }
  
  
	  
	  /**
	   * For 0 to 59 seconds no unit passes its check and nothing else is added, so the result is
	   * an empty string.
	   */
	  public static String getCnTimeLong(long time){
		  StringBuffer sb=new StringBuffer();
	 
		   if (time/DAY>0) {
			   sb.append(time/DAY+"天");
		   }
		   long tem=time%DAY;
		   if (tem/HOUR>0) {
			   sb.append((tem/HOUR)+"小时");
		   }

		   tem=time%HOUR;
		   if (tem/MINUTE>0) {
			   sb.append((tem/MINUTE)+"分钟");
		   }
		   
		   return sb.toString();  
	  }
	  
	  
	  public static String getCnTimeLong_1(long time){
		  StringBuffer sb=new StringBuffer();
	 
		   if (time/DAY>0) {
			   sb.append(time/DAY+"天");
		   }
		   long tem=time%DAY;
		   if (tem/HOUR>0) {
			   sb.append((tem/HOUR)+"小时");
		   }

		   tem=time%HOUR;
		   if (tem/MINUTE>0) {
			   sb.append((tem/MINUTE)+"分");
		   }
		   
		   // Seconds are added even when 0, so 3600 gives 1小时0秒.
		   sb.append(time%MINUTE+"秒");
		   return sb.toString();  
	  }
	  
  
	 
	/**
	 * Counts of 10000 or more are floored to whole 万, so 25999 gives 2万.
	 */
	public static String getNumKx(long times) {

		if (times >= 10000) {
			return (int) (times / 10000) + "万";
		} else {
			return String.valueOf((int) (times));
		}
	}
	
	  
	  /**
	   * Both branches cut the fraction toward zero, so 12.7 gives 12.
	   */
	  public static String getNumKx(double times){
		   if (times>=10000) {
			   return (int)(times/10000)+"万";
		   }else {	
			   return String.valueOf((int)(times));
		   }
		  	  
	  }
	  
	  
	  
	  public static String getNumKxSp(long times){
		  
		   if (times>=10000) {
			   return (int)(times/10000)+"万";
		   }else if (times>= 1000){
			   return (int)(times/1000)+"千";
		   }
		   else {
			   return String.valueOf((int)(times));
		   }
			  
	  }
	  
	  
	  /**
	   * Only 1 to 9 map to numerals; any other value, including 0, negatives and 10 or more, comes
	   * back as decimal digits.
	   */
	  public static String getNumCn(int idex){
			 String s=null;
			  if (idex==1) {
				s="一";
				
			}else if (idex==2) {
				s="二";
				
			}else if (idex==3) {
				s="三";
				
			}else if (idex==4) {
				s="四";
				
			}else if (idex==5) {
				s="五";
				
			}else if (idex==6) {
				s="六";
				
			}else if (idex==7) {
				s="七";
				
			}else if (idex==8) {
				 s="八";
				
			}else if (idex==9) {
				s="九";
			}else {
				 s=String.valueOf(idex);
			}
			return s;
	  }
	  
	  
	  
	  public static String getNumCnNum(int idex){
			 String s=null;
			  if (idex==1) {
				s="①";
				
			}else if (idex==2) {
				s="②";
				
			}else if (idex==3) {
				s="③";
				
			}else if (idex==4) {
				s="④";
				
			}else if (idex==5) {
				s="⑤";
				
			}else if (idex==6) {
				s="⑥";
				
			}else if (idex==7) {
				s="⑦";
				
			}else if (idex==8) {
				 s="⑧";
				
			}else if (idex==9) {
				s="⑨";
			}else {
				 s=String.valueOf(idex);
			}
			return s;
	  }
	  
	  
	  
	  
	  /**
	   * 1 is Monday through 6 for Saturday; any other value, including 0 and 7, gives 周日.
	   */
	  public static String getWeek(int week){
		  return (week==1)?"周一":(
				  (week==2)?"周二":(
						  (week==3)?"周三":(
								  (week==4)?"周四":(
										  (week==5)?"周五":(
												  (week==6)?"周六":"周日"
												  )
										  ))));
	  }

}
