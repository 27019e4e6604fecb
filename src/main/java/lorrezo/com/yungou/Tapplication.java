/*
 * Sets up process-wide services once at startup: an activity list, Universal Image Loader with
 * memory and disk caches, share platform keys for Umeng's library, and JPush. ImageLoader is
 * initialized here because the singleton rejects image requests until init has run with a
 * configuration.
 */
package lorrezo.com.yungou;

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

public class Tapplication extends Application {
    /**
     * Static so any activity can reach it; a new empty list is created each time the process
     * starts.
     */
    public static List<Activity> listAct;

    @Override
    public void onCreate() {
        super.onCreate();
        listAct = new ArrayList<Activity>();
        // Cache folder yungou/Caches, in the storage location StorageUtils picks for this app.
        File cacheDir = StorageUtils.getOwnCacheDirectory(
                getApplicationContext(), "yungou/Caches");// 获取到缓存的目录地址
        DiskCache diskCache;
        try {
            // LRU disk cache capped at 100 * 1024 * 1024 = 104,857,600 bytes; if it can't be
            // opened, a cache with no size limit in the same folder is used instead.
            diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 100 * 1024 * 1024);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(cacheDir);
        }
        // 默认的图片显示选项
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.loadimage)
                .showImageOnFail(R.mipmap.sdfx_toux)
                .cacheOnDisc(true)
                .build();
        // 创建配置ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3).defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache()).memoryCacheSize(60 * 1024 * 1024)// 调整为60M
                .diskCacheSize(100 * 1024 * 1024)
                .diskCache(diskCache)
                .build();
        // The config uses three loader threads below normal priority, serves the newest requests
        // first (LIFO), keeps one size per image in a weak memory cache of up to 60 MB, and limits
        // decoded images kept in memory to 480x800.
        ImageLoader.getInstance().init(config);
        // Registers the app id and secret for each share platform with PlatformConfig.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // 启动推送
        JPushInterface.setDebugMode(true);
        // Debug mode set just before turns on JPush debug logging; init then starts the push
        // service.
        JPushInterface.init(this);
    }



}
