package lorrezo.com.unitarycentralchariot.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * 头像：拍照/相册选择 + 裁剪（单例）
 * 请求码：0 相册（data.getData()），1 拍照（getPhotoPath()），2 裁剪结果
 */
public class PhotoCapUtil {

    public static final int REQUEST_GALLERY = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_CROP = 2;

    private static PhotoCapUtil instance;

    private Context appContext;
    private String photoPath;
    private File cropFile;

    private PhotoCapUtil() {
    }

    public static synchronized PhotoCapUtil getInstans() {
        if (instance == null) {
            instance = new PhotoCapUtil();
        }
        return instance;
    }

    /** 弹出 拍照/相册 选择 */
    public void photoCap(Context context) {
        final Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        appContext = activity.getApplicationContext();
        new AlertDialog.Builder(activity)
                .setTitle("设置头像")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            File file = PhotoUtil.newImageFile(activity, "HEAD_");
                            photoPath = file.getAbsolutePath();
                            PhotoUtil.startCamera(activity, file, REQUEST_CAMERA);
                        } else {
                            PhotoUtil.startGallery(activity, REQUEST_GALLERY);
                        }
                    }
                })
                .show();
    }

    /** 裁剪成正方形头像 */
    public void caiJian(Uri uri, Activity activity) {
        appContext = activity.getApplicationContext();
        cropFile = PhotoUtil.newImageFile(activity, "HEAD_CROP_");
        PhotoUtil.startCrop(activity, uri, cropFile, 200, REQUEST_CROP);
    }

    /** 拍照保存的文件路径 */
    public String getPhotoPath() {
        return photoPath != null ? photoPath : "";
    }

    /** 取裁剪后的图片 */
    public Bitmap setPicToView(Intent data) {
        return PhotoUtil.readBitmap(appContext, data, cropFile);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
