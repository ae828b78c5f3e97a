/*
 * Shows on a Baidu map where a task's address lies relative to the user, and fits the view to both
 * points. onCreate wires the views and starts the location client. Each onResume geocodes the city
 * and address from the extras, while the location listener records the user's first fix. A hidden
 * layout holding the circular image is snapshotted into bitmaps used as the my-location icon and
 * the address marker. fitBoundsIfReady is called from the geocode result, from the first fix and
 * from a check delayed by 2 s. It zooms only once all four coordinates are known, so the two
 * asynchronous results may arrive in any order.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.BitmapUtil;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 百度地图展示任务地点, 并展示头像
 * 头像生成一个bitmap用于marker
 */
public class MapActivity extends BaseTitleActivity {

    private String city;
    private String address;

    private LocationClient locationClient;
    private LocationReceiver locationReceiver;

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Only the first fix is stored as the user's position; later fixes just move the my-location
     * dot.
     */
    private boolean firstLocation = true;

    /**
     * Both user coordinates stay 0 until the first fix arrives; fitBoundsIfReady treats 0 as not
     * yet known.
     */
    private double userLat;
    private double userLng;

    private ImageLoader2 imageLoader;
    private CircleImageView locationIcon;
    private String logoUrl;
    /**
     * Address coordinates stay 0 until a successful geocode result stores them.
     */
    private double addressLng;
    private double addressLat;
    private RelativeLayout mapLocationLayout;
    private GeoCoder mGeoSearch;


    /**
     * 生成一个 自定义 Marker
     */
    private BitmapDescriptor createMarkerIcon(float scale) {
        // Renders mapLocationLayout off screen. It is measured with UNSPECIFIED specs so it takes
        // its natural size, laid out at the origin, drawn into its drawing cache, scaled by the
        // given factor and wrapped as a map icon. Any exception leaves the result null, which
        // callers must check.
        BitmapDescriptor bitmapDescriptor = null;
        try {
            int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mapLocationLayout.measure(wSpec, hSpec);
            mapLocationLayout.layout(0, 0, mapLocationLayout.getMeasuredWidth(), mapLocationLayout.getMeasuredHeight());
            mapLocationLayout.buildDrawingCache();
            Bitmap bitmap = mapLocationLayout.getDrawingCache();
            Bitmap bmp = BitmapUtil.scaleBitmap(bitmap, scale);
            // The cache is dropped once the scaled bitmap is made, so each call builds a new one.
            mapLocationLayout.destroyDrawingCache();
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        } catch (Exception e) {
        }

        return bitmapDescriptor;
    }

    /**
     * Keys must match those read in initData.
     */
    public static void start(Activity context, String address, String city, String logoUrl) {
        Intent starter = new Intent(context, MapActivity.class);
        starter.putExtra("address", address);
        starter.putExtra("city", city);
        starter.putExtra("logo", logoUrl);
        context.startActivity(starter);
    }

