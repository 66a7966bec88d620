package com.dalvolor.flux.dispatcher;

import com.dalvolor.flux.actions.Action;
import com.dalvolor.flux.stores.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands every action to the stores registered with it.
 */
public class Dispatcher {
    private final List<Store> stores = new ArrayList<>();

    public void register(Store store) {
        if (!stores.contains(store)) {
            stores.add(store);
        }
    }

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
}
