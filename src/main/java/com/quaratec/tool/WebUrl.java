/*
 * URL-encodes and decodes values as UTF-8, re-reads text in another charset, and builds or checks
 * an MD5 signature over a map of request parameters. The three signing methods share one canonical
 * form: keys sorted, entries with null or empty values skipped, pairs joined as key=value with &,
 * and the secret key appended before hashing. getUrlParp also returns a full URL that carries the
 * encoded values, the signature and a timestamp parameter r.
 */
package com.quaratec.tool;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 网址处理
 * 
 * 
 */
public class WebUrl {

	/**
	 * 对 url 进行编码
	 * 
	 * @param url
	 * @return
	 */
	public static String getEncode(String url) {

		// If encoding fails, the exception is only printed and the input comes back unchanged.
		try {
			url = URLEncoder.encode(url, "UTF-8");
		} catch (Exception e) {
			System.out.println("编码出错了！");

		}
		return url;
	}

	/**
	 * 对 url 进行解码
	 * 
	 * @param url
	 * @return
	 */

	public static String getDecode(String url) {

		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
			System.out.println("反编码出错了！");
		}
		return url;
	}

	/**
	 * 按 bianma_1 编码取字节，再按 bianma_2 编码还原成字符串
	 */
	public static String getStringChange(String content,String bianma_1,String bianma_2){
		// If either charset name is not supported, the original content is returned.
		String newStr=content;
		try {
			byte[] temp = content.getBytes(bianma_1);// 按 bianma_1 编码取字节
			newStr =new String(temp,bianma_2); // 按 bianma_2 编码重建字符串
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newStr;
	}
	
	
	/**
	 * 将URL构造成字符串
	 * @param para
	 * @param url
	 * @param sessionid
	 * @param md5_key
	 * @return
	 */
	public static String getUrlParp(Map<String, String> para,String url,String sessionid,String md5_key) {
		// A null key or session id becomes empty, so the text null is never put into the hash or
		// the URL.
		if (md5_key ==null) {
			md5_key="";
		}
		if (sessionid ==null) {
			sessionid="";
		}
		StringBuffer content=new StringBuffer();
		StringBuffer query=new StringBuffer(); // 网址用的参数串：值经 URL 编码，签名仍按未编码的 content 计算
		if (para != null && para.size() > 0) { // 处理参数
			List<String> keys =new ArrayList<String>(para.keySet());
			Collections.sort(keys); // 排序
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i); // 参数名
				String value =para.get(key); // 对应值
				if (value == null || value.length() == 0)
					continue;
				// The signed text uses raw values while the URL uses encoded ones, so a receiver
				// must decode before it recomputes the hash. For example, {b=x y, a=1} is signed
				// as a=1&b=x y.
				content.append((content.length() == 0 ? "" : "&") + key + "=" + value);
				query.append((query.length() == 0 ? "" : "&") + key + "=" + getEncode(value));
			}
		}
		String  mkd_5="";
		// With no usable parameters no hash is made, and the URL carries only the optional
		// jsessionid part and r.
		if (content.length()>0) {
			mkd_5=MD5.MD5Encode(content.toString()+md5_key);
		}
		System.out.println("ifUrlParpSign="+content.toString());
		System.out.println("ifUrlParpSign="+mkd_5);
		
		String retu_str="";
		
		if (content.length() > 0) { 
			// r holds the current time in milliseconds, so the URL changes from one millisecond to
			// the next.
			retu_str= url + (sessionid.length()>0 ? ";jsessionid="+sessionid : "")+"?" + query.toString()+"&sign="+mkd_5+"&r="+System.currentTimeMillis();
		}else {
			if (sessionid.length()>0) {
				retu_str= url + ";jsessionid="+sessionid+"?r="+System.currentTimeMillis();
			}else {
				retu_str= url + "?r="+System.currentTimeMillis();
			}
		
		}
	    System.out.println("url====================="+retu_str);
	   return retu_str;
	}
	
	/**
	 * 获取加密串
	 * @param para
	 * @param md5_key
	 * @return
	 */
	public static String getUrlParpSign(Map<String, String> para,String md5_key) {
		if (md5_key ==null) {
			md5_key="";
		}
		StringBuffer content=new StringBuffer();
		if (para != null && para.size() > 0) { // 处理参数
			List<String> keys =new ArrayList<String>(para.keySet());
			Collections.sort(keys); // 排序
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i); // 参数名
				String value =para.get(key); // 对应值
				if (value == null || value.length() == 0)
					continue;
				content.append((i == 0 ? "" : "&") + key + "=" + value);
			}
		}
		String  mkd_5="";
		if (content.length()>0) {
			mkd_5=MD5.MD5Encode(content.toString()+md5_key);
		}
	   return mkd_5;
	}
	
	/**
	 * 验证加密串
	 * @param para
	 * @param sign
	 * @param md5_key
	 * @return
	 */
	public static boolean ifUrlParpSign(Map<String, String> para,String sign,String md5_key) {
		if (md5_key ==null) {
			md5_key="";
		}
		StringBuffer content=new StringBuffer();
		if (sign ==null) {
			sign="";
		}
		if (para != null && para.size() > 0) { // 处理参数
			List<String> keys =new ArrayList<String>(para.keySet());
			Collections.sort(keys); // 排序
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i); // 参数名
				String value =para.get(key); // 对应值
				if (value == null || value.length() == 0)
					continue;
				content.append((i == 0 ? "" : "&") + key + "=" + value);
			}
		}
		String  mkd_5="";
		if (content.length()>0) {
			mkd_5=MD5.MD5Encode(content.toString()+md5_key);
		}
	   // With no usable parameters mkd_5 stays empty, so the check passes only for a null or empty
	   // sign.
	   return mkd_5.equals(sign);
	}


}
