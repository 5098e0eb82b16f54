package com.cymezo.DuoLaiMeiFa.globle;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.beautifyhair.BeautifyHairSDK;

/**
 * onCreate runs once per process before any activity, so beautifySdk is already set when
 * activities use it.
 */
public class MyApplication extends Application {  
    
    
    /******
     * 
     * 美发SDK
     */
    public static BeautifyHairSDK beautifySdk ;
 
    @Override
    public void onCreate() {
    	super.onCreate();
        
    	/********
    	 * 
    	 * 百度地图SDK
    	 */
                
        SDKInitializer.initialize(getApplicationContext());  
        

        
        
        /*******************
         * 
         * 美发SDK
         */
        
        beautifySdk = new BeautifyHairSDK();
        beautifySdk.JY_Inin() ;
             
    }

}
