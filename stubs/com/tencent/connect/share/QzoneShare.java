/*
 * Stand-in for the QQ open SDK's QzoneShare (the SDK is not served by any registry): the keys of a share's
 * parameters, with the values that the app's other screens write as literals.
 */
package com.tencent.connect.share;

public class QzoneShare {

    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
}
