// Replacement for the GDCompress library's result listener.
package com.wgd.gdcp.gdcplibrary;

public interface GDCompressImageListenerA {
    void OnSuccess(GDImageBean gdImageBean);

    void OnError(GDImageBean gdImageBean);
}
