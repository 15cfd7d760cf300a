/*
 * Controls status bar appearance across API levels and vendor systems: transparency, background
 * colour and dark icons. setStatusBarMode is the combined entry point. It first makes the bar
 * transparent with setTranslucentStatus. Then, for dark icons, it picks a type from the API level
 * and RomUtils checks, dispatches through setStatusBarDarkMode, and falls back to a light grey bar
 * colour when no type applies. The vendor methods use reflection on fields and methods absent from
 * the public SDK, and they print and swallow any exception, so on other systems they leave the
 * window unchanged.
 */
package cn.calvito.simble.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具类
 * <p>
 * function：设置状态栏透明、颜色及字体图标的深浅
 */
public class StatusBarUtils {
    public static void setLightStatusBarIcon(Activity activity) {
        // 6.0才用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // This replaces the whole visibility flag set, so the LAYOUT_STABLE bit that
            // setTranslucentStatus sets is not kept; LAYOUT_FULLSCREEN is included so content
            // still lays out under the bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void setStatusBarColor(Activity activity, int statusColor) {
        // API 21 and up colour the bar directly. API 19 and 20 make the bar translucent and lay a
        // StatusBarTint view over it. Below 19 nothing happens.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // 利用原生view实现的效果
            setTranslucentStatus(activity);
            StatusBarTint tint = new StatusBarTint(activity);
            tint.setTintVisible(true);
            tint.setTintColor(statusColor);
        }
    }

    /**
     * 魅族FlymeUI 设置状态栏图标白色和黑色
     */
    public static void setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag bit comes from a static field, so the instance argument is null. Only that
            // bit of meizuFlags is set or cleared, and setAttributes applies the changed params to
            // the window.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            //取消设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            //设置系统 UI 元素的可见性
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //给 Window 添加 WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 标志位，给系统栏设置颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * @param activity 需要设置的 activity
     * @param type     0: MIUI设置状态栏字体模式
     *                 1：Flyme OS设置状态栏字体模式
     *                 3: Android系统版本6.0以上
     */

    public static void setStatusBarDarkMode(Activity activity, @ViewType int type) {
        // Type 2 and any other value fall to default and do nothing.
        switch (type) {
            case 0:
                setMiuiStatusBarDarkMode(activity, true);
                break;
            case 1:
                setMeizuStatusBarDarkIcon(activity, true);
                break;
            case 3:
                setLightStatusBarIcon(activity);
                break;
            default:
                break;
        }
    }

    /**
     * 设置状态栏透明，并按需把状态栏字体图标设为深色
     *
     * @param activity 需要设置的 activity
     * @param isDark   是否使用深色字体图标
     */
    public static void setStatusBarMode(Activity activity, boolean isDark) {
        setTranslucentStatus(activity);
            /*设置状态栏黑色字体*/
        if(isDark) {
            int type;
            // The API 23 check comes before the vendor checks, so those paths run only on older
            // versions. The fallback instead paints the bar light grey and returns before
            // setStatusBarDarkMode.
            if (Build.VERSION.SDK_INT >= 23) {
                type = 3;
            } else if (RomUtils.isMIUI()) {
                type = 0;
            } else if (RomUtils.isFlyme()) {
                type = 1;
            } else { //其他情况
                StatusBarUtils.setStatusBarColor(activity, Color.LTGRAY);
                return;
            }
            setStatusBarDarkMode(activity, type);
        }
    }

    /**
     * 设置小米手机状态栏字体颜色的黑白
     */
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();

        try {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // getInt ignores its argument for a static field. setExtraFlags takes a value and a
            // mask: passing the flag as both sets the bit, and passing 0 with the flag as mask
            // clears it.
            int darkModeFlag = field.getInt(layoutParams);

            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkmode) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ViewType {

    }


}
