// Stand-in for the WheelView library's IWheel (jsc.kit.wheel.base), written from the app's calls.
package jsc.kit.wheel.base;

public interface IWheel {
    String getShowText();
}
