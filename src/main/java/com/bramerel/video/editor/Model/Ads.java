package com.bramerel.video.editor.Model;

/**
 * One entry of the remote "Ads" node, stored by AdsPref as Gson JSON.
 */
public class Ads {
    public String adId;
    public String adTitle;
    public String adType;
    public String adStatus;

    public Ads(String adId, String adTitle) {
        this.adId = adId;
        this.adTitle = adTitle;
    }

    public Ads(String adId, String adTitle, String adType, String adStatus) {
        this(adId, adTitle);
        this.adType = adType;
        this.adStatus = adStatus;
    }
}
