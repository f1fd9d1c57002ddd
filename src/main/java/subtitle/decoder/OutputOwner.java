package subtitle.decoder;

/**
 * 输出缓冲区所有者
 * 持有输出缓冲区所属的解码器
 */
public final class OutputOwner {
    
    /** 关联的解码器 */
    public final SimpleSubtitleDecoder decoder;

    /**
     * 创建输出缓冲区所有者
     * @param decoder 关联的解码器
     */
    public OutputOwner(SimpleSubtitleDecoder decoder) {
        // Lets each output buffer route release() back to its decoder.
        this.decoder = decoder;
    }
}
