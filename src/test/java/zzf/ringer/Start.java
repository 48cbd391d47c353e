/*
 * Runs the whole flow with a real URL from the url system property. It prints the status and the
 * byte sizes of the MP4 and MP3, ticks the boxes named in the sounds property, grants
 * write-settings access, presses Set and prints each default sound URI.
 */
package zzf.ringer;

import static android.media.RingtoneManager.*;

import android.app.AppOpsManager;
import android.widget.CheckBox;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zzf.ringer.model.MediaData;
import zzf.ringer.model.Model;

/** The start (README): Robolectric hosts MainActivity, and this does what a user does on it. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("status: " + MainActivityTest.download(activity, System.getProperty("url")));
        MediaData media = Model.getInstance().getMediaData();
        System.out.println("mp4: " + new File(media.getMP4FileName()).length() + " bytes, mp3: "
                + new File(media.getMP3FileName()).length() + " bytes");

        String[] names = {"ringtone", "notification", "alarm"};
        int[] boxes = {R.id.ringtone, R.id.notification, R.id.alarm};
        int[] types = {TYPE_RINGTONE, TYPE_NOTIFICATION, TYPE_ALARM};
        // Wrapping the list in commas makes matches whole names: sounds=alarm,ringtone becomes
        // ",alarm,ringtone,", which contains ",alarm," but not ",notification,". An absent
        // property ticks none.
        String sounds = "," + System.getProperty("sounds", "") + ",";
        for (int i = 0; i < 3; i++) {
            ((CheckBox) activity.findViewById(boxes[i])).setChecked(sounds.contains("," + names[i] + ","));
        }
        // Access is granted first so Set writes at once instead of opening the settings screen.
        MainActivityTest.setWriteSettings(activity, AppOpsManager.MODE_ALLOWED);
        activity.findViewById(R.id.set).performClick();
        for (int i = 0; i < 3; i++) {
            System.out.println(names[i] + ": " + getActualDefaultRingtoneUri(activity, types[i]));
        }
    }
}
