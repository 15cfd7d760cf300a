package cn.calvito.simble.activity.home

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator

/**
 * Makes the holder of each banner image.
 */
object HomeBannerHolderCreator : CBViewHolderCreator<HomeActivity.BannerImageHolder> {
    override fun createHolder(): HomeActivity.BannerImageHolder {
        return HomeActivity.BannerImageHolder()
    }
}
