/*
 * Sorts the active network into Wi-Fi, 2G or 3G codes, and the SIM operator into one of three
 * operator codes. getConnectNet combines the two into a single yes or no. getWebConnectNet only
 * checks that some network is connected. An unrecognised or missing value is reported as -1.
 */
package com.yl.lyxhl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetHelp {

	/**
	 * Arbitrary int codes returned by getNetworkType. -1 means no connected network or an unknown
	 * type.
	 */
	public static final int netType2G = 102;
	public static final int netType3G = 101;
	public static final int netTypeWIFI = 103;

	public static final int operatorNameMove = 1001;
	public static final int operatorNameLink = 1002;
	public static final int operatorNameTelecom = 1003;
	

	public static int getOperatorName(Context context) {
		int operatorName = -1;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator's code string is matched against four fixed values. Two of them map to
		// operatorNameMove, and anything else stays -1.
		String operator = tm.getSimOperator();
		if (operator != null) {
			if ("46000".equals(operator) || "46002".equals(operator)) {
				{
					operatorName = operatorNameMove;
				}
			} else if ("46001".equals(operator)) {
				{
					operatorName = operatorNameLink;
				}
			} else if ("46003".equals(operator)) {
				{
					operatorName = operatorNameTelecom;
				}
			}
		}
		return operatorName;
	}


	@SuppressWarnings("unused")
	public static int getNetworkType(Context context)
	{ 
		int netType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null)
		{
			return netType;
		}
		// A network that exists but is not connected stays -1.
		if (networkInfo.isConnected())
		{
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_WIFI)
			{
				// Wi-Fi is checked first. The 2G subtype check below runs for any other connection
				// type.
				netType = netTypeWIFI;
			}
			else if (networkInfo != null && (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE     
                    || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS    
                    || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)) {    
				netType = netType2G;
			}
			else if (nType == ConnectivityManager.TYPE_MOBILE)
			{
				netType = netType3G;
			}
		} 
		return netType;
	}

	/**
	 * True for Wi-Fi, and for 3G only when the operator is operatorNameMove or operatorNameLink.
	 * False for 2G, any other operator, or no network.
	 */
	public static boolean getConnectNet(Context context)
	{
		boolean bConnectNet = false;
		int netType = getNetworkType(context);
		if (netTypeWIFI == netType)
		{
			bConnectNet = true;
		}
		else if (netType2G == netType)
		{
			bConnectNet = false;
		}
		else if (netType3G == netType)
		{
			int operatorName = getOperatorName(context);
			if (operatorNameMove == operatorName || operatorNameLink == operatorName)
			{
				bConnectNet = true;
			}
			else
			{
				bConnectNet = false;
			}
		}
		return bConnectNet;
	}
	
	/**
	 * Same check as HttpConnect.isNetWorkAvailable.
	 */
	public static boolean getWebConnectNet(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.      
                getSystemService(Context.CONNECTIVITY_SERVICE);      
  
        NetworkInfo ni = cm.getActiveNetworkInfo();      
  
        if (ni != null && ni.isConnected()) {      
            return true;      
        }      
        return false;      
	}
}
