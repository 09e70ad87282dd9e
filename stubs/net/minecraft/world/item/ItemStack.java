// Stand-in for Minecraft 1.21.1's ItemStack: an item, a count and the components the frontline mod sets.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.entity.BannerPatterns;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    // {id, count, name?, patterns?: ["<pattern> <colour>", ...]}
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        // Writes this stub's own flat keys; Minecraft's CODEC writes id, count and a components
        // map, though it too rejects empty stacks.
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) return DataResult.error();
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(stack.item.toString()));
            map.put("count", ops.createInt(stack.count));
            Component name = stack.get(DataComponents.CUSTOM_NAME);
            if (name != null) map.put("name", ops.createString(name.getString()));
            BannerPatternLayers patterns = stack.get(DataComponents.BANNER_PATTERNS);
            if (patterns != null) {
                map.put("patterns", ops.createList(patterns.layers().stream()
                        .map(layer -> ops.createString(layer.pattern().key().location().path() + " " + layer.color().getName())).toList()));
            }
            return DataResult.success(ops.createMap(map));
        }

        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            Map<String, T> map = ops.getMap(input).result().orElse(Map.of());
            Item item = Items.BY_ID.get(map.containsKey("id") ? ops.getStringValue(map.get("id")).result().orElse("") : "");
            if (item == null) return DataResult.error();
            ItemStack stack = new ItemStack(item, ops.getNumberValue(map.get("count")).result().orElse(1).intValue());
            if (map.containsKey("name")) {
                stack.set(DataComponents.CUSTOM_NAME, Component.literal(ops.getStringValue(map.get("name")).result().orElse("")));
            }
            if (map.containsKey("patterns")) {
                BannerPatternLayers.Builder layers = new BannerPatternLayers.Builder();
                for (T layer : ops.getList(map.get("patterns")).result().orElse(List.of())) {
                    String[] words = ops.getStringValue(layer).result().orElse("").split(" ");
                    layers.add(new Holder<>(BannerPatterns.create(words[0])), DyeColor.byName(words[1], DyeColor.WHITE));
                }
                stack.set(DataComponents.BANNER_PATTERNS, layers.build());
            }
            return DataResult.success(stack);
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getMaxStackSize() {
        return item.getMaxStackSize();
    }

    /**
     * An empty stack is copied as it is here; Minecraft's copy of an empty stack returns EMPTY.
     */
    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Sees only components set on this stack; Minecraft also falls back to the item's default
     * components, such as its maximum stack size.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /**
     * Without a custom name this gives the item's toString text, where Minecraft gives the item's
     * own name.
     */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : Component.literal(item.toString());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }
}
