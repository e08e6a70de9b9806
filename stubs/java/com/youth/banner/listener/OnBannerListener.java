package com.youth.banner.listener;

/** Stand-in for youth Banner's OnBannerListener: the clicked banner's position. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
