package com.allerio.android.utils.help;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GsonHelper {

    /**
     * The type of a List of the given class, for Gson to read or write a JSON array of it.
     */
    public static Type getListTypeForClass(final Class<?> clazz) {
        return TypeToken.getParameterized(List.class, clazz).getType();
    }
}
