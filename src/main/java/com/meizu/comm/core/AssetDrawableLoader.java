/*
 * Decodes an image file from the app's assets into a BitmapDrawable built with the context's
 * resources. It returns null when the file cannot be opened or decoded; any exception is only
 * printed.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class AssetDrawableLoader {
    /**
     * 从assets目录中获取Drawable。
     *
     * @param context  上下文。
     * @param fileName assets下的Drawable名称。
     * @return Drawable ，若出错，则返回null。
     */
    public static Drawable loadAssetDrawable(Context context, String fileName) {
        AssetManager assets = context.getAssets();
        Drawable icon = null;
        try {
            InputStream stream = assets.open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // An unreadable image gives a null bitmap rather than an exception, so the stream is
            // still closed and the method returns null.
            if (bitmap != null) {
                icon = new BitmapDrawable(context.getResources(), bitmap);
            }
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }
}
