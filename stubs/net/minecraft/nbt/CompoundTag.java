// Stand-in for Minecraft 1.21.1's CompoundTag: named tags, with binary read/write.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag extends LinkedHashMap<String, Tag> implements Tag {

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * This stub reads with no size or depth limit, unlike Minecraft, whose reader is bounded by an
     * NbtAccounter.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            tag.put(in.readUTF(), Tag.read(id, in));
        }
        return tag;
    }

    public boolean contains(String key) {
        return containsKey(key);
    }

    public Set<String> getAllKeys() {
        return keySet();
    }

    public void putString(String key, String value) {
        put(key, new PrimitiveTag(TAG_STRING, value));
    }

    public void putInt(String key, int value) {
        put(key, new PrimitiveTag(TAG_INT, value));
    }

    public void putLong(String key, long value) {
        put(key, new PrimitiveTag(TAG_LONG, value));
    }

    public void putDouble(String key, double value) {
        put(key, new PrimitiveTag(TAG_DOUBLE, value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, new PrimitiveTag(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public String getString(String key) {
        return get(key) instanceof PrimitiveTag tag && tag.value() instanceof String value ? value : "";
    }

    private Number getNumber(String key) {
        return get(key) instanceof PrimitiveTag tag && tag.value() instanceof Number value ? value : 0;
    }

    public int getInt(String key) {
        return getNumber(key).intValue();
    }

    public long getLong(String key) {
        return getNumber(key).longValue();
    }

    public double getDouble(String key) {
        return getNumber(key).doubleValue();
    }

    public boolean getBoolean(String key) {
        return getInt(key) != 0;
    }

    public CompoundTag getCompound(String key) {
        return get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type) ? list : new ListTag();
    }
}
