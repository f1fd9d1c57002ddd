// Stand-in for the Tencent COS object-storage Android SDK (not served): the entity tag of an uploaded part.
package com.tencent.cos.xml.model.object;

public class UploadPartResult {
    public String eTag;
}
