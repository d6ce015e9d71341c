// Stand-in for the youtubeExtractor library (not served by any registry): one stream of a video.
// The stand-in extractor finds no streams, so none is ever made.
package at.huber.youtubeExtractor;

public class YtFile {
    private final String url;

    public YtFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
