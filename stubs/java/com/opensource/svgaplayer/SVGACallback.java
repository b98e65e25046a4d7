// Stand-in for SVGAPlayer-Android's SVGACallback (com.opensource.svgaplayer), written from the app's calls.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
