/*
 * Shows one photo from G_1_C.photoDir per run, then reschedules through slideshowHandler, so the
 * slideshow keeps looping. State between runs lives on the activity: imageIndex, currentPath,
 * cachedBitmap and nextBitmap. When G_1_C.retryCount is 0, each image is set directly; otherwise a
 * TransitionDrawable fades from the previous image to the new one. A missing folder or a paused
 * activity skips the image but still reschedules.
 */
package com.altemex.framead3;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import java.io.File;

class AdSlideshowRunnable implements Runnable {

    final PhotoFrameActivity view;

    AdSlideshowRunnable(PhotoFrameActivity activ) {
        view = activ;
    }

    public void run() {
        try {
            // listFiles returns null when the path is not a readable directory and gives no
            // guaranteed order, so the index walks whatever order it returns.
            File[] imgFiles = new File(G_1_C.photoDir).listFiles();
            // While paused, imageIndex does not advance, so the same file is tried again after the
            // pause.
            if (imgFiles != null && !PhotoFrameActivity.isPaused) {

                // The folder may have shrunk since the last run
                if (view.imageIndex >= imgFiles.length) {
                    view.imageIndex = 0;
                }
                boolean isOpened = false;
                File path = imgFiles[view.imageIndex];
                boolean isJpg = false;
                boolean isJpeg = false;
                boolean isPng = false;
                boolean isBmp = false;
                boolean isGif = false;
                boolean isWebp = false;
                isJpg = path.getName().toLowerCase().endsWith(".jpg");
                isJpeg = path.getName().toLowerCase().endsWith(".jpeg");
                isPng = path.getName().toLowerCase().endsWith(".png");
                isBmp = path.getName().toLowerCase().endsWith(".bmp");
                isGif = path.getName().toLowerCase().endsWith(".gif");
                isWebp = path.getName().toLowerCase().endsWith(".webp");
                // Case-insensitive extension check. Skipped files still use up an index step: in a
                // folder of one image and three other files, the display changes only every fourth
                // run.
                isOpened = isJpg|isJpeg |isPng | isBmp | isGif | isWebp;
                if (path.exists() == true && path.canRead() == true && isOpened) {
                    File tmpPath = new File(path.getAbsolutePath());
                    if (tmpPath.exists()) {
                        if (G_1_C.retryCount == 0) {
                            try {
                                // In this mode both branches decode the same file; currentPath is
                                // recorded only on the first run and keeps that path in later
                                // direct-mode runs.
                                if (view.currentPath.equals("")) {
                                    try {
                                        // The image is decoded at frame size, then replaced by its
                                        // blurred copy. If decoding fails, the old cachedBitmap
                                        // stays and is shown again.
                                        view.cachedBitmap = AppUtils.decodeSampledBitmap(
                                                tmpPath.getAbsolutePath(), view.frameWidth,
                                                view.frameHeight);
                                        view.cachedBitmap = view
                                                .blurredBitmap(
                                                        view.cachedBitmap, view.frameWidth,
                                                        view.frameHeight);
                                    } catch (Exception ex) {
                                    }
                                    view.currentPath = tmpPath.getAbsolutePath();
                                } else {
                                    try {
                                        view.cachedBitmap = AppUtils.decodeSampledBitmap(
                                                tmpPath.getAbsolutePath(), view.frameWidth,
                                                view.frameHeight);
                                        view.cachedBitmap = view
                                                .blurredBitmap(
                                                        view.cachedBitmap, view.frameWidth,
                                                        view.frameHeight);
                                    } catch (Exception ex) {
                                    }

                                }
                                G_1_C.isBusy = true;
                                view.imageView.setImageBitmap(view.cachedBitmap);
                            } catch (Exception ex) {

                            }
                        } else {
                            try {
                                // First crossfade: the new image goes into nextBitmap and the
                                // built-in photo_640_960 drawable is the starting layer, so the
                                // fade begins from that placeholder.
                                if (view.currentPath.equals("")) {
                                    try {
                                        view.nextBitmap = AppUtils.decodeSampledBitmap(
                                                tmpPath.getAbsolutePath(), view.frameWidth,
                                                view.frameHeight);
                                        view.nextBitmap = view
                                                .blurredBitmap(
                                                        view.nextBitmap, view.frameWidth,
                                                        view.frameHeight);
                                    } catch (Exception ex) {
                                    }
                                    view.currentPath = tmpPath.getAbsolutePath();

                                    try {
                                        view.cachedBitmap = view.loadResourceBitmap(
                                                view, R.drawable.photo_640_960, 1);
                                        view.cachedBitmap = view
                                                .blurredBitmap(
                                                        view.cachedBitmap, view.frameWidth,
                                                        view.frameHeight);
                                    } catch (Exception ex) {
                                    }
                                } else {
                                    // Later crossfades decode the previous image again from
                                    // currentPath as the first layer; currentPath moves to the new
                                    // file only if the new decode succeeds.
                                    try {
                                        view.cachedBitmap = AppUtils.decodeSampledBitmap(
                                                view.currentPath, view.frameWidth,
                                                view.frameHeight);
                                        view.cachedBitmap = view
                                                .blurredBitmap(
                                                        view.cachedBitmap,
                                                        view.frameWidth,
                                                        view.frameHeight);
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        view.nextBitmap = AppUtils.decodeSampledBitmap(
                                                tmpPath.getAbsolutePath(), view.frameWidth,
                                                view.frameHeight);
                                        view.nextBitmap = view
                                                .blurredBitmap(
                                                        view.nextBitmap, view.frameWidth,
                                                        view.frameHeight);
                                        view.currentPath = tmpPath.getAbsolutePath();
                                    } catch (Exception ex) {
                                    }

                                }
                                G_1_C.isBusy = true;
                                // Layer 0 fades into layer 1 over slideDuration milliseconds once
                                // startTransition is called.
                                Drawable[] layers = new Drawable[2];
                                layers[0] = new BitmapDrawable(
                                        view.getResources(),
                                        view.cachedBitmap);
                                layers[1] = new BitmapDrawable(
                                        view.getResources(), view.nextBitmap);
                                view.transition = new TransitionDrawable(layers);
                                view.imageView.setImageDrawable(view.transition);
                                view.transition.startTransition(view.slideDuration);
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
                // Advances with wraparound; with 4 files, index 3 goes back to 0.
                if (view.imageIndex < imgFiles.length - 1) {
                    view.imageIndex++;
                } else {
                    view.imageIndex = 0;
                }
            }
        } catch (Exception exx) {
        }
        // Out-of-range times fall back to 10 seconds; for example, 2 gives a 10000 ms delay. This
        // code sits outside the try, so even a failed run reschedules.
        if (G_1_C.photoTimeSeconds < 3 || G_1_C.photoTimeSeconds > 99) {
            G_1_C.photoTimeSeconds = 10;
        }
        // Posts the activity's slideRunnable rather than this, so the next tick runs whatever that
        // field holds.
        view.slideshowHandler.postDelayed(this.view.slideRunnable,
                G_1_C.photoTimeSeconds * 1000L);
    }
}
