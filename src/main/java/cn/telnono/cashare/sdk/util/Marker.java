package cn.telnono.cashare.sdk.util;

/**
 * 标记接口
 */
public interface Marker {
}
