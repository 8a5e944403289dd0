package com.calsanor.setdriver.Retrofit.Response;

/**
 * The backend's banner for a section: the image URL and the link a tap opens, both empty when the
 * section has none.
 */
public class BannerResponse extends BaseResponse {
    private String url = "";
    private String href = "";

    public String getUrl() {
        return url;
    }

    public String getHref() {
        return href;
    }
}
