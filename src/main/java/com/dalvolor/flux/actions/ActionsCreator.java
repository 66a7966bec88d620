package com.dalvolor.flux.actions;

import com.dalvolor.flux.dispatcher.Dispatcher;

/**
 * Turns requests into actions on its dispatcher.
 */
public class ActionsCreator {
    protected final Dispatcher dispatcher;

    public ActionsCreator(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
