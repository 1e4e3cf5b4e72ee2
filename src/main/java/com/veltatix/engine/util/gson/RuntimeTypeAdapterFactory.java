/*
 * The static of method creates a factory for one base class, and each registerSubtype call adds to
 * two mirror maps, one from label to class and one from class to label. When Gson asks create for
 * the exact base type, it gets an adapter holding a delegate for each label. On writing, that
 * adapter looks up the value's class and puts the label in front of the delegate's output. On
 * reading, it parses the whole value first and then picks a delegate by the label.
 */
package com.veltatix.engine.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets Gson write and read a value declared as a base class by its concrete subclass: on writing,
 * the label registered for the value's class is put into the field typeFieldName of its JSON
 * object; on reading, that label picks the class to build. A value of an unregistered class is
 * written without label, and JSON without label is read as the base class.
 */
public class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<?> mBaseType;
    private final String mTypeFieldName;
    /**
     * Registering a label or class a second time overwrites its entry in one map but leaves the
     * old entry in the other.
     */
    private final Map<String, Class<?>> mLabelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> mSubtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        mBaseType = baseType;
        mTypeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype, String label) {
        mLabelToSubtype.put(label, subtype);
        mSubtypeToLabel.put(subtype, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only the exact base class is handled; for any other type null makes Gson try later
        // factories, so a field declared as a subtype is written without label.
        if (type.getRawType() != mBaseType) {
            return null;
        }
        final TypeAdapterFactory self = this;
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : mLabelToSubtype.entrySet()) {
            labelToDelegate.put(entry.getKey(), gson.getDelegateAdapter(this, TypeToken.get(entry.getValue())));
        }
        // getDelegateAdapter skips this factory, so baseDelegate is Gson's ordinary adapter for
        // the base class rather than this adapter again.
        final TypeAdapter<?> baseDelegate = gson.getDelegateAdapter(this, TypeToken.get(mBaseType));
        return new TypeAdapter<R>() {
            @SuppressWarnings("unchecked")
            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The lookup uses the exact runtime class, so a subclass of a registered subtype
                // gets no label.
                String label = mSubtypeToLabel.get(value.getClass());
                TypeAdapter<R> delegate = (TypeAdapter<R>) (label == null
                        ? gson.getDelegateAdapter(self, TypeToken.get(value.getClass())) : labelToDelegate.get(label));
                JsonElement tree = delegate.toJsonTree(value);
                // The label goes first, and a field of the same name in the value is dropped, so
                // the label appears once; a tree that is not an object is written as it is.
                if (label != null && tree.isJsonObject()) {
                    JsonObject object = new JsonObject();
                    object.add(mTypeFieldName, new JsonPrimitive(label));
                    for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
                        if (!mTypeFieldName.equals(entry.getKey())) {
                            object.add(entry.getKey(), entry.getValue());
                        }
                    }
                    tree = object;
                }
                Streams.write(tree, out);
            }

            @SuppressWarnings("unchecked")
            @Override
            public R read(JsonReader in) throws IOException {
                // The whole value is read into a tree first because the label may come after the
                // other fields.
                JsonElement tree = Streams.parse(in);
                if (tree.isJsonNull()) {
                    return null;
                }
                TypeAdapter<?> delegate = baseDelegate;
                if (tree.isJsonObject()) {
                    JsonElement label = tree.getAsJsonObject().get(mTypeFieldName);
                    // A label that is unknown or not a primitive also falls back to the base
                    // class.
                    if (label != null && label.isJsonPrimitive() && labelToDelegate.containsKey(label.getAsString())) {
                        delegate = labelToDelegate.get(label.getAsString());
                    }
                }
                return (R) delegate.fromJsonTree(tree);
            }
        }.nullSafe();
    }
}
