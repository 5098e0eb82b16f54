// Stand-in for the Baidu location SDK's LocationClientOption (kept, not used: the stand-in client reports one fix).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public void setLocationMode(LocationMode mode) {}
    public void setCoorType(String coorType) {}
    public void setScanSpan(int millis) {}
    public void setIsNeedAddress(boolean need) {}
    public void setOpenGps(boolean open) {}
}
