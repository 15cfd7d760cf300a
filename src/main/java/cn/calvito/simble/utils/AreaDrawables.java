/*
 * Maps an area name to a pair of drawable resource ids: index 0 for the unselected state and index
 * 1 for the selected state. getAreaDrawables reads keyword string arrays from the application's
 * resources and tests them in a fixed order through matchesAny. The first array with a keyword
 * contained in the name decides the pair, and a name that matches none gets the default pair.
 */
package cn.calvito.simble.utils;

import android.content.res.Resources;

import cn.calvito.simble.BaseApplication;
import cn.calvito.smart.lzg.R;

public class AreaDrawables {
    // 名称中（忽略大小写）是否包含任一关键字
    private static boolean matchesAny(String name, String[] keywords) {
        // Matching is case-insensitive and by substring, not whole word, so a name "Guest Room 2"
        // matches a keyword "room". areaName must not be null, since toLowerCase is called on it.
        String lower = name.toLowerCase();
        for (String keyword : keywords) {
            if (lower.contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据区域名字获取区域图像图标
     *
     * @param areaName 区域名称
     * @return 区域的背景图标集合，区域未选中时候，区域选中时候
     */
    public static int[] getAreaDrawables(String areaName) {
        int[] icons = new int[2];
        Resources res = BaseApplication.getInstance().getResources();
        // The order of the branches matters: a name containing keywords from two arrays gets the
        // icons of the earlier branch. The corridor branch gives the same pair as the branch
        // before it.
        if (matchesAny(areaName, res.getStringArray(R.array.area_bc))) {
            icons[0] = R.drawable.btn_bc_a;
            icons[1] = R.drawable.btn_bc_b;
        } else if (matchesAny(areaName, res.getStringArray(R.array.area_br))) {
            icons[0] = R.drawable.btn_br;
            icons[1] = R.drawable.btn_br_a;
        } else if (matchesAny(areaName, res.getStringArray(R.array.area_dr))) {
            icons[0] = R.drawable.btn_dr;
            icons[1] = R.drawable.btn_dr_a;
        } else if (matchesAny(areaName, res.getStringArray(R.array.area_gr))) {
            icons[0] = R.drawable.btn_gr;
            icons[1] = R.drawable.btn_gr_b;
        } else if (matchesAny(areaName, res.getStringArray(R.array.area_kc))) {
            icons[0] = R.drawable.btn_kc;
            icons[1] = R.drawable.btn_kc_a;
        } else if (matchesAny(areaName, res.getStringArray(R.array.area_lr))) {
            icons[0] = R.drawable.btn_lr;
            icons[1] = R.drawable.btn_lr_a;
        } else if (matchesAny(areaName, res.getStringArray(R.array.area_mb))) {
            icons[0] = R.drawable.btn_mb;
            icons[1] = R.drawable.btn_mb_a;
        } else if (matchesAny(areaName, res.getStringArray(R.array.area_sb))) {
            icons[0] = R.drawable.btn_sb;
            icons[1] = R.drawable.btn_sb_a;
        } else if (matchesAny(areaName, res.getStringArray(R.array.area_corridor))) {
            icons[0] = R.drawable.btn_sb;
            icons[1] = R.drawable.btn_sb_a;
        }else {
            icons[0] = R.drawable.ic_area_default_a;
            icons[1] = R.drawable.ic_area_default_b;
        }

        return icons;
    }
}
