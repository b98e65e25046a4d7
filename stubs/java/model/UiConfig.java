// Stand-in for UpdateAppUtils' UiConfig (model), written from the app's calls.
package model;

/** 替身只有一种界面，uiType 只是保存下来 */
public class UiConfig {
    public String uiType;

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
