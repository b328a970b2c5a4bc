/*
 * Caches server data lists as Java-serialized files in the app's cache directory, one file per key
 * built from a fixed prefix plus the caller's ids. Every public setter goes through save and every
 * getter through get, which returns the supplied default when the file is missing or unreadable.
 * JSONObject lists are turned into lists of their string forms before saving and parsed back when
 * read, so the stored list holds only strings. Entries that fail to parse are skipped. A getter
 * only sees data after the matching setter has run with the same ids.
 */
package org.fenvomex.iot.android.data.mate;

import android.content.Context;

import com.iot.isp.web.da.item.vo.AlarmInfoVO;
import com.iot.isp.web.system.field.vo.IspFieldVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IspFieldMate {

    /**
     * Context whose cache directory holds the files; get returns null when this is null.
     */
    private  Context context;

    public IspFieldMate(Context context) {
        this.context = context;
    }


    /**
     * Writes value to a file named by key, replacing any earlier content. A null value leaves the
     * existing file untouched. Failures are printed and swallowed, so callers get no sign that
     * nothing was stored.
     */
    private void save(String key,Object value) {
        if (value == null) {
            return;
        }
        try {
            File file = new File(context.getCacheDir(), key);
            ObjectOutputStream oos=null;
            FileOutputStream fos=null;
            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(value);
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
     * Reads back the single object saved under key. A missing file, a read error or a class that
     * can't be resolved all yield defaultValue. The result is not checked against any type, so
     * each caller casts it.
     */
    public Object get(String key,Object defaultValue) {
        if(context==null){
            return null;
        }
        File file = new File(context.getCacheDir(), key);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(file));
            return ois.readObject();
        } catch (Exception e) {
            return defaultValue;
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setallIspFieldVO(List<IspFieldVO> volist,int baseId){
        save("IspFieldMate_GetallIspFieldVO_"+baseId,volist);
    }

    public List<IspFieldVO> getallIspFieldVO(int baseId){
        // A base id never saved returns the shared immutable empty list, so callers must not add
        // to it.
        List<IspFieldVO> volist= (List<IspFieldVO>) get("IspFieldMate_GetallIspFieldVO_"+baseId,Collections.EMPTY_LIST);
        return volist;
    }

    public void setCollectorByFieldId(List<JSONObject> value,String fieldId){
        // Each object is stored as its JSON text. An empty list is still saved and later read back
        // as empty.
        List<String> res=new ArrayList<>(value.size());
        for (JSONObject jsonObject :value){
            res.add(jsonObject.toString());
        }
        save("IspFieldMate_GetCollectorByFieldId_"+fieldId,res);
    }

    public List<JSONObject> getCollectorByFieldId(String fieldId){
        // For a fieldId with no file, this loops over the empty default and returns a new,
        // modifiable empty list. Example: two saved strings, one of them malformed, give a
        // one-element list.
        List<String> value= (List<String>) get("IspFieldMate_GetCollectorByFieldId_"+fieldId,Collections.EMPTY_LIST);
        List<JSONObject> res=new ArrayList<>(value.size());
        for (String jsonObject :value){
            try {
                res.add(new JSONObject(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public void setRealTimeData(List<JSONObject> value,String collectionId,String slaveId){
        List<String> res=new ArrayList<>(value.size());
        for (JSONObject jsonObject :value){
            res.add(jsonObject.toString());
        }
        // Key example: collectionId "7" and slaveId "3" give the file
        // IspFieldMate_GetRealTimeData_7_3.
        save("IspFieldMate_GetRealTimeData_"+collectionId+"_"+slaveId,res);
    }

    public List<JSONObject> getRealTimeData(String collectionId,String slaveId){
        List<String> value= (List<String>) get("IspFieldMate_GetRealTimeData_"+collectionId+"_"+slaveId,Collections.EMPTY_LIST);
        List<JSONObject> res=new ArrayList<>(value.size());
        for (String jsonObject :value){
            try {
                res.add(new JSONObject(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public void setEquipAndModelByFieldId(List<JSONObject> value,String fieldId){
        List<String> res=new ArrayList<>(value.size());
        for (JSONObject jsonObject :value){
            res.add(jsonObject.toString());
        }
        save("IspFieldMate_GetEquipAndModelByFieldId_"+fieldId,res);
    }

    public List<JSONObject> getEquipAndModelByFieldId(String fieldId){
        // Reads the same key the setter writes, so only data saved for this exact fieldId is
        // returned.
        List<String> value= (List<String>) get("IspFieldMate_GetEquipAndModelByFieldId_"+fieldId,Collections.EMPTY_LIST);
        List<JSONObject> res=new ArrayList<>(value.size());
        for (String jsonObject :value){
            try {
                res.add(new JSONObject(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public void setallAlarmInfoVO(List<AlarmInfoVO> value,String type,String baseId){
        // One file per type and base, so each save replaces only that type's list of that base.
        save("IspFieldMate_saveGetallAlarmInfoVO_"+type+"_"+baseId,value);
    }

    public List<AlarmInfoVO> getallAlarmInfoVO(String type,String baseId){
        // A type and base pair with no saved list returns the immutable empty list rather than
        // null.
        List<AlarmInfoVO> volist=(List<AlarmInfoVO>) get("IspFieldMate_saveGetallAlarmInfoVO_"+type+"_"+baseId,Collections.EMPTY_LIST);
        return volist;
    }
}
