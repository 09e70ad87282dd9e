// Stand-in for Minecraft 1.21.1's ByteTag, IntTag, LongTag, DoubleTag and StringTag, as one class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public record PrimitiveTag(byte id, Object value) implements Tag {

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte((Byte) value);
            case TAG_INT -> out.writeInt((Integer) value);
            case TAG_LONG -> out.writeLong((Long) value);
            case TAG_DOUBLE -> out.writeDouble((Double) value);
            default -> out.writeUTF((String) value);
        }
    }

    static PrimitiveTag read(byte id, DataInput in) throws IOException {
        Object value = switch (id) {
            case TAG_BYTE -> Byte.valueOf(in.readByte());
            case TAG_INT -> Integer.valueOf(in.readInt());
            case TAG_LONG -> Long.valueOf(in.readLong());
            case TAG_DOUBLE -> Double.valueOf(in.readDouble());
            case TAG_STRING -> in.readUTF();
            default -> throw new IOException("Unknown tag type " + id);
        };
        return new PrimitiveTag(id, value);
    }
}
