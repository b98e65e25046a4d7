// Stand-in for SVGAPlayer-Android's SVGAParser (com.opensource.svgaplayer), written from the app's calls.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** 读取 assets 里的文件；文件不存在或读不出时回调 onError()。回调在调用线程上直接进行 */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(name)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            callback.onError();
            return;
        }
        // The bytes are wrapped unparsed, unlike the library, which decodes the SVGA animation
        // before calling onComplete.
        callback.onComplete(new SVGAVideoEntity(out.toByteArray()));
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
