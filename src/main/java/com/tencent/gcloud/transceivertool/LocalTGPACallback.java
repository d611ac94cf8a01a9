/*
 * Callback interface through which latency monitoring hands back its results as a long array.
 */
package com.tencent.gcloud.transceivertool;

/**
* 时延监测结果的回调
*/
public interface LocalTGPACallback {
    public int notifyTGPAInfo(long[] tgpa_info);
}
