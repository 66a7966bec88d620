package com.dalvolor.flux.stores;

import com.dalvolor.flux.actions.Action;

/**
 * Keeps a screen's state, changes it on the actions it receives and reports each change to the
 * screen that owns it.
 */
public abstract class Store {

    public interface OnStoreChangeListener {
        void onStoreChange(StoreChangeEvent event);
    }

    public static class StoreChangeEvent {
        public int code;
        public boolean error;
        public String message;

        public StoreChangeEvent(int code) {
            this.code = code;
        }

        public StoreChangeEvent(int code, boolean error, String message) {
            this.code = code;
            this.error = error;
            this.message = message;
        }
    }

    private OnStoreChangeListener listener;

    public void setOnStoreChangeListener(OnStoreChangeListener listener) {
        this.listener = listener;
    }

    public abstract void onAction(Action action);

    protected void emitStoreChange(StoreChangeEvent event) {
        if (listener != null) {
            listener.onStoreChange(event);
        }
    }

    /**
     * Reports an action that carries "error" as a failed change with that message.
     */
    protected boolean emitIfError(Action action, int code) {
        if (!action.has("error")) {
            return false;
        }
        emitStoreChange(new StoreChangeEvent(code, true, String.valueOf((Object) action.get("error"))));
        return true;
    }

    /**
     * Reports the action's result under this code: its error, or a plain change.
     */
    protected void emitResult(Action action, int code) {
        if (!emitIfError(action, code)) {
            emitStoreChange(new StoreChangeEvent(code));
        }
    }
}
