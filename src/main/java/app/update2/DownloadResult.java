package app.update2;

/**
 * 下载结果枚举值。
 *
 */
public enum DownloadResult {
    /**
     * 文件存储空间不足
     */
    FILE_NOT_AVAILABLE_STORAGE_FAILED,

    /**
     * 下载文件失败
     */
    DOWNLOAD_FILE_FAILED,
    /**
     * 校验文件失败
     */
    VERIFY_FILE_FAILED,
    /**
     * 复制文件失败
     */
    COPY_FILE_FAILED,
    /**
     * 其他失败
     */
    OTHER_FAILED,
    /**
     * 成功
     */
    SUCCESS
}
