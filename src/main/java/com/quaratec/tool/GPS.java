/*
 * Computes the haversine great-circle distance between two longitude/latitude points and formats
 * it for display.
 */
package com.quaratec.tool;

/**
 * 距离计算，x 为经度，y 为纬度
 */
public class GPS {

	private static final double EARTH_RADIUS = 6371000; // 米

	/**
	 * 两点间的球面距离，1 公里以内显示 "850m"，否则 "1.2km"
	 */
	public static String strGetDistance(double x1, double y1, double x2, double y2) {
		double lat1 = Math.toRadians(y1), lat2 = Math.toRadians(y2);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
		double m = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
		// Below 1000 m the metres are truncated, so 850.9 m shows as 850m, while 1234 m becomes
		// 1.2km.
		if (m < 1000)
			return (int) m + "m";
		return String.format("%.1fkm", m / 1000);
	}
}
