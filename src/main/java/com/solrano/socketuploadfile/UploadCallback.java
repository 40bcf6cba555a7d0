package com.solrano.socketuploadfile;

import com.solrano.socketuploadfile.bean.UploadResult;

/**
 * Receives every report of CSolranoUpLoad, on the upload thread.
 */
public interface UploadCallback {
	/**
	 * Called on the worker thread; UI changes have to be posted to the main thread.
	 */
	void callback(UploadResult result);
}
