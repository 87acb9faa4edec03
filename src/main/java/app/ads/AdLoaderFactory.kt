/*
 * Creates a new CachedAdLoader subclass on each invoke(), choosing the kind by the type code. The
 * companion holds one ready factory for each code from 0 to 4.
 */
package app.ads

import kotlin.jvm.internal.Lambda

class AdLoaderFactory(arity: Int, private val type: Int): Lambda<CachedAdLoader>(arity), Function0<CachedAdLoader> {

    override fun invoke(): CachedAdLoader {
        // Any type outside 0 to 3 reaches else, so a factory built with 4 and one built with 7
        // both give a RewardedInterstitialAdLoader.
        return when (type) {
            0 -> InterstitialAdLoader()
            1 -> NativeAdLoader()
            2 -> AppOpenAdLoader()
            3 -> RewardedAdLoader()
            else -> RewardedInterstitialAdLoader()
        }
    }

    companion object {
        val INTERSTITIAL = AdLoaderFactory(0, 0)
        val NATIVE = AdLoaderFactory(0, 1)
        val APP_OPEN = AdLoaderFactory(0, 2)
        val REWARDED = AdLoaderFactory(0, 3)
        val REWARDED_INTERSTITIAL = AdLoaderFactory(0, 4)

    }
}
