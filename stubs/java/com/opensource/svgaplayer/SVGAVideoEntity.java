// Stand-in for SVGAPlayer-Android's SVGAVideoEntity (com.opensource.svgaplayer), written from the app's calls.
package com.opensource.svgaplayer;

/** 解析结果：替身不解码 svga，只保存文件内容，动画时长固定 2 秒 */
public class SVGAVideoEntity {
    public final byte[] data;
    public final long length = 2000;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
