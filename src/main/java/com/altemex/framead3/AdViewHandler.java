/*
 * Handler for a PhotoFrameActivity that defines no message cases; every Message falls through to
 * Handler.handleMessage.
 */
package com.altemex.framead3;

import android.os.Handler;
import android.os.Message;

class AdViewHandler extends Handler {

    final PhotoFrameActivity view;

    AdViewHandler(PhotoFrameActivity view) {
        this.view = view;
    }

    public void handleMessage(Message msg) {

        switch (msg.what) {

            default:
                super.handleMessage(msg);
        }
    }

}
