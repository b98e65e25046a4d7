// Stand-in for the WheelView library's WheelItem (jsc.kit.wheel.base), written from the app's calls.
package jsc.kit.wheel.base;

public class WheelItem implements IWheel {
    private final String showText;

    public WheelItem(String showText) {
        this.showText = showText;
    }

    @Override
    public String getShowText() {
        return showText;
    }
}
