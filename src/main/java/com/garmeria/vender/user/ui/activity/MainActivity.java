/*
 * Home screen that hosts four tabs in a FragmentTabHost and overlays a launch splash plus an
 * optional cached ad image. onCreate builds the tabs and registers a receiver that refreshes the
 * cart badge on the third tab. It then runs the splash and requests new splash info. The ad file
 * path is shared through SharedPrefs under "ad_image_path": downloadAdImage writes it and
 * findAdImageFile reads it. A back press first collapses the first tab's inner view, and otherwise
 * a second press within two seconds is needed to exit.
 */
package com.garmeria.vender.user.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.Bind;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.callback.AnimationEndListener;
import com.garmeria.vender.user.callback.DelayTimer;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.util.AppConfig;
import com.garmeria.vender.user.util.BadgeAnimator;
import com.garmeria.vender.user.util.BitmapUtils;
import com.garmeria.vender.user.util.ImageLoaderHelper;
import com.garmeria.vender.user.util.SharedPrefs;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.net.custom.entity.SplashImageInfoEntity;
import com.garmeria.vender.user.ui.fragment.TabActFragement;
import com.garmeria.vender.user.ui.fragment.TabChooseVenderFragment;
import com.garmeria.vender.user.ui.fragment.TabMeFragement;
import com.garmeria.vender.user.ui.fragment.TabShoppingCartFragement;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MainActivity extends BaseActivity {
    public static final String SELECTED_TAB_INDEX_KEY = "selected_tab_index";

    /**
     * Icons and titles are indexed by tab position 0 to 3, matching the order of the addTab calls;
     * createTabIndicator reads both arrays with the same index.
     */
    private static final int[] TAB_ICONS = {
            R.drawable.ic_tab_main,
            R.drawable.ic_tab_act,
            R.drawable.ic_tab_shopping_cart,
            R.drawable.ic_tab_me
    };
    private static final int[] TAB_TITLES = {
            R.string.tab_main,
            R.string.tab_act,
            R.string.tab_shopping_cart,
            R.string.tab_me
    };

    @Bind(R.id.app_start_image)
    ImageView appStartImage;
    @Bind(R.id.ad_image)
    ImageView adImage;

    private FragmentTabHost tabHost;
    private TextView badgeView;
    private long lastBackPressTime;
    private CartChangeReceiver cartReceiver;
    private IntentFilter cartChangeFilter;
    /**
     * Decoded ad bitmap, kept so exitFullscreen can recycle it once the ad is gone.
     */
    private Bitmap adBitmap;
    /**
     * True from enterFullscreen until exitFullscreen; exposed through isAdShowing.
     */
    private boolean adShowing;
    /**
     * Whether a cached ad file was found and decoded; the end of the splash fade branches on it.
     */
    boolean adShown = false;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // FragmentTabHost uses each tab's tag (f1 to f4) as its fragment tag, which is how
        // handleFragmentBack finds the first tab's fragment.
        tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);

        // Building the indicator for index 2 also captures badgeView, so updateCartBadge cannot
        // run before that call.
        tabHost.addTab(tabHost.newTabSpec("f1").setIndicator(createTabIndicator(0)),
                TabChooseVenderFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("f2").setIndicator(createTabIndicator(1)),
                TabActFragement.class, null);
        tabHost.addTab(tabHost.newTabSpec("f3").setIndicator(createTabIndicator(2)),
                TabShoppingCartFragement.class, null);
        tabHost.addTab(tabHost.newTabSpec("f4").setIndicator(createTabIndicator(3)),
                TabMeFragement.class, null);

        // setShowDividers exists only from Honeycomb on, hence the version check and the NewApi
        // suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TabWidget mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
            mTabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        }

        tabHost.setCurrentTab(0);
        // Registered here and unregistered in onDestroy, so the badge follows cart changes for the
        // whole life of the activity.
        IntentFilter intentFilter = new IntentFilter("com.garmeria.vender.user.ACTION_SHOPPING_CART_CHANGED");
        cartReceiver = new CartChangeReceiver();
        registerReceiver(cartReceiver, intentFilter);
        AnalyticsConfig.enableEncrypt(true);

        // Setting a listener here takes over the clicks on the first tab's view. A tap first tries
        // to close the vendor fragment's inner view, and it switches to tab 0 by hand only when
        // there was nothing to close.
        tabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!handleFragmentBack()) {
                    tabHost.setCurrentTab(0);
                }
            }
        });

        // showSplash uses the ad file cached by an earlier launch, while requestSplashInfo only
        // refreshes that cache, so a newly fetched ad appears on the next start.
        showSplash();
        requestSplashInfo();
    }

    private View createTabIndicator(int position) {
        View view = View.inflate(this, R.layout.part_tab_indicator_view, null);
        ImageView icon = (ImageView) view.findViewById(R.id.image);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        // Only the cart tab has a badge, and it shows the current count as soon as the indicator
        // is built.
        if (position == 2) {
            badgeView = (TextView) view.findViewById(R.id.badge);
            updateCartBadge();
        }
        icon.setImageResource(TAB_ICONS[position]);
        tvName.setText(TAB_TITLES[position]);
        return view;
    }

    /**
     * Keeps the window fullscreen while the splash runs. After 1600 ms the start image is hidden
     * with a 600 ms fade. If an ad was loaded, it then stays for 3000 ms and fades out over 800 ms
     * while scaling to 1.5x, and only then does the window leave fullscreen. That is about
     * 1600+600+3000+800 = 6000 ms. Without an ad, fullscreen ends right after the first fade.
     */
    private void showSplash() {
        enterFullscreen();

        File adImgFile = findAdImageFile();
        if (adImgFile != null) {
            adShown = true;
        }
        if (adShown) {
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving the memory
                // of a full-screen ad; the 12 KB buffer is scratch space for the decoder.
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                option.inDither = false;
                option.inTempStorage = new byte[12 * 1024];
                FileInputStream fis = new FileInputStream(adImgFile);
                adBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, option);
                fis.close();

                adImage.setImageBitmap(adBitmap);
                adImage.setVisibility(View.VISIBLE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                adShown = false;
                adImage.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
                adShown = false;
                adImage.setVisibility(View.GONE);
            }
        }

        // Fades the start image from opaque to transparent in 600 ms; its end listener starts the
        // ad phase.
        AnimationSet alphaAnimSet = new AnimationSet(true);
        alphaAnimSet.setDuration(600);
        alphaAnimSet.addAnimation(new AlphaAnimation(1, 0));
        alphaAnimSet.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (adShown) {
                    AnimationSet animSet = new AnimationSet(true);
                    animSet.addAnimation(new AlphaAnimation(1, 0));
                    // Scales from 1 to 1.5 about the view's centre (pivot 0.5, 0.5 relative to
                    // itself) while the view fades out.
                    animSet.addAnimation(new ScaleAnimation(1, 1.5f, 1, 1.5f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
                    animSet.setDuration(800);
                    animSet.setAnimationListener(new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            adImage.setVisibility(View.GONE);

                            exitFullscreen();
                        }
                    });

                    new DelayTimer(3000) {
                        @Override
                        public void onFinish() {
                            adImage.startAnimation(animSet);
                        }
                    }.start();
                } else {
                    exitFullscreen();
                }
            }
        });

        new DelayTimer(1600) {
            @Override
            public void onFinish() {
                appStartImage.setVisibility(View.GONE);
                appStartImage.startAnimation(alphaAnimSet);
            }
        }.start();
    }

    /**
     * Returns the cached ad file only when a non-empty path is stored and the file still exists;
     * otherwise it returns null, which means no ad.
     */
    private File findAdImageFile() {
        String adImgPath = SharedPrefs.getString("ad_image_path");
        if (!TextUtils.isEmpty(adImgPath)) {
            File file = new File(adImgPath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    /**
     * Sets adShowing and lets the splash cover the status bar and draw beyond the window limits;
     * exitFullscreen undoes each of these flags.
     */
    private void enterFullscreen() {
        adShowing = true;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Undoes enterFullscreen and releases the ad bitmap. The image view is cleared before
     * recycling so it never draws a recycled bitmap.
     */
    private void exitFullscreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        adShowing = false;

        adImage.setImageBitmap(null);
        if (adBitmap != null) {
            adBitmap.recycle();
            adBitmap = null;
        }

        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(cartReceiver);
    }

    /**
     * Sums the per-goods counts of the shared ShoppingCart; for example, counts 2 and 3 show "5".
     * A total of zero hides the badge, and any other total shows it and plays BadgeAnimator.nope
     * over 800 ms.
     */
    private void updateCartBadge() {
        int total = 0;
        for (Integer goodCount : ShoppingCart.getInstance().getGoodsCounts().values()) {
            total += goodCount;
        }
        if (total == 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(total + "");
            ObjectAnimator nope = BadgeAnimator.nope(badgeView);

            AnimatorSet animSet = new AnimatorSet();
            animSet.play(nope);
            animSet.setDuration(800);
            animSet.start();
        }
    }

    /**
     * Returns true when the back action was used up. That happens only on tab 0, and only while
     * the vendor fragment's main part is showing, which is then closed. Callers fall back to their
     * own behaviour on false.
     */
    private boolean handleFragmentBack() {
        int currentTab = tabHost.getCurrentTab();
        if (currentTab == 0) {
            TabChooseVenderFragment fragment = (TabChooseVenderFragment) getSupportFragmentManager().findFragmentByTag("f1");
            if (!fragment.isMainHidden()) {
                fragment.closeMainFragment();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default finish never runs; leaving always goes
        // through handleExitPress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!handleFragmentBack()) {
                handleExitPress();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requires a double press to exit. A press more than 2000 ms after the last recorded one only
     * shows a hint and records the time, and a press within 2000 ms ends the app. Because
     * lastBackPressTime starts at 0, the very first press always gives the hint.
     */
    private void handleExitPress() {
        long delta = System.currentTimeMillis() - lastBackPressTime;
        if (delta > 2000) {
            ToastUtil.show(R.string.one_more_time_to_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Tells the analytics library the process is ending before System.exit stops it.
            MobclickAgent.onKillProcess(context);

            System.gc();
            finish();
            System.exit(0);
        }
    }

    /**
     * Refreshes the cart badge when the cart-changed broadcast arrives; the action check ignores
     * any other intent.
     */
    private class CartChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.garmeria.vender.user.ACTION_SHOPPING_CART_CHANGED")) {
                updateCartBadge();
            }
        }
    }

    /**
     * On success, picks the entry with the greatest height and downloads it. For heights 720, 1280
     * and 1080 the 1280 entry wins, and ties keep the first. An empty or missing list stores an
     * empty path, which findAdImageFile treats as no ad.
     */
    private void requestSplashInfo() {
        EntityRequest.postEntity("http://img.mall.example:6080/api/qwb/splash",
                SplashImageInfoEntity.class,
                new JsonCallback<SplashImageInfoEntity>() {
                    @Override
                    public void onSuccess(SplashImageInfoEntity entity) {
                        if (entity != null && entity.data != null && entity.data.size() > 0) {
                            int maxHeight = 0;
                            String url = null;
                            for (SplashImageInfoEntity.SplashImage image : entity.data) {
                                if (image.height > maxHeight) {
                                    maxHeight = image.height;
                                    url = image.url;
                                }
                            }

                            // The chosen entry's url is joined onto a fixed base path.
                            downloadAdImage("http://img.mall.example:6080/api/" + url);
                        } else {
                            SharedPrefs.putString("ad_image_path", "");
                        }
                    }
                });
    }

    /**
     * Skips the download when the cached file's path already contains the image name, the text
     * after the last slash. For example, a url ending in a1.jpg with a cached file named a1.jpg
     * fetches nothing.
     */
    private void downloadAdImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Log.d("Requester", "start down: " + url);
            File adImgFile = findAdImageFile();
            final String imgName = url.substring(url.lastIndexOf("/") + 1);
            if (adImgFile == null || !adImgFile.getAbsolutePath().contains(imgName)) {
                Log.d("Requester", "start down222: " + url);
                ImageLoaderHelper.loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.d("Requester", "start down333: ");
                        if (loadedImage != null) {
                            // Saved as JPEG in the app cache directory under the same name, so the
                            // name check above matches on the next start; the path is stored only
                            // when saving returned a file.
                            File file = BitmapUtils.saveBitmap(loadedImage, Bitmap.CompressFormat.JPEG,
                                    AppConfig.getCacheDirectory(), imgName);
                            if (file != null) {
                                SharedPrefs.putString("ad_image_path", file.getAbsolutePath());
                                Log.d("Requester", "start down444: ");
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        Log.d("Requester", "start down555: ");
                    }
                });
            }
        }
    }
}
