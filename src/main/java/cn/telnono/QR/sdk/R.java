package cn.telnono.QR.sdk;

public final class R {
    private R() {}
}
