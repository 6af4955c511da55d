/*
 * Static configuration values that onCreate fills from manifest metadata.
 */
package com.brivarix.mjidlehero;

// 公共变量池
public class ConstDefine {

	public static String wxAppID;
	
	// 渠道信息
	public static String channelInfo = "";

	// UnionAD的ID
	public static String unionADid;
}
