// Stand-in for the app's variant of the JcPlayer library (not served by any registry): one audio,
// a title and a file path or URL; two audios are equal when their paths are.
package com.example.jean.jcplayer.model;

public class JcAudio {
    private final String title;
    private final String path;
    private int position;

    private JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromFilePath(String title, String filePath) {
        return new JcAudio(title, filePath);
    }

    public static JcAudio createFromURL(String title, String url) {
        return new JcAudio(title, url);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    /** The caller's index for this audio. */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JcAudio && path.equals(((JcAudio) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
