// Replacement for the GDCompress library's job description, handed back to the listener.
package com.wgd.gdcp.gdcplibrary;

public class GDImageBean {
    GDConfig mGDConfig;

    public void setmGDConfig(GDConfig mGDConfig) {
        this.mGDConfig = mGDConfig;
    }
}
