// Stand-in for UpdateAppUtils' UpdateConfig (model), written from the app's calls.
package model;

/** 替身只按 force 行事（强制更新时没有取消）；不查 wifi、不校验 MD5、不发通知 */
public class UpdateConfig {
    public boolean checkWifi;
    public boolean needCheckMd5;
    public boolean force;
    public int notifyImgRes;

    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
        this.needCheckMd5 = needCheckMd5;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setNotifyImgRes(int notifyImgRes) {
        this.notifyImgRes = notifyImgRes;
    }
}
