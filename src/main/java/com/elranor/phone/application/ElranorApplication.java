/*
 * Process-wide Application subclass holding state shared across the app: the sort list, upload
 * name and counters, UPnP devices and control point, and a DeviceInfo record. onCreate must run
 * before the rest, because it publishes the static instance and creates the DeviceInfo that
 * updateDevInfo, setDevStatus and getDevInfo dereference. It also configures the global
 * ImageLoader. Other code reaches these fields through getInstance and plain getters and setters
 * that add no checks.
 */
package com.elranor.phone.application;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.github.mediaserver.DeviceInfo;
import com.github.mediaserver.DeviceUpdateBrocastFactory;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.task.MyUncaughtExceptionHandler;

import java.util.ArrayList;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

public class ElranorApplication extends Application {
    public static final String TAG = "ElranorApplication";
    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static ElranorApplication instance;
    private ArrayList<OneSortVo> oneSortVos;

    private String upLoadName = "";
    private int max;
    private int progress;

    private Device device;
    private ControlPoint mControlPoint;
    /**
     * 选中的播放设备*/
    private Device deviceForService;

    private Integer deviceSign;
    public String getMyDeviceUUID() {
        return myDeviceUUID;
    }

    public void setMyDeviceUUID(String myDeviceUUID) {
        this.myDeviceUUID = myDeviceUUID;
    }

    private String myDeviceUUID = "";
    public Integer getDeviceSign() {
        return deviceSign;
    }

    public void setDeviceSign(Integer deviceSign) {
        this.deviceSign = deviceSign;
    }

    private DeviceInfo mDeviceInfo;

    /**
     * Overwrites the three fields of the existing DeviceInfo in place. It needs onCreate to have
     * run, since mDeviceInfo is null before then.
     */
    public void updateDevInfo(String rootDir,String dev_name,String uuid){
        mDeviceInfo.rootDir = rootDir;
        mDeviceInfo.dev_name= dev_name;
        mDeviceInfo.uuid = uuid;
    }

    /**
     * The status is stored before the broadcast call, so the DeviceInfo reachable through
     * getDevInfo already holds the new value when the call is made.
     */
    public void setDevStatus(boolean status){
        mDeviceInfo.status = status;
        DeviceUpdateBrocastFactory.sendDevUpdateBrocast(this);
    }

    public  DeviceInfo getDevInfo(){
        return mDeviceInfo;
    }

    /**
     * This pair and getControlPoint/setControlPoint read and write the same mControlPoint field,
     * so a write through either pair is seen by both getters.
     */
    public ControlPoint getmControlPoint() {
        return mControlPoint;
    }

    public void setmControlPoint(ControlPoint mControlPoint) {
        this.mControlPoint = mControlPoint;
    }

    public Device getDeviceForService() {
        return deviceForService;
    }

    public void setDeviceForService(Device deviceForService) {
        this.deviceForService = deviceForService;
    }

    public void setControlPoint(ControlPoint mControlPoint) {
        this.mControlPoint = mControlPoint;
    }

    public ControlPoint getControlPoint() {
        return this.mControlPoint;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getUpLoadName() {
        return upLoadName;
    }

    public void setUpLoadName(String upLoadName) {
        this.upLoadName = upLoadName;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public ArrayList<OneSortVo> getOneSortVos() {
        return oneSortVos;
    }

    public void setOneSortVos(ArrayList<OneSortVo> oneSortVos) {
        this.oneSortVos = oneSortVos;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Installed only on the thread running onCreate, the main thread; other threads keep their
        // own handlers.
        Thread.currentThread().setUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
        instance = this;
        mDeviceInfo = new DeviceInfo();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Three loader threads at priority NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal. The
        // memory cache is 2,500,000 bytes and holds one decoded size per image, and disc cache
        // files are named by the MD5 of the image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(2500000)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();

        // After this call the ImageLoader singleton is configured for the rest of the app.
        imageLoader.init(config);
    }

    public static ElranorApplication getInstance() {
        return instance;
    }

    /**
     * 获取当前版本
     */
    public String getVersion() {
        // Returned unchanged when the lookup throws NameNotFoundException; otherwise the
        // manifest's versionName replaces it.
        String versionName = "0.0.0";
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 asks only for the basic package info, which includes versionName.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
