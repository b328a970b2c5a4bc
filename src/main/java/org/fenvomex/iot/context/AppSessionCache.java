package org.fenvomex.iot.context;

import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Int-keyed session values kept in memory and, where they serialize, in one file per key under a
 * directory of the app version, so they outlive the process and a new version starts clean.
 * Keys: 1 user, 2 cameras, 3 orgs, 10 cloud-camera access token, 11 its expiry.
 */
public class AppSessionCache {
	private static final String TAG = "AppSessionCache";
	private static AppSessionCache instance;

	private final File dir;
	private final SparseArray<Object> values = new SparseArray<>();

	private AppSessionCache(File dir) {
		this.dir = dir;
	}

	/**
	 * Uses dir/v{versionCode}; the folders of other versions are deleted.
	 */
	public static synchronized void init(File dir, int versionCode) throws IOException {
		File versionDir = new File(dir, "v" + versionCode);
		if (!versionDir.isDirectory() && !versionDir.mkdirs()) {
			throw new IOException("cannot create " + versionDir);
		}
		File[] old = dir.listFiles();
		if (old != null) {
			for (File f : old) {
				if (!f.equals(versionDir)) {
					delete(f);
				}
			}
		}
		instance = new AppSessionCache(versionDir);
	}

	public static synchronized AppSessionCache getInstance() {
		return instance;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	private File file(int key) {
		return new File(dir, String.valueOf(key));
	}

	/**
	 * A value that cannot be serialized is kept in memory only.
	 */
	public synchronized void put(int key, Object value) {
		values.put(key, value);
		File f = file(key);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeObject(value);
		} catch (IOException e) {
			Log.w(TAG, "key " + key + " kept in memory only", e);
			f.delete();
		} finally {
			close(out);
		}
	}

	public synchronized Object get(int key) {
		if (values.indexOfKey(key) >= 0) {
			return values.get(key);
		}
		File f = file(key);
		if (!f.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			Object value = in.readObject();
			values.put(key, value);
			return value;
		} catch (Exception e) {
			Log.w(TAG, "cannot read key " + key, e);
			f.delete();
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized void remove(int key) {
		values.remove(key);
		file(key).delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
