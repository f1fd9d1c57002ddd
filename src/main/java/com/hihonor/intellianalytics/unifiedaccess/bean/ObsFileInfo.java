/*
 * Describes a file fetched in pieces: its size, URL, name and a list of start/end ranges, each
 * tagged with a chunk number. The chunk list starts empty for callers to fill.
 */
package com.hihonor.intellianalytics.unifiedaccess.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分块下载文件信息
 *
 */
public class ObsFileInfo {
    public int fileSize;

    public List<Chunk> chunkList = new ArrayList<>();

    public String fileUrl;

    public String fileName;

    public ObsFileInfo(final int fileSize, final String fileUrl) {
        this.fileSize = fileSize;
        this.fileUrl = fileUrl;
    }

    @Override
    public String toString() {
        // Shows only the chunk count, not the ranges themselves.
        return "ObsFileInfo{" + "fileSize=" + fileSize
            + ", chunkList=" + chunkList.size()
            + ", fileUrl='" + fileUrl + '}';
    }

    /**
     * 存储每个分块的编号及起始位置的结构体
     *
     */
    public static class Chunk {
        public int start;

        public int end;

        public int chunkNumber;

        public Chunk(final int start, final int end, final int chunkNumber) {
            this.start = start;
            this.end = end;
            this.chunkNumber = chunkNumber;
        }
    }
}
