/*
 * Caches farmland data in the app's cache directory. A single file, "lands", holds the serialized
 * IspFieldVO array, and one file per field id holds a collector JSONArray as its text. Save
 * methods return silently on null input or write errors. getLands falls back to an empty array,
 * while getCollectorByFieldId falls back to null, so callers must handle the two misses
 * differently.
 */
package org.fenvomex.iot.android.data.mate;

import android.content.Context;

import com.iot.isp.web.system.field.vo.IspFieldVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONArray;

/**
 *
 * 耕地缓存
 *
 */
public class LandMate {

    /**
     * Context whose cache directory holds both kinds of file; both getters return null when this
     * is null.
     */
    private Context context;

    public LandMate(Context context) {
        this.context = context;
    }

    /**
     * Overwrites the one shared "lands" file, so the latest call replaces all earlier lands.
     */
    public void saveLands(IspFieldVO[] fieldVOs){
        if(fieldVOs==null){
            return;
        }
        try {
            File file=new File(context.getCacheDir(),"lands");
            ObjectOutputStream oos=null;
            FileOutputStream fos=null;
            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(fieldVOs);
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
     * 获取缓存的耕地信息
     */
    public IspFieldVO[] getLands(){
        if(context==null){
            return null;
        }
        File file=new File(context.getCacheDir(),"lands");
        ObjectInputStream ois=null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            // A file holding anything other than an IspFieldVO array fails this cast and also
            // yields the empty array.
            return (IspFieldVO[])ois.readObject();
        } catch (Exception e) {
            return new IspFieldVO[0];
        }finally {
            try {
                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 地块数据缓存
     */
    public void saveGetCollectorByFieldId(JSONArray res,int fieldId){
        if(res==null){
            return;
        }
        try {
            File file=new File(context.getCacheDir(),"lands_collector_"+fieldId);
            ObjectOutputStream oos=null;
            FileOutputStream fos=null;
            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                // Stored as a plain string so the reader can rebuild the array by parsing it with
                // JSONArray.
                oos.writeObject(res.toString());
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
     * 获取地块信息
     */
    public JSONArray getCollectorByFieldId(int fieldId){
        if(context==null){
            return null;
        }
        File file=new File(context.getCacheDir(),"lands_collector_"+fieldId);
        ObjectInputStream ois=null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            // A missing file, and text that is not a JSON array, both end in the null returned
            // below.
            return new JSONArray((String)ois.readObject());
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

}
