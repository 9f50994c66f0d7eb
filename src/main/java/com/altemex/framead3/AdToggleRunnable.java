/*
 * Reschedules itself every second through pauseTimerHandler. While G_1_C.musicPaused is set, it
 * adds and removes pauseText in turn, so the text blinks; pauseCount records whether the text is
 * currently added.
 */
package com.altemex.framead3;

class AdToggleRunnable implements Runnable {

    final PhotoFrameActivity view;

    AdToggleRunnable(PhotoFrameActivity view) {
        this.view = view;
    }

    public void run() {

        if (G_1_C.musicPaused) {
            if (view.pauseCount == 0) {
                view.overlayLayout.addView(view.pauseText);
                view.pauseCount = 1;
            } else {
                try {
                    view.overlayLayout.removeView(view.pauseText);
                    view.pauseCount = 0;
                } catch (Exception ex) {
                }

            }
        }
        view.pauseTimerHandler.postDelayed(view.pauseRunnable, 1000);

    }
}
