package com.app.hubert.guide.model;

/** Stand-in for NewbieGuide's GuidePage (com.app.hubert.guide.model.GuidePage): newInstance(), setLayoutRes(int). */
public class GuidePage {
    /**
     * Keeps only the layout; no highlights.
     */
    public int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }
}
