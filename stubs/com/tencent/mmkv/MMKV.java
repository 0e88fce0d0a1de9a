/*
 * Stand-in for Tencent MMKV, whose served package runs only on its Android native library.
 * A small key-value store with the members the app calls: each store is kept in a file under
 * the app's files folder (files/mmkv/<id>), so values outlast a restart.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps each store as a java.util.Properties file named by its id under files/mmkv, and caches it
 * in one static map shared by every handle with that id. initialize must run first, and each
 * encode rewrites the whole file, unlike MMKV's memory-mapped native storage. Each value is saved
 * as a type letter, a colon and its text, and a decode gives its default when the stored letter
 * differs.
 */
public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static File rootDir;
    private static final Map<String, Properties> stores = new HashMap<>();

    private final String mmapID;

    private MMKV(String mmapID) {
        this.mmapID = mmapID;
    }

    /** Points every store at files/mmkv of this app; stores are read again from there. */
    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        stores.clear();
        return rootDir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(mmapID);
    }

    private Properties store() {
        synchronized (MMKV.class) {
            Properties store = stores.get(mmapID);
            if (store == null) {
                store = new Properties();
                File file = new File(rootDir, mmapID);
                if (file.exists()) {
                    try (InputStream in = new FileInputStream(file)) {
                        store.load(in);
                    } catch (IOException e) {
                        // A file that fails to load leaves this store empty instead of raising an
                        // error.
                        store.clear();
                    }
                }
                stores.put(mmapID, store);
            }
            return store;
        }
    }

    private boolean put(String key, String typedValue) {
        synchronized (MMKV.class) {
            Properties store = store();
            if (typedValue == null) {
                store.remove(key);
            } else {
                store.setProperty(key, typedValue);
            }
            try (OutputStream out = new FileOutputStream(new File(rootDir, mmapID))) {
                store.store(out, null);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /** The stored text of a key if it was stored with this type tag, else null. */
    private String get(String key, char type) {
        String value = store().getProperty(key);
        if (value == null || value.length() < 2 || value.charAt(0) != type) {
            return null;
        }
        return value.substring(2);
    }

    public boolean encode(String key, boolean value) {
        return put(key, "b:" + value);
    }

    public boolean encode(String key, int value) {
        return put(key, "i:" + value);
    }

    public boolean encode(String key, long value) {
        return put(key, "l:" + value);
    }

    public boolean encode(String key, float value) {
        return put(key, "f:" + value);
    }

    public boolean encode(String key, double value) {
        return put(key, "d:" + value);
    }

    public boolean encode(String key, String value) {
        return put(key, value == null ? null : "s:" + value);
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = get(key, 'b');
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        String value = get(key, 'i');
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        String value = get(key, 'l');
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public float decodeFloat(String key) {
        return decodeFloat(key, 0f);
    }

    public float decodeFloat(String key, float defaultValue) {
        String value = get(key, 'f');
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    public double decodeDouble(String key) {
        return decodeDouble(key, 0.0);
    }

    public double decodeDouble(String key, double defaultValue) {
        String value = get(key, 'd');
        return value == null ? defaultValue : Double.parseDouble(value);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        String value = get(key, 's');
        return value == null ? defaultValue : value;
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }

    public MMKV remove(String key) {
        removeValueForKey(key);
        return this;
    }

}
