package com.quaratec.tool;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**随机功能的相关处理类
 */
public class Rand {
    private static Random randGen = new SecureRandom();
    public Rand() {}

    /******************************************************************************
     函数名称：public static int getRandom(int MaxNum)
     功能描述：生成随机数（0到指定数字之间的随机数,如果MaxNum为负数，则返回负的生成的随机数，为0时返回0）
     适用范围：广泛
     处理流程：
     1->对传入参数MaxNum为负数时#则返回负的生成的随机数
     2->对传入参数MaxNum为正数时#则生成随机数
     输入参数：MaxNum 生成随机数的最大边界值
     返 回 值：生成的随机数
     其它说明：
     ******************************************************************************/
    public static int getRandom(int MaxNum) {

    	if (MaxNum==0) {
			return 0;
		}
    	else if (MaxNum < 0) {
            return - randGen.nextInt(Math.abs(MaxNum));
        } else {
            return randGen.nextInt(MaxNum);
        }
    }

    /******************************************************************************
     函数名称：public static int getRandom(String MaxNum)
     功能描述：生成随机数（0到指定数字之间的随机数）
     适用范围：广泛
     处理流程：
     1->调用randGen.nextInt
     输入参数：MaxNum 生成随机数的最大边界值
     返 回 值：生成的随机数
     其它说明：
     ******************************************************************************/
    public static int getRandom(String MaxNum) {
        return  randGen.nextInt(Integer.parseInt(MaxNum));
    }
    /**
     * 获得介于一个数字范围的随机数
     * @param min 数字的下限
     * @param max 数字的上限
     * @return
     */
    public static int getRandom(int min, int max) {
        return randGen.nextInt(max-min+1) + min;
    }

    /**
     * 获得 1 到 num 的乱序列表
     * @param num 列表长度，小于 1 时返回 null
     * @return
     */
    public static List<Integer> getFreeOrderList(int num) {
    	List<Integer> list = null;
    	if(num <1) {
    		return null;
    	}else {
    		list = new ArrayList<Integer>();
    		for (int i = 1; i <= num; i++) {
    			list.add(i);
    		}
    		Collections.shuffle(list);
		}
    	return list;
    }
    
    
    public static String getRandNum() {
    	 
		return String.valueOf(System.currentTimeMillis()) + getRandom(10000000);
       }
    
    public static String getRandCode() {
        Long dd = System.currentTimeMillis();
        return getRandom(10) + "" + getRandom(10)+dd + getRandom(10);
     }
    public static String getMimCode() {
		return getRandom(10) + "" + getRandom(10) + getRandom(10)
				+ getRandom(10) + getRandom(10) + getRandom(10);
	}
    
}
