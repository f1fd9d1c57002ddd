// Stand-in for the intelligence unified-access SDK (not served): the callback a multipart transfer is handed.
package com.hihonor.intellianalytics.unifiedaccess.bean;

public interface ITransferCallback {
}
