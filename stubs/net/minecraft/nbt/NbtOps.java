// Stand-in for Minecraft 1.21.1's NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Map;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override
    public Tag createString(String value) {
        return new PrimitiveTag(Tag.TAG_STRING, value);
    }

    @Override
    public Tag createInt(int value) {
        return new PrimitiveTag(Tag.TAG_INT, value);
    }

    /**
     * This stub always builds a ListTag, while Minecraft's NbtOps turns lists made only of bytes,
     * ints or longs into array tags.
     */
    @Override
    public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> fields) {
        CompoundTag tag = new CompoundTag();
        tag.putAll(fields);
        return tag;
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof PrimitiveTag tag && tag.value() instanceof String value ? DataResult.success(value) : DataResult.error();
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof PrimitiveTag tag && tag.value() instanceof Number value ? DataResult.success(value) : DataResult.error();
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        return input instanceof ListTag list ? DataResult.success(list) : DataResult.error();
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        return input instanceof CompoundTag tag ? DataResult.success(tag) : DataResult.error();
    }
}
