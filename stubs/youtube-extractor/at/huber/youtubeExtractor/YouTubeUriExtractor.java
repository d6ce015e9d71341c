// Stand-in for the youtubeExtractor library (not served by any registry): the video site can't be
// reached, so execute() reports, on the main looper, the video id with no title and no files.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeUriExtractor {
    public YouTubeUriExtractor(Context context) {
    }

    public abstract void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles);

    public void execute(String youtubeLink) {
        String videoId = Uri.parse(youtubeLink).getQueryParameter("v");
        new Handler(Looper.getMainLooper()).post(() -> onUrisAvailable(videoId, null, null));
    }
}
