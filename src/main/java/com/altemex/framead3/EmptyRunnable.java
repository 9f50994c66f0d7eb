/*
 * Runnable holding a PhotoFrameActivity whose run does nothing.
 */
package com.altemex.framead3;

class EmptyRunnable implements Runnable {

    final PhotoFrameActivity view;

    EmptyRunnable(PhotoFrameActivity ctx) {
        view = ctx;
    }

    public void run() {
    }
}
