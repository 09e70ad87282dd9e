/*
 * Transfers a list of shop entries, each an item stack with a price. write emits the count and
 * then, for each entry, its price and a compound holding the stack encoded with the item codec
 * through registry-aware ops. readItems reads back the same sequence. An entry whose stack fails
 * to encode is still sent with an empty compound, and the reader drops it, so the decoded list can
 * be shorter than the count.
 */
package com.example.examplemod.network;

import com.example.examplemod.ShopSavedData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record ShopSyncPayload(List<ShopSavedData.ShopEntry> items) implements CustomPacketPayload {
    public static final Type<ShopSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(FrontlineNetworking.MODID, "shop_sync"));
    /**
     * The codec pairs the instance writer with the buffer constructor, and binding it to the
     * registry-aware buffer is what makes registry access available when encoding and decoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShopSyncPayload> STREAM_CODEC = CustomPacketPayload.codec(
            ShopSyncPayload::write,
            ShopSyncPayload::new
    );

    /**
     * The decoding path of the codec ends here.
     */
    public ShopSyncPayload(RegistryFriendlyByteBuf buf) {
        this(readItems(buf));
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(items.size());
        // Предметы кодируются через NBT с контекстом реестров
        HolderLookup.Provider registries = buf.registryAccess();
        // Registry-aware ops are needed because item stacks refer to registered items and
        // components by id.
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);

        for (ShopSavedData.ShopEntry entry : items) {
            buf.writeInt(entry.price());
            CompoundTag itemTag = new CompoundTag();
            // If encoding fails, the compound stays empty but is still written, keeping the byte
            // stream aligned for the next entry.
            ItemStack.CODEC.encodeStart(ops, entry.stack()).result().ifPresent(t -> itemTag.put("tag", t));
            buf.writeNbt(itemTag);
        }
    }

    private static List<ShopSavedData.ShopEntry> readItems(RegistryFriendlyByteBuf buf) {
        // The count is taken from the stream, and the list grows only as entries parse
        // successfully.
        int count = buf.readInt();
        List<ShopSavedData.ShopEntry> list = new ArrayList<>();
        HolderLookup.Provider registries = buf.registryAccess();
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);

        for (int i = 0; i < count; i++) {
            int price = buf.readInt();
            CompoundTag nbt = buf.readNbt();
            // A null compound, a missing "tag" key or a failed parse skips only that entry after
            // its bytes are consumed. For example, a count of 3 with a bad middle stack yields a
            // list of 2 entries.
            if (nbt != null && nbt.contains("tag")) {
                ItemStack.CODEC.parse(ops, nbt.get("tag"))
                        .result().ifPresent(stack -> list.add(new ShopSavedData.ShopEntry(stack, price)));
            }
        }
        return list;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
