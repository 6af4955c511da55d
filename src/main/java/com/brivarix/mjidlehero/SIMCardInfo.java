/*
 * Wraps TelephonyManager to give the game the device IMEI and a carrier label derived from the
 * subscriber id. Both getters catch every exception and return a fixed fallback string instead of
 * throwing.
 */
package com.brivarix.mjidlehero;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SIMCardInfo {  
  
    private TelephonyManager telephonyManager;  
  
    private Context context;  
    
    private String IMSI;
  
    public SIMCardInfo(Context context) {  
        this.context = context;  
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);  
    }  
  
    public String getNativePhoneNumber() {  
        return telephonyManager.getLine1Number();
    }  
  
    //返回手机IMEI
    public String getIMEI() {  
    	try {
    		String imei = this.telephonyManager.getDeviceId();
    		// A null id becomes "000000", the same value returned on any exception.
    		if (imei == null) {
    			imei = "000000";
    		}

    		Log.d("Unity", "imei: " + imei);
    		return imei;
    	} catch (Exception e){
    	    e.printStackTrace();
            return "000000";
        }
    }  
    
    //返回手机服务商信息  
    public String getProvidersName() {
    	try {
    	    String ProvidersName = "unknow";
    	    IMSI = telephonyManager.getSubscriberId();
	        // IMSI号前面3位460是国家，紧接着后面2位用于区分运营商
    	    if (IMSI == null || IMSI.isEmpty()) {
    	    	return "无SIM";
            }
            ProvidersName = IMSI;
            System.out.println(IMSI);
            // The first five digits, country code 460 plus a network code, pick a carrier label;
            // an id matching none is returned as the raw IMSI, e.g. one starting "310260".
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                ProvidersName = "中国移动";
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                ProvidersName = "中国联通";
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                ProvidersName = "中国电信";
            }
            Log.d("Unity", "手机服务商信息：" + ProvidersName);
            return ProvidersName;
        } catch (Exception e) {
    		e.printStackTrace();
    		return "unknow";
    	}
    }  
}
