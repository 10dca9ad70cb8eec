/*
 * Copies an asset path to storage, recursing into directories. A path whose listing is null or
 * empty is streamed as a single file, and any other path gets a directory plus one recursive call
 * per entry. The overwrite flag decides whether files that already exist are kept.
 */
package com.solvifen.wifi.ws.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 下的目录（或文件）递归复制到存储上.
 */
public class CopyUtil {

    private final AssetManager assets;

    public CopyUtil(Context context) {
        assets = context.getAssets();
    }

    /**
     * @param assetDir  assets 下的路径，如 "ws"
     * @param destDir   目标路径
     * @param overwrite 已存在的文件是否覆盖
     */
    public void assetsCopy(String assetDir, String destDir, boolean overwrite) throws IOException {
        String[] names = assets.list(assetDir);
        // Assets have no directory flag, so an empty listing is treated as a file.
        if (names == null || names.length == 0) {
            File dest = new File(destDir);
            // Without overwrite, an existing file is left untouched even if the asset has changed.
            if (dest.exists() && !overwrite) {
                return;
            }
            // Parent directories are created first, so the FileOutputStream can open a file nested
            // at any depth.
            dest.getParentFile().mkdirs();
            InputStream in = assets.open(assetDir);
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1, writing only the n bytes each read
                // filled.
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return;
        }
        new File(destDir).mkdirs();
        for (String name : names) {
            // Asset paths always use "/", and the same separator builds the destination path.
            assetsCopy(assetDir + "/" + name, destDir + "/" + name, overwrite);
        }
    }
}
