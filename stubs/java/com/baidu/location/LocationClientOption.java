// Stand-in for the Baidu location SDK's LocationClientOption: only whether an address is wanted matters to the stand-in's fix.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setAddrType(String addrType) {
        needAddress = "all".equals(addrType);
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** GPS, coordinate type and scan span make no difference to a fix read from a setting. */
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
