/*
 * Keeps a map of server addresses in a serialized file in the app's external files directory.
 * saveUrls overwrites that file. getUrls reads it through a stream that refuses classes outside
 * java.lang and java.util. When reading fails for any reason, it returns a fresh one-entry map
 * whose value is the configured ws host.
 */
package org.fenvomex.iot.android.data.mate;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

import org.fenvomex.iot.config.ConfigManager;

public class ServerUrlMate {

    private Context context;

    public ServerUrlMate(Context context) {
        this.context = context;
    }

    /**
     * 缓存地址
     */
    public void saveUrls(Map<String,String> urls){
        if(urls==null){
            return;
        }
        try {
            // The same directory and file name are used by getUrls, so a save here is what the
            // next read returns.
            File file=new File(context.getExternalFilesDir(null),"serverUrls");
            ObjectOutputStream oos=null;
            FileOutputStream fos=null;
            try {
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(urls);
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
     * 获取缓存的地址信息
     */
    @SuppressWarnings("unchecked")
    public Map<String,String> getUrls(){
        if(context==null){
            return null;
        }
        File file=new File(context.getExternalFilesDir(null),"serverUrls");
        ObjectInputStream ois=null;
        try {
            // Reads through the filtered stream, so a file naming any other class fails here and
            // takes the fallback path.
            ois = openUrlInput(file);
            return (Map<String, String>)ois.readObject();
        } catch (Exception e) {
            // The fallback map is new on each call and is not written back, so the file stays
            // missing until saveUrls runs.
            Map<String,String> value=new HashMap<>();
            value.put("默认地址", ConfigManager.getInstance().getConfig().getWsHost());
            return value;
        }finally {
            try {
                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static ObjectInputStream openUrlInput(File file) throws IOException {
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Strips array and object markers before checking. "[Ljava.lang.String;" becomes
                // "java.lang.String", and "[I" becomes "I", whose one-letter name passes as a
                // primitive element type.
                String name = desc.getName();
                while (name.startsWith("[")) {
                    name = name.substring(1);
                }
                if (name.startsWith("L") && name.endsWith(";")) {
                    name = name.substring(1, name.length() - 1);
                }
                // Any other package, such as "org.json.JSONObject", throws InvalidClassException,
                // which getUrls turns into the default map.
                if (name.length() > 1 && !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in url cache");
                }
                return super.resolveClass(desc);
            }
        };
    }
}