    private void initLocationMarker() {
        // A 1440×2560 screen gets the smaller 0.4 factor; a 1080×1920 screen keeps 0.6.
        float scale = 0.6f;
        int w = ScreenUtils.getScreenWidth((Context) this);
        int h = ScreenUtils.getScreenHeight(this);
        if (h > 2300 && w > 1340) {
            scale = 0.4f;
        }

        // The my-location icon is set only on the first resume, and the source layout is hidden
        // afterwards.
        if (firstResume) {
            firstResume = false;
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, false, createMarkerIcon(scale)));
            mapLocationLayout.setVisibility(View.GONE);
        }

    }

    private void initViews() {
        setCommonTitleBackListener();
        setCommonTitleRightIvListener(null);
        setCommonTitleText("查看地图");

        mapView = (MapView) findViewById(R.id.main_map);
        locationIcon = (CircleImageView) findViewById(R.id.map_iv_location);
        mapLocationLayout = (RelativeLayout) findViewById(R.id.map_rl_loaction);
    }

    private void initData() {
        // Without extras, address and city become empty strings and logoUrl stays null.
        imageLoader = GlideImageLoaders.with(mContext);
        if (getIntent() != null && getIntent().getExtras() != null) {
            address = getIntent().getExtras().getString("address");
            city = getIntent().getExtras().getString("city");
            logoUrl = getIntent().getExtras().getString("logo");
        } else {
            address = "";
            city = "";
        }
        //初始化地图
        initMap();

        // The user's face goes into the same circular image the markers are drawn from; onResume
        // later loads the task logo into it.
        if (AppState.userCenterInfo != null)
            imageLoader.loadBitmap(AppState.userCenterInfo.getFace(), locationIcon);
    }

    /**
     * 用户定位和地址查询都完成后才能调整地图状态
     */
    private void fitBoundsIfReady() {
        // Returns until the user's first fix and the geocode result have both been stored; a
        // coordinate of exactly 0 counts as missing.
        if (userLng == 0 || userLat == 0 || addressLng == 0 || addressLat == 0) return;
        zoomToBounds();
    }

    /**
     * 地理编码 查询完成后显示到地图中心
     */
    private void geocodeAddress() {

        // A new geocoder is made on every resume, and the previous one is destroyed first so its
        // listener no longer fires.
        if (mGeoSearch != null) mGeoSearch.destroy();
        mGeoSearch = GeoCoder.newInstance();

        /** geo code manager (监听地理编码) */
        mGeoSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult res) {
                if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {
                    /** succeed in getting location  (找到地址后移动到该地点)*/
                    baiduMap.clear();
                    BitmapDescriptor descriptor = createMarkerIcon(1.0f);
                    if (descriptor == null) return;
                    baiduMap.addOverlay(new MarkerOptions().position(res.getLocation()).icon(descriptor));
                    baiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLng(res.getLocation()));
                    addressLat = res.getLocation().latitude;
                    addressLng = res.getLocation().longitude;
                    getLogger().debug("找到了地址 进行缩放");
                    fitBoundsIfReady();
                } else {
                    /** failed in getting location（没有找到地址） */
                    ToastUtils.show(mContext, "抱歉，百度地图未能找到结果");
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

            }
        });

        GeoCodeOption geoCodeOption = new GeoCodeOption();
        try {
            // An IllegalArgumentException from building or sending the query is shown as a toast,
            // and no result arrives.
            geoCodeOption.city(city).address(address);
            mGeoSearch.geocode(geoCodeOption);
        } catch (IllegalArgumentException e) {
            ToastUtils.show(mContext, "抱歉,百度地图找不到这个城市或地址");
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        // Turns on the my-location layer that LocationReceiver feeds and initLocationMarker
        // styles.
        baiduMap.setMyLocationEnabled(true);
        startLocation();
    }

    private void startLocation() {
        //开始定位,触发定位监听器回调位置信息
        locationClient = new LocationClient(mContext);
        locationReceiver = new LocationReceiver();
        locationClient.registerLocationListener(locationReceiver);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps

        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(2000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
        option.setIsNeedAddress(true); // 设置是否需要地址信息，默认为无地址
        locationClient.setLocOption(option);
        // The client keeps delivering fixes at the scan span until onDestroy stops it;
        // requestLocation asks for one right away.
        locationClient.start();
        locationClient.requestLocation();
    }

    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A failure while building or setting the location data is swallowed, so the first-fix
            // bookkeeping below still runs.
            if (null != bdLocation && mapView != null) {
                // map view 销毁后不在处理新接收的位置
                try {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(bdLocation.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100).latitude(bdLocation.getLatitude())
                            .longitude(bdLocation.getLongitude()).build();
                    baiduMap.setMyLocationData(locData);
                } catch (Exception e) {
                }

                if (firstLocation) {
                    firstLocation = false;
                    userLat = bdLocation.getLatitude();
                    userLng = bdLocation.getLongitude();
                    getLogger().debug("定位完成 进行缩放");
                    fitBoundsIfReady();

                }

            }
        }
    }

    /**
     * 缩放地图, 同时显示用户位置和任务地址
     */
    public void zoomToBounds() {
        // Builds bounds that contain both points and lets the map pick the centre and zoom that
        // show them; any exception is ignored, and the map keeps its current state.
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(userLat, userLng));
            builder.include(new LatLng(addressLat, addressLng));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            getLogger().debug("成功设置了地图状态");
        } catch (Exception e) {
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The location client, the map view and the geocoder are released before super.onDestroy.
        locationClient.unregisterLocationListener(locationReceiver);
        locationClient.stop();
        mapView.onDestroy();
        mGeoSearch.destroy();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }


    /**
     * Guards initLocationMarker so the location icon is configured once per activity instance.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        // Each resume re-runs the geocode, reloads the logo and schedules another fit attempt 2 s
        // later, which zooms if both positions are known by then.
        mapView.onResume();
        super.onResume();
        initLocationMarker();
        imageLoader.loadBitmap(logoUrl, locationIcon);
        geocodeAddress();

        // The layout only serves as a source for marker bitmaps, so it is hidden again rather than
        // shown on the screen.
        mapLocationLayout.setVisibility(View.GONE);

        mapLocationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fitBoundsIfReady();
            }
        }, 2000);
    }

}
