// Stand-in for the MiMo ad SDK (an ad service that can't be had here): only what AdView uses.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_BANNER, AD_SPLASH, AD_INTERSTITIAL, AD_FLOAT_AD, AD_STIMULATE_DOWNLOAD
}
