package com.dalvolor.flux.dispatcher;

import com.dalvolor.flux.actions.Action;
import com.dalvolor.flux.stores.Store;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands every action to the stores registered with it.
 */
public class Dispatcher {
    private final List<Store> stores = new ArrayList<>();

    public void unregister(Store store) {
        stores.remove(store);
    }

    /**
     * keyValuePairs alternate a key and its value: dispatch("login", "error", "msg").
     */
    public void dispatch(String type, Object... keyValuePairs) {
        HashMap<String, Object> data = new HashMap<>();
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            data.put((String) keyValuePairs[i], keyValuePairs[i + 1]);
        }
        Action action = new Action(type, data);
        for (Store store : new ArrayList<>(stores)) {
            store.onAction(action);
        }
    }

    /**
     * Creates the store or action creator (kind) that the owner class names among the type
     * arguments of its superclasses; a store is registered here. Constructors may be protected.
     * Null when the owner names none.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<?> owner, Class<?> kind) {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                if (raw instanceof Class && kind.isAssignableFrom((Class<?>) raw)) {
                    return (T) newInstance((Class<?>) raw);
                }
            }
        }
        return null;
    }

    private Object newInstance(Class<?> type) {
        try {
            if (Store.class.isAssignableFrom(type)) {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Store store = (Store) constructor.newInstance();
                stores.add(store);
                return store;
            }
            Constructor<?> constructor = type.getDeclaredConstructor(Dispatcher.class);
            constructor.setAccessible(true);
            return constructor.newInstance(this);
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + type.getName(), e);
        }
    }
}
