/*
 * Registers the downloaded mp3 in the MediaStore and makes it the default sound for the chosen
 * ringtone, notification and alarm types. The file path and title come from the shared Model, so a
 * download must have completed first. An existing entry for the same path is removed and a fresh
 * one inserted. The new content URI is then passed to RingtoneManager for each type whose flag is
 * true.
 */
package zzf.ringer.util;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import zzf.ringer.R;
import zzf.ringer.model.Model;

public class RingUtil {

    public static void setRing(Context context, boolean isRingtone, boolean isNotification, boolean isAlarm) {
        File afile = new File(Model.getInstance().getAudioPath());

        // If the mp3 is missing, nothing is registered and no defaults change.
        if (afile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, afile.getAbsolutePath());
            // The title is the bare file name with ".mp3", without the directory.
            values.put(MediaStore.MediaColumns.TITLE, Model.getInstance().getMediaData().getFileName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.SIZE, afile.length());
            values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));

            values.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
            values.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(afile.getAbsolutePath());

            // Deleting any row with the same path first keeps repeated calls from leaving
            // duplicate entries for one file.
            context.getContentResolver().delete(
                    uri,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{afile.getAbsolutePath()});

            Uri newUri = context.getContentResolver().insert(uri, values);
            try {
                if (isRingtone) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            context,
                            RingtoneManager.TYPE_RINGTONE, newUri);
                }
                if (isNotification) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            context,
                            RingtoneManager.TYPE_NOTIFICATION, newUri);
                }
                // Any combination of the three flags is allowed; with all false, the file is only
                // registered.
                if (isAlarm) {
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_ALARM, newUri);
                }
            } catch (Throwable t) {
                // failures to set a default sound are ignored
            }
        }
    }


}
