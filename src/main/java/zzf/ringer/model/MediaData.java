/*
 * Holds the source URL and base file name of one download and builds the mp4 and mp3 paths from
 * them. Every accessor except toString is synchronized on the instance.
 */
package zzf.ringer.model;

public class MediaData {

    private String videoUrl;

    private String fileName;

    private String path;


    public synchronized void setPath(String path) {
        this.path = path;
    }

    public synchronized void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public synchronized String getFileName(){
        return fileName + ".mp3";
    }

    /**
     * The path is the directory prefix plus name plus extension, so path "/sdcard/" and name
     * "KW123" give "/sdcard/KW123.mp4".
     */
    public synchronized String getMP4FileName(){
        return path + fileName + ".mp4";
    }

    public synchronized String getMP3FileName(){
        return path + fileName + ".mp3";
    }

    public synchronized void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public synchronized String getVideoUrl(){
        return videoUrl;
    }

    @Override
    public String toString() {
        return videoUrl+fileName;
    }
}
