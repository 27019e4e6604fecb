/*
 * Runs once each time the process starts. It creates the shared activity list, configures
 * Universal Image Loader with its disk and memory caches and default display options, registers
 * the share-platform app keys with Umeng, and starts JPush in debug mode. ImageLoader must be
 * initialized here before any screen asks it to display an image.
 */
package lorrezo.com.unitarycentralchariot;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局的Application 存放Activity的list做统一的控制
 */
public class Tapplication extends Application {
    /**
     * Static and created anew in onCreate, so it is null until the application has been created.
     */
    public static List<Activity> listAct;

    @Override
    public void onCreate() {
        super.onCreate();
        listAct = new ArrayList<>();
        /**
         * 第三方图片加载框架ImageLoader配置信息
         */
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "yungou/Caches");
        DiskCache diskCache;
        // Tries an LRU disk cache capped at 100 * 1024 * 1024 = 104,857,600 bytes. If opening it
        // throws IOException, it falls back to an unlimited cache in the same directory, so images
        // are still cached but with no size limit.
        try {
            diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 100 * 1024 * 1024);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(cacheDir);
        }
        // Defaults applied to every display call: honour the EXIF orientation, cache in memory and
        // on disk, and show loadimage while loading.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.loadimage)
                .cacheOnDisc(true)
                .build();
        // Decoded images kept in memory are limited to 480x800. Three worker threads run at
        // priority NORM_PRIORITY - 2 = 3. LIFO order loads the most recently requested images
        // first, and only one size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(60 * 1024 * 1024)
                .diskCacheSize(100 * 1024 * 1024)
                .diskCache(diskCache)
                .build();
        // Must come after the configuration is built and before any ImageLoader display call
        // elsewhere in the app.
        ImageLoader.getInstance().init(config);
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //新浪微博 appid appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        //QQ空间appid appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        //JPUSH
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }


}
