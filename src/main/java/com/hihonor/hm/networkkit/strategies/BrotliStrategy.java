/*
 * Adds br and gzip to a request's Accept-Encoding header. On the way back, it replaces a response
 * body whose Content-Encoding is exactly br or gzip with a streamed, decompressed body.
 * interceptRequest and interceptResponse are the two hooks of the BaseInterceptor base. The class
 * keeps no state between calls, so each request and response is handled on its own.
 */
package com.hihonor.hm.networkkit.strategies;

import android.text.TextUtils;

import java.io.BufferedInputStream;

import base.BaseInterceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import org.brotli.dec.BrotliInputStream;

import logging.Logger2;

/**
 * BrotliStrategy
 * 支持Brotli和gzip压缩响应的解压。
 */
public final class BrotliStrategy extends BaseInterceptor {
    private static final String TAG = "BrotliStrategy";

    /**
     * 在请求头Accept-Encoding中加入br和gzip，
     * 告诉服务器客户端支持gzip和br压缩
     */
    @Override
    public Request interceptRequest(Request request) {
        Logger2.info(TAG, "interceptRequest: brotli");
        // The branches below compare the whole header string, so a value such as "gzip, deflate"
        // falls through to the last branch and becomes "gzip, deflate,br,gzip".
        String encodingHeader = request.header("Accept-Encoding");
        Logger2.info(TAG, "interceptRequest: Accept-Encoding = " +encodingHeader);
        // No header gives "br,gzip", "gzip" gives "gzip,br" and "deflate" gives "deflate,br,gzip".
        // A header of exactly "br" is left as it is, so gzip is not offered then.
        if (encodingHeader == null){
            return request.newBuilder().header("Accept-Encoding", "br,gzip").build();
        } else if ("br".equals(encodingHeader)){
            return request;
        } else if ("gzip".equals(encodingHeader)) {
            return request.newBuilder().header("Accept-Encoding", encodingHeader + ",br").build();
        } else {
            return request.newBuilder().header("Accept-Encoding", encodingHeader + ",br,gzip").build();
        }
    }

    /**
     * 解压br或gzip压缩的响应
     */
    @Override
    public Response interceptResponse(Response response) {
        Logger2.info(TAG, "interceptResponse: brotli");

        // 如果不包含响应体，直接返回响应
        if (!HttpHeaders.hasBody(response)) {
            return response;
        }

        // 如果响应体为空，直接返回响应
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            Logger2.info(TAG, "interceptResponse: response body is null");
            return response;
        }

        // 如果没有 "Content-Encoding" 头部，表示响应没有经过压缩，不进行处理
        String contentEncoding = response.header("Content-Encoding");
        if (TextUtils.isEmpty(contentEncoding)) {
            Logger2.info(TAG, "interceptResponse: response is not compressed");
            return response;
        }

        // The comparisons below are exact and case-sensitive, so values such as "BR" or "gzip, br"
        // reach the pass-through branch with the body untouched.
        BufferedSource bufferedSource = null;
        // 如果 "Content-Encoding" 头部是 "br"，表示响应是经过 Brotli 压缩的
        if ("br".equals(contentEncoding)) {
            BufferedSource source = responseBody.source();
            // The Brotli decoder reads compressed bytes through the original source's InputStream,
            // so decompression happens lazily as the new body is read.
            BrotliInputStream brotliInputStream = new BrotliInputStream(source.inputStream());
            bufferedSource = Okio.buffer(Okio.source(new BufferedInputStream(brotliInputStream)));
        } else if ("gzip".equals(contentEncoding)) {
            BufferedSource source = responseBody.source();
            GzipSource gzipSource = new GzipSource(source);
            bufferedSource = Okio.buffer(gzipSource);
        } else {
            // 其他压缩方式不处理
            return response;
        }

        Logger2.info(TAG, "interceptResponse: response is compressed: Content-Encoding = " +contentEncoding);
        // 构建解压后的响应体，移除 "Content-Encoding" 和 "Content-Length" 头部
        ResponseBody decompressedBody = ResponseBody.create(responseBody.contentType(), -1L, bufferedSource);
        return response.newBuilder()
            .removeHeader("Content-Encoding")
            .removeHeader("Content-Length")
            .body(decompressedBody)
            .build();
    }

    @Override
    public String getName() {
        return "brotli";
    }
}
