/*
 * Application-wide holder for the user session fields, the last location fix and two image caches,
 * which activities read through getters. onCreate builds a small and a big HTTP image cache, each
 * backed by its own opened disk cache. It then loads the saved city id and starts location through
 * PwtLocationManager. The listener copies each fix into the location fields, and when the fix
 * carries a city it marks the app located and broadcasts the action that SimpleTemplateActivity
 * listens for. resetState puts the session and location fields back to their starting values.
 */
package cn.ellator.film;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import cn.ellator.film.img.cache.DiskImageCache;
import cn.ellator.film.img.cache.HttpImageCache;
import cn.ellator.film.storage.FilmDataStore;
import cn.ellator.film.util.SettingUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ellator.pwt.location.PwtLocationManager;

public class DataApplication extends Application {
    /**
     * Static, so it is shared across the process rather than tied to this instance; it starts true
     * and resetState sets it true again.
     */
    public static boolean ready = true;

    /**
     * Each flag is set only by its mark method (markLocated, markCity, markCinema, markFilm,
     * markUser) and cleared by resetState.
     */
    private boolean located = false;
    private boolean cityLoaded = false;
    private boolean cinemaLoaded = false;
    private boolean filmLoaded = false;
    private boolean userLoaded = false;
    private boolean sessionLoaded = false;

    private String address = "";
    private String areaName = "";
    private String city;  // 城市信息
    private String cityCode; // 城市编码
    private String district; // 区信息
    private String province; // 省信息
    private String street; // 街道信息

    private float density;
    private String token;
    private String phone; // 用户手机号

    private String sessionKey;
    private BitmapDrawable background; // 背景

    private String flag;
    private int type;

    private String title;
    /**
     * These coordinates are used until a fix arrives, and resetState writes the same numbers back,
     * so both places must change together.
     */
    private double latitude = 22.5240041; // 纬度
    private double longitude = 114.0359677;// 经度

    private SessionManager sessionManager;

    private HttpImageCache smallImageCache;
    private HttpImageCache bigImageCache;

    /**
     * Read from settings by loadCityId. resetState leaves it alone, as it does cityCode, areaName
     * and background.
     */
    private String cityId; // 当前城市编号 (areaNo)


    public final void markLocated() {
        this.located = true;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setDensity(float density) {
        this.density = density;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setBackground(BitmapDrawable background) {
        this.background = background;
    }

    public final void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public final void markCity() {
        this.cityLoaded = true;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void markCinema() {
        this.cinemaLoaded = true;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void markFilm() {
        this.filmLoaded = true;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void markUser() {
        this.userLoaded = true;
    }

    public final void setDistrict(String district) {
        this.district = district;
    }

    public final String getToken() {
        return token;
    }

    public final void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    protected void finalize() throws Throwable {
        Log.e("DataApplication", "close cache");
        // Closes both HTTP caches. The two disk caches opened in onCreate have no field here and
        // are held only by these caches.
        smallImageCache.close();
        bigImageCache.close();
        super.finalize();
    }

    public final String getCity() {
        return city;
    }

    public final void setProvince(String province) {
        this.province = province;
    }

    public final String getAddress() {
        return address;
    }

    public final void setStreet(String street) {
        this.street = street;
    }

    public final String getDistrict() {
        return district;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public final String getAreaName() {
        return areaName;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getProvince() {
        return province;
    }

    public final void setFlag(String flag) {
        this.flag = flag;
    }

    public final String getStreet() {
        return street;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSessionKey() {
        return sessionKey;
    }

    public final float getDensity() {
        return density;
    }

    public final String getPhone() {
        return phone;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once and handed out unchanged by getSessionManager.
        sessionManager = SessionManager.getInstance();

        // 创建缓存
        smallImageCache = new HttpImageCache(this, "http_small");
        bigImageCache = new HttpImageCache(this, "http_big");
        // Each disk cache is opened before it is attached: "thumbs" backs the small cache and
        // "images" backs the big one.
        DiskImageCache thumbCache = new DiskImageCache(this, "thumbs");
        DiskImageCache imageCache = new DiskImageCache(this, "images");
        thumbCache.open();
        imageCache.open();

        // 设置默认加载图片
        smallImageCache.setDefaultImage(R.drawable.ellator_movie_default_activity_bg);
        bigImageCache.setDefaultImage(R.drawable.ellator_movie_boot_screen);

        // 设置本地缓存器
        smallImageCache.setDiskCache(thumbCache);
        bigImageCache.setDiskCache(imageCache);
        // In this method start() is called on the big cache only.
        bigImageCache.start();

        // Resources and the data store directory are set before loadCityId reads the saved city
        // through SettingUtil with this context.
        Constants.setResources(this);
        FilmDataStore.setDirectory(getFilesDir());
        loadCityId();

        // 定位一次，结果见 locationListener
        PwtLocationManager.getLocationInstance().initLocationClient(this, locationListener);
        PwtLocationManager.getLocationInstance().startLoaction();
    }

    /**
     * Fills the location fields and, once a city is known, tells the template screens
     * ("cn.ellator.film.location.finish").
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Coordinates, city, city code and district are written for every fix, even one
            // without a city. Only the located mark and the broadcast wait for a non-null city, so
            // a fix without a city updates latitude and longitude but notifies no screen.
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setCity(location.getCity());
            setCityCode(location.getCityCode());
            setDistrict(location.getDistrict());
            if (location.getCity() != null) {
                markLocated();
                // Received by the LocationReceiver that each SimpleTemplateActivity registers in
                // onCreate.
                sendBroadcast(new Intent("cn.ellator.film.location.finish"));
            }
        }
    };

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    public final String getFlag() {
        return flag;
    }

    public final int getType() {
        return type;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Resets the session and location fields, but not cityId, cityCode, areaName or background.
     * Strings go back to null, except address and sessionKey, which become empty strings.
     * Coordinates return to the same defaults as the field initializers.
     */
    public final void resetState() {
        DataApplication.ready = true;
        located = false;
        cityLoaded = false;
        sessionLoaded = false;
        cinemaLoaded = false;
        filmLoaded = false;
        userLoaded = false;
        token = null;
        city = null;
        address = "";
        district = null;
        province = null;
        street = null;
        density = 0;
        phone = null;
        flag = null;
        type = 0;
        latitude = 22.5240041;
        longitude = 114.0359677;
        title = null;
        sessionKey = "";
    }

    public final BitmapDrawable getBackground() {
        return background;
    }

    public final SessionManager getSessionManager() {
        return sessionManager;
    }

    public final HttpImageCache getBigImageCache() {
        return bigImageCache;
    }

    public final HttpImageCache getSmallImageCache() {
        return smallImageCache;
    }

    /**
     * Same object as getSmallImageCache, so both names share one cache.
     */
    public final HttpImageCache getActivityImageCache() {
        return smallImageCache;
    }

    /**
     * Same object as getBigImageCache.
     */
    public final HttpImageCache getPosterImageCache() {
        return bigImageCache;
    }

    public final void loadCityId() {
        cityId = SettingUtil.getCityId(this);
    }

    public final String getCityId() {
        return cityId;
    }

    /**
     * Only delegates to setBackground; both names write the same field.
     */
    public final void setBackgroundImage(BitmapDrawable background) {
        setBackground(background);
    }
}
