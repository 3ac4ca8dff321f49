/*
 * Holds the manifest meta-data key whose value names the XSDK class to create.
 */
package org.cocos2dx.lua.xsdk;

interface XConstant {
    /**
     * 从AndroidManifest的meta-data中读取SDK类名的键
     */
    String META_DATA_SDK = "XDW_SDK";
}
