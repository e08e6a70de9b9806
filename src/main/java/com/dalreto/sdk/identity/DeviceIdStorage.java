/*
 * Reads a device id stored as UTF-8 text in a fixed file under the app's private files directory.
 * It returns null when the file is absent or unreadable. Each getInstance call builds a new object
 * pointing at the same file.
 */
package com.dalreto.sdk.identity;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 设备id的存储: 应用私有目录下的文件 files/dalreto_device_id
 */
public class DeviceIdStorage {
    private final File file;

    private DeviceIdStorage(Context context) {
        file = new File(context.getFilesDir(), "dalreto_device_id");
    }

    public static DeviceIdStorage getInstance(Context context) {
        return new DeviceIdStorage(context);
    }

    /**
     * 读取已存的设备id, 没有时返回null
     */
    public String read() {
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The buffer is sized from the file length up front. readFully throws an EOFException
            // if fewer bytes arrive, which lands in the catch and gives null.
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
