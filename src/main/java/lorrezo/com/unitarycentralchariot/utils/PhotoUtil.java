package lorrezo.com.unitarycentralchariot.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 晒单选图：new 出来就弹出 拍照/相册 选择
 * 请求码：0 相册（getCameraPath 取路径），1 拍照（getPhotoName 是拍照保存的文件），4 裁剪结果
 */
public class PhotoUtil {

    public static final int REQUEST_GALLERY = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_CROP = 4;

    private final Activity activity;
    private String photoName;
    private File cropFile;

    public PhotoUtil(Activity activity) {
        this.activity = activity;
        new AlertDialog.Builder(activity)
                .setTitle("选择图片")
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            File file = newImageFile(PhotoUtil.this.activity, "IMG_");
                            photoName = file.getAbsolutePath();
                            startCamera(PhotoUtil.this.activity, file, REQUEST_CAMERA);
                        } else {
                            startGallery(PhotoUtil.this.activity, REQUEST_GALLERY);
                        }
                    }
                })
                .show();
    }

    /** 裁剪 */
    public void caiJian(Uri uri) {
        cropFile = newImageFile(activity, "CROP_");
        startCrop(activity, uri, cropFile, 300, REQUEST_CROP);
    }

    /** 相册返回的图片路径 */
    public String getCameraPath(Intent data) {
        String path = getPath(activity, data);
        if (path == null) {
            path = photoName != null ? photoName : "";
        }
        return path;
    }

    /** 拍照保存的文件路径 */
    public String getPhotoName() {
        return photoName != null ? photoName : "";
    }

    /** 取裁剪后的图片 */
    public Bitmap setPicToView(Intent data) {
        return readBitmap(activity, data, cropFile);
    }

    // ---------- 拍照、相册、裁剪公用的方法 ----------

    /** 在应用自己的外部目录下新建一个图片文件名 */
    static File newImageFile(Context context, String prefix) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    static void startCamera(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        start(activity, intent, requestCode);
    }

    static void startGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, requestCode);
    }

    static void startCrop(Activity activity, Uri uri, File output, int size, int requestCode) {
        if (output.exists()) {
            output.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        start(activity, intent, requestCode);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开的应用", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            //比如 file:// 的输出地址被系统拒绝
            e.printStackTrace();
            Toast.makeText(activity, "无法打开", Toast.LENGTH_SHORT).show();
        }
    }

    /** 读取结果图片：先取 Intent 里的 "data"，再取裁剪输出文件，最后取 data 的 Uri */
    static Bitmap readBitmap(Context context, Intent data, File cropFile) {
        if (data != null) {
            Bitmap bitmap = getDataExtra(data);
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (cropFile != null && cropFile.isFile() && cropFile.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        if (data != null && data.getData() != null && context != null) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(data.getData());
                if (in != null) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
            } finally {
                close(in);
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static Bitmap getDataExtra(Intent data) {
        try {
            return data.getParcelableExtra("data");
        } catch (RuntimeException e) {
            //"data" 不是 Bitmap
            return null;
        }
    }

    /** 相册返回的 Intent 转成文件路径（content:// 的先查 _data，查不到就复制一份） */
    static String getPath(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            //只返回了缩略图
            Bitmap bitmap = readBitmap(context, data, null);
            return bitmap == null ? null : saveBitmap(context, bitmap);
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToFile(context, uri);
    }

    private static String copyToFile(Context context, Uri uri) {
        File file = newImageFile(context, "PICK_");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private static String saveBitmap(Context context, Bitmap bitmap) {
        File file = newImageFile(context, "IMG_");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
