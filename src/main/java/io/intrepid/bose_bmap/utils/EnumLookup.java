/*
 * Maps a numeric value back to the ValueHolder enum constant whose getValue equals it, falling
 * back to a default when none does. On the first call for an enum class it builds and caches a
 * value-to-constant map and records whether the values are Integer or Byte; later calls only look
 * up. The int argument is narrowed to byte for Byte-valued enums so the boxed key type matches the
 * stored keys.
 */
package io.intrepid.bose_bmap.utils;

import io.intrepid.bose_bmap.c.parsers.ValueHolder;

import java.util.HashMap;

public class EnumLookup {
    /**
     * One value-to-constant map per enum class, built once and never rebuilt.
     */
    private static final HashMap<Class, HashMap<Object, ValueHolder>> enumMapCache = new HashMap<>();
    private static final HashMap<Class, ValueType> valueTypeByClass = new HashMap<>();

    public static <T extends ValueHolder, X> T getEnumByValue(Class<? extends Enum> enumClass, int value, T defaultVal) {
        if (enumClass == null)
            return defaultVal;

        if (!enumMapCache.containsKey(enumClass)) {
            HashMap<Object, ValueHolder> enumMap = new HashMap<>(enumClass.getEnumConstants().length);
            // Throws ClassCastException unless the enum's constants implement ValueHolder.
            ValueHolder[] enums = (ValueHolder[]) enumClass.getEnumConstants();
            ValueType valueType = ValueType.UNDETERMINED;
            for (ValueHolder val : enums) {
                if (val == null)
                    continue;

                // The first non-null value fixes the key type for the whole enum. Integer or Byte
                // select INT or BYTE; any other type leaves UNDETERMINED.
                if (valueType == ValueType.UNDETERMINED && val.getValue() != null) {
                    Object valValue = val.getValue();
                    Class<?> valClass = valValue.getClass();

                    if (valClass.equals(int.class) || valClass.equals(Integer.class)) {
                        valueType = ValueType.INT;
                    }
                    else if (valClass.equals(byte.class) || valClass.equals(Byte.class)) {
                        valueType = ValueType.BYTE;
                    }
                }

                // When two constants share a value, the one declared later replaces the earlier.
                enumMap.put(val.getValue(), val);
            }

            valueTypeByClass.put(enumClass, valueType);
            enumMapCache.put(enumClass, enumMap);
        }

        switch (valueTypeByClass.get(enumClass)) {
            case BYTE:
                // Narrowing makes the boxed Byte equal the stored keys: 255 becomes (byte) -1 and
                // finds a constant valued (byte) 0xFF.
                if (!enumMapCache.get(enumClass).containsKey((byte) value)) {
                    return defaultVal;
                }
                else {
                    //noinspection unchecked
                    return (T) enumMapCache.get(enumClass).get((byte) value);
                }
            case INT:
                if (!enumMapCache.get(enumClass).containsKey(value)) {
                    return defaultVal;
                }
                else {
                    //noinspection unchecked
                    return (T) enumMapCache.get(enumClass).get(value);
                }
            case UNDETERMINED:
                // The lookup uses a boxed Integer, so constants whose values are of another type
                // never match and defaultVal is returned.
                if (!enumMapCache.get(enumClass).containsKey(value)) {
                    return defaultVal;
                }
                else {
                    //noinspection unchecked
                    return (T) enumMapCache.get(enumClass).get(value);
                }
            default:
                return defaultVal;
        }
    }

    private static enum ValueType {
        UNDETERMINED, BYTE, INT
    }

    public static boolean isByteValue(Integer value) {
        // True for 0 to 255 inclusive; null gives false.
        return value != null && value >= 0 && value <= 255;
    }
}
