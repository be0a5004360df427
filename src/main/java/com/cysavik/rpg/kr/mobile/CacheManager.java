package com.cysavik.rpg.kr.mobile;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's local cache: the folder of its resources (the engine's preload folder) and the file the game saves
 * its data in. Answers to the game go out through GameToNative.sendToGame.
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static final String DEFAULT_CACHE_FILE = "cache_data.json";

    /** Folder of the game's cached resources and saved data. */
    public static String rootPath = ConstData.preloadUrl;
    /** File (under rootPath) the game saves its data in, named by the game through cache_setup. */
    private static String cacheFileName = DEFAULT_CACHE_FILE;
    /** Host whose resources are cached: the one the version check chose. */
    private static String cacheUrl = ConstData.HOST_USE;

    /**
     * After login: the cache follows the host in use; the folder is made (or, when it cannot be, moved into the
     * app's own files). Tells the game with cache_change {url, path}.
     */
    public static void initCacheUrl(Context context) {
        cacheUrl = ConstData.HOST_USE;
        File root = new File(rootPath);
        if (!root.isDirectory() && !root.mkdirs() && context != null) {
            root = new File(context.getFilesDir(), "egretGame");
            root.mkdirs();
            rootPath = root.getAbsolutePath() + File.separator;
        }
        Log.d(TAG, "cache url " + cacheUrl + " at " + rootPath);
        try {
            JSONObject data = new JSONObject();
            data.put("url", cacheUrl);
            data.put("path", rootPath);
            GameToNative.sendToGame(SendToGameType.cache_change, data);
        } catch (JSONException e) {
            Log.e(TAG, "initCacheUrl: " + e.getMessage());
        }
    }

    /**
     * The game names the file its data is saved in. Answers cache_setup {filename, data} with what that file
     * holds ("" when nothing was saved yet).
     */
    public static void cacheSetup(String filename) {
        String content = "";
        synchronized (CacheManager.class) {
            File file = safeFile(filename);
            if (file == null) {
                Log.e(TAG, "cacheSetup: bad file name " + filename);
                return;
            }
            cacheFileName = filename;
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    content = readAll(in);
                } catch (IOException e) {
                    Log.e(TAG, "cacheSetup: cannot read " + file + ": " + e.getMessage());
                }
            }
        }
        try {
            JSONObject data = new JSONObject();
            data.put("filename", filename);
            data.put("data", content);
            GameToNative.sendToGame(SendToGameType.cache_setup, data);
        } catch (JSONException e) {
            Log.e(TAG, "cacheSetup: " + e.getMessage());
        }
    }

    /** Saves the game's data (sendToSave) into the file cache_setup named, replacing what it held. */
    public static synchronized void saveCacheData(String message) {
        File file = safeFile(cacheFileName);
        if (file == null) {
            return;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot make " + parent);
            }
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(message.getBytes("UTF-8"));
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            Log.d(TAG, "saved " + message.length() + " chars to " + file);
        } catch (IOException e) {
            tmp.delete();
            Log.e(TAG, "saveCacheData: " + e.getMessage());
        }
    }

    /**
     * Fetches a resource of the game into the cache, at its path below the cached host (else its URL path),
     * in the background. Answers res_update {url, path, code}: code 0 fetched, -1 failed.
     */
    public static void updateRes(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = safeFile(relativePath(url));
                int code = -1;
                if (target != null) {
                    try {
                        download(url, target);
                        code = 0;
                    } catch (IOException e) {
                        Log.e(TAG, "updateRes " + url + ": " + e.getMessage());
                    }
                }
                try {
                    JSONObject data = new JSONObject();
                    data.put("url", url);
                    data.put("path", target == null ? "" : target.getAbsolutePath());
                    data.put("code", code);
                    GameToNative.sendToGame(SendToGameType.res_update, data);
                } catch (JSONException e) {
                    Log.e(TAG, "updateRes: " + e.getMessage());
                }
            }
        }).start();
    }

    private static String relativePath(String url) {
        if (url == null) {
            return null;
        }
        String path = cacheUrl != null && url.startsWith(cacheUrl)
                ? url.substring(cacheUrl.length())
                : Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        int end = path.length();
        for (char c : new char[]{'?', '#'}) {
            int i = path.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return path.substring(0, end);
    }

    /** A file under rootPath for a relative name; null when the name is empty or leads outside rootPath. */
    private static File safeFile(String name) {
        if (name == null) {
            return null;
        }
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        if (name.isEmpty()) {
            return null;
        }
        try {
            File root = new File(rootPath).getCanonicalFile();
            File file = new File(root, name).getCanonicalFile();
            return file.getPath().startsWith(root.getPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        File tmp = new File(target.getPath() + ".tmp");
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot make " + parent);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            tmp.delete();
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
