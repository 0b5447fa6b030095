/*
 * Turns views into bitmaps and writes bitmaps or files as JPEGs into the Pictures folder of
 * external storage. captureView and layoutView handle rendering. The save and copy methods build
 * the target path and replace any same-named file; the gallery variants then broadcast a
 * media-scan request so the gallery lists the new file. Failures come back as null or false rather
 * than as exceptions.
 */
package cn.raldatro.goodearn.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 将一个View 传进来 调用draw方法 生成图片
     * @param view
     * @return
     */
    public static  Bitmap captureView(View view){
        // A view that has not been laid out reports 0 here, and createBitmap rejects a zero width
        // or height.
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);// 填充白色背景，否则背景透明

        // Laying the view out again at the origin with the same size makes it draw from the
        // bitmap's top-left corner.
        view.layout(0, 0, w, h);
        view.draw(canvas);
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 保存bitmap到相册Pictures目录
     * @param bitmap
     * @param imgName 图片名称 最后会加上.jpg
     * @return 保存失败时为null
     */
    public static  File saveBitmapToPictures(Bitmap bitmap, Context context,String imgName) {
        File file = null;
        try {

            // 系统相册目录
            File galleryPath = new File(Environment.getExternalStorageDirectory().getPath(), "/Pictures");
            // 创建相册目录
            if(!galleryPath.exists()){
                // mkdir creates only the last directory and its result is ignored; a failure shows
                // up when the output stream is opened.
                galleryPath.mkdir();
            }

            // For example, imgName "poster" is written as Pictures/poster.jpg.
            imgName=imgName+".jpg";
            // 照片绝对路径
            file = new File(galleryPath, imgName);

            // 删除旧文件
            if (file.exists() && file.isFile()) {
                // Deleting first means a repeated name replaces the earlier image.
                file.delete();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest JPEG setting; JPEG stores no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            // 发送广播，通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath())));
            // Scanning the exact file path lets the gallery index it without a full rescan.
            context.sendBroadcast(intent);

        } catch (Exception e) {
            // Any exception along the way turns the result into null, so callers check for null
            // rather than catch.
            file = null;
        }

        return file;
    }

    /**
     * 保存bitmap到预设图片目录
     * @param bitmap
     * @param imgName 图片名称 最后会加上.jpg
     * @return 保存失败时为null
     */
    public static  File saveBitmap(Bitmap bitmap,String imgName) {
        // Works like saveBitmapToPictures but sends no media-scan broadcast, so the gallery is not
        // told about the file.
        File file = null;
        try {

            // 系统相册目录
            File galleryPath = new File(Environment.getExternalStorageDirectory().getPath(), "/Pictures");
            // 创建相册目录
            if(!galleryPath.exists()){
                galleryPath.mkdir();
            }

            imgName=imgName+".jpg";
            // 照片绝对路径
            file = new File(galleryPath, imgName);

            // 删除旧文件
            if (file.exists() && file.isFile()) {
                file.delete();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();


        } catch (Exception e) {
            file = null;
        }

        return file;
    }


    /**
     * Copies an existing file into Pictures as imgName plus ".jpg", whatever format the source
     * has, then asks the media scanner to index it; returns the new file, or null when file is
     * null or the copy fails.
     */
    public static  File copyFileToPictures(File file,Context context,String imgName){
        File newFile = null;
        if(file != null){
            //获取外部存储Environment.getExternalStorageDirectory()可以得到手机SD卡的根目录
            File diskDir = Environment.getExternalStorageDirectory();
            File destDir = new File(diskDir.getPath(), "/Pictures");
            if (!destDir.exists()) {
                // mkdirs also creates missing parent directories, unlike the mkdir calls in the
                // save methods.
                destDir.mkdirs();
            }
            imgName=imgName+".jpg";
            File destFile = new File(destDir,imgName);// 新的系统相册目录路径
            // The destination is opened with FileOutputStream, so an existing file of that name is
            // overwritten.
            boolean copyFile = copyFile(file, destFile);// 将原始缓存文件拷贝到系统相册目录中

            if(copyFile){
                // 发送广播，通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destFile.getPath())));
                context.sendBroadcast(intent);
                newFile = destFile;
            }

        }

        return newFile;

    }

    /**
     * 拷贝文件
     * @param source
     * @param dest
     */
    public static boolean copyFile(File source, File dest) {
        // Declared outside the try so the finally block can close whichever streams were opened.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            // The finally block still runs after this return, so both streams are closed on
            // success too.
            return true;

        } catch (Exception e) {
            // Any failure, such as a missing source, prints the trace and falls through to return
            // false.
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    /**
     * Fixes the width exactly and caps the height, then lays the view out at its measured size;
     * for example, width 720 and height 5000 end at 720 wide and the measured height, which is no
     * more than 5000. A view never attached to a window needs this before captureView can read a
     * nonzero size.
     */
    public static void layoutView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        // 宽度固定，高度不超过给定值
        v.measure(widthSpec, heightSpec);
        // 尺寸分发
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }


}
