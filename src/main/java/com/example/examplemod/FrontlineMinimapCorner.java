/*
 * Lists the four screen corners a minimap can sit in, each with a text id for parsing and its
 * ordinal as a one-byte network form.
 */
package com.example.examplemod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

/**
 * Угол экрана, в котором рисуется миникарта.
 */
public enum FrontlineMinimapCorner {
    TOP_LEFT("top-left"),
    TOP_RIGHT("top-right"),
    BOTTOM_LEFT("bottom-left"),
    BOTTOM_RIGHT("bottom-right");

    /**
     * The ordinal goes over the wire, so reordering constants changes what each byte means; a byte
     * past the last ordinal throws on read.
     */
    public static final StreamCodec<ByteBuf, FrontlineMinimapCorner> STREAM_CODEC = StreamCodec.of(
            (buf, corner) -> buf.writeByte(corner.ordinal()),
            buf -> values()[buf.readByte()]
    );

    private final String id;

    FrontlineMinimapCorner(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Matching is exact and case-sensitive; null or any other text ends in
     * IllegalArgumentException.
     */
    public static FrontlineMinimapCorner parse(String raw) {
        for (FrontlineMinimapCorner corner : values()) {
            if (corner.id.equals(raw)) return corner;
        }
        throw new IllegalArgumentException("Неизвестный угол миникарты: " + raw);
    }
}
