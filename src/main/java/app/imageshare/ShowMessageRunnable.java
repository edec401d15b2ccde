package app.imageshare;

import core.ui.ToastUtils;

/**
 * Posts a string resource message through ToastUtils.show from the UI thread, so background code can report
 * errors without touching views itself.
 */
public class ShowMessageRunnable implements Runnable {
    public final ImageSharer owner;
    public final int messageId;

    @Override
    public void run() {
        // Runs on whatever thread executes this Runnable; saveToGallery hands it to runOnUiThread
        // for that reason.
        ToastUtils.show(owner.activity, messageId);
    }

    public ShowMessageRunnable(ImageSharer owner, int messageId) {
        this.owner = owner;
        this.messageId = messageId;
    }
}
