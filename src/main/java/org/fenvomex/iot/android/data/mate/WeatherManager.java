/*
 * Stores the chosen city in the default SharedPreferences. Caches weather results as serialized
 * files in the external files directory, one per city or org id, named from that key's hashCode.
 * The two public weather getters read the cache first and call WeatherService only when asked to
 * refresh, when nothing is cached, or when DateUtil.isDay rejects the cached createDate. A fetched
 * result is stamped with the current time and saved. Reading goes through a stream that accepts
 * only WeatherInfo's package and a few java packages, and any read failure counts as a cache miss.
 */
package org.fenvomex.iot.android.data.mate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.iot.isp.web.WeatherInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Date;

import org.fenvomex.iot.android.service.WeatherService;
import org.fenvomex.iot.util.DateUtil;

public class WeatherManager {

    /**
     * 保存地址信息到配置文件
     */
    public static void saveCity(Context context,String city){
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, and its boolean result is ignored.
        sp.edit().putString("CITY",city).commit();
    }

    public static String getCity(Context context){
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the built-in default city until saveCity has stored one.
        return sp.getString("CITY","成都");
    }

    /**
     * 获取天气信息
     */

    @Deprecated
    public static WeatherInfo getWeatherInfo(Context context,String city,boolean refresh){
        WeatherInfo weatherInfo=getWeatherInfoFromCache(context,city);
        // Once a fetch is attempted, the cached copy is dropped. A null result from WeatherService
        // is returned as is, and the file is left unchanged.
        if(refresh||weatherInfo==null|| !DateUtil.isDay(weatherInfo.getCreateDate())){
            weatherInfo=WeatherService.getInstance().getWeather(city);
            if(weatherInfo!=null){
                weatherInfo.setCreateDate(new Date());
                saveWeatherInfoToCache(context,city,weatherInfo);
            }
        }
        return weatherInfo;
    }
    /**
     * 按机构获取天气信息
     */
    public static WeatherInfo getWeatherInfoV2(Context context,String orgId,boolean refresh){
        // Cities and org ids use the same file naming, so a city and an org id with equal strings
        // share one file.
        WeatherInfo weatherInfo=getWeatherInfoFromCache(context,orgId);
        if(refresh||weatherInfo==null|| !DateUtil.isDay(weatherInfo.getCreateDate())){
            weatherInfo=WeatherService.getInstance().getWeatherV2(orgId);
            if(weatherInfo!=null){
                weatherInfo.setCreateDate(new Date());
                saveWeatherInfoToCache(context,orgId,weatherInfo);
            }
        }
        return weatherInfo;
    }
    /**
     * 缓存天气数据
     */
    private static void saveWeatherInfoToCache(Context context,String city,WeatherInfo weatherInfo){
        if(weatherInfo==null||context==null){
            return;
        }
        try {
            // File name example: key "abc" has hashCode 96354, giving "96354_WeatherInfo".
            File file=new File(context.getExternalFilesDir(null),(city.hashCode()+"_WeatherInfo"));
            ObjectOutputStream oos=null;
            FileOutputStream fos=null;
            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(weatherInfo);
                oos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // The file itself is closed even when a write or flush failed.
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存的天气信息
     */
    private static WeatherInfo getWeatherInfoFromCache(Context context,String city){
        if(context==null){
            return null;
        }
        // Uses the same name derivation as saveWeatherInfoToCache, so a read finds what was
        // written for the same key.
        File file=new File(context.getExternalFilesDir(null),(city.hashCode()+"_WeatherInfo"));
        ObjectInputStream ois=null;
        try {
            ois = openWeatherInput(file);
            return (WeatherInfo) ois.readObject();
        } catch (Exception e) {
            return null;
        }finally {
            try {
                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static ObjectInputStream openWeatherInput(File file) throws IOException {
        final String infoName = WeatherInfo.class.getName();
        // infoPackage keeps the trailing dot, here "com.iot.isp.web.", so classes in that package
        // and its subpackages pass.
        final String infoPackage = infoName.substring(0, infoName.lastIndexOf('.') + 1);
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Unwraps array descriptors the same way as the URL cache:
                // "[Lcom.iot.isp.web.WeatherInfo;" becomes "com.iot.isp.web.WeatherInfo".
                String name = desc.getName();
                while (name.startsWith("[")) {
                    name = name.substring(1);
                }
                if (name.startsWith("L") && name.endsWith(";")) {
                    name = name.substring(1, name.length() - 1);
                }
                // java.math is accepted here in addition to java.lang and java.util. Any other
                // class stops the read, and the caller sees a cache miss.
                if (name.length() > 1 && !name.startsWith(infoPackage) && !name.startsWith("java.lang.")
                        && !name.startsWith("java.util.") && !name.startsWith("java.math.")) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in weather cache");
                }
                return super.resolveClass(desc);
            }
        };
    }
}
