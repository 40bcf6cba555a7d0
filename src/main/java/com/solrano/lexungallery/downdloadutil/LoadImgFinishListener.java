/*
 * Called by loaderImg on the loading thread, and the ImageRef's bitmap may be null.
 */
package com.solrano.lexungallery.downdloadutil;

public interface LoadImgFinishListener {
    void onLoadingComplete(ImageRef imageRef);
}
