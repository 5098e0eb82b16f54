package com.cymezo.DuoLaiMeiFa.global;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.baidu.mapapi.SDKInitializer;
import com.beautifyhair.BeautifyHairSDK;

/**
 * onCreate runs once per process before any activity, so hairSdk is already set when
 * activities use it.
 */
public class MyApplication extends Application {  
    
    
    /******
     * 
     * 美发SDK
     */
    public static BeautifyHairSDK hairSdk ;

    /** one shared pool for the request tasks */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static ExecutorService getExecutorService() {
        return executor;
    }
 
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
        
        hairSdk = new BeautifyHairSDK();
        hairSdk.JY_Inin() ;
             
    }

}
