/*
 * Stores the application context in a static field for the static lookups below. On create it asks
 * a class found by reflection whether this is an ads process. Reflection lets the app start
 * without that class: each exception is printed and onCreate just ends.
 */
package com.fenrorel.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LeyiApplication extends MultiDexApplication {
    private static Context mApplicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationContext = getApplicationContext();
        try {
            Class<?> facebookClass = Class.forName("com.facebook.ads.AudienceNetworkAds");
            Method method = facebookClass.getMethod("isInAdsProcess", Context.class);
            // This is a static method, hence the null receiver. A null result would fail on
            // unboxing and be caught below.
            boolean isInAdsProcess = (Boolean) method.invoke(null, this);
            if (isInAdsProcess) {
                return;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs onCreate to have run first. Returns null when the manifest has no meta-data, the key is
     * missing or its value is not a string.
     */
    public static String getMetaDataValue(String metaDataName){
        String value = null;
        try{
            // GET_META_DATA is needed for metaData to be filled in. Without it the map is null and
            // the method returns null.
            ApplicationInfo applicationInfo =
                    mApplicationContext.getPackageManager().getApplicationInfo(mApplicationContext.getPackageName(), PackageManager.GET_META_DATA);
            value = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString(metaDataName);

        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  value;
    }

    public static String getSystemProperties(String key){
        String result = "";
        try {
            // Reads a Java system property and returns null for an unset key. A null key throws
            // NullPointerException and an empty one throws IllegalArgumentException; the
            // exception's text is then returned as the value.
            result = System.getProperty(key);
        } catch (Exception ex) {
            result = ex.toString();
        }
        return result;
    }
}
