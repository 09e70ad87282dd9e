// Stand-in for Mojang DataFixerUpper's RecordCodecBuilder: records of one or two fields, written as a map.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public record RecordCodecBuilder<O, F>(MapCodec<F> field, Function<O, F> getter) {

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {

        public <F1> Group1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new Group1<>(List.of(f1));
        }

        public <F1, F2> Group2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new Group2<>(List.of(f1, f2));
        }
    }

    public record Group1<O, F1>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, Function<F1, O> function) {
            return codec(fields, values -> function.apply((F1) values.get(0)));
        }
    }

    public record Group2<O, F1, F2>(List<RecordCodecBuilder<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> function) {
            return codec(fields, values -> function.apply((F1) values.get(0), (F2) values.get(1)));
        }
    }

    private static <O> Codec<O> codec(List<RecordCodecBuilder<O, ?>> fields, Function<List<Object>, O> constructor) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O input) {
                Map<String, T> map = new LinkedHashMap<>();
                for (RecordCodecBuilder<O, ?> field : fields) {
                    Optional<T> encoded = field.encode(ops, input);
                    if (encoded.isEmpty()) return DataResult.error();
                    map.put(field.field().name(), encoded.get());
                }
                return DataResult.success(ops.createMap(map));
            }

            public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
                // Input that is not a map counts as an empty map here, so it fails on the first
                // field instead of with DataFixerUpper's not-a-map error.
                Map<String, T> map = ops.getMap(input).result().orElse(Map.of());
                List<Object> values = new ArrayList<>();
                for (RecordCodecBuilder<O, ?> field : fields) {
                    T value = map.get(field.field().name());
                    Optional<?> parsed = value == null ? Optional.empty() : field.field().codec().parse(ops, value).result();
                    // A missing or unreadable field gives an error with no message in this stub,
                    // where DataFixerUpper names the missing key.
                    if (parsed.isEmpty()) return DataResult.error();
                    values.add(parsed.get());
                }
                return DataResult.success(constructor.apply(values));
            }
        };
    }

    private <T> Optional<T> encode(DynamicOps<T> ops, O input) {
        return field.codec().encodeStart(ops, getter.apply(input)).result();
    }
}
