package core.editor;

import android.content.Context;
import android.media.AudioManager;

public class Utils {

    // Plays the system key click for an editor tap; it stays silent when touch sounds are off.
    public static void func_play_sound(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent if the audio service is not returned.
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
